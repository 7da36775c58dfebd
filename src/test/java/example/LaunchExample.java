/*
 * Boots the app the way the launcher would and prints what the main screen and then the settings
 * screen show, as a runnable example with no assertions. It registers the video media provider and
 * makes async tasks run inline, so that work started during setup finishes before anything is
 * read. It then builds the launch activity from the package's launch intent and prints the
 * toolbar, menu, record button and list rows. Finally it follows the settings menu item and prints
 * each preference row.
 */
package example;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.activity.SettingsActivity;
import com.mediacoding.background.videorecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import mediastore.VideoMediaProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as the launcher would and prints what its screen shows:
 * mvn test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers VideoMediaProvider under MediaStore.AUTHORITY so that the app's MediaStore
        // queries are answered during setup.
        Robolectric.buildContentProvider(VideoMediaProvider.class).create(MediaStore.AUTHORITY);
        // Runnable::run executes each AsyncTask's background work at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The package's real launch intent is used, so the printed class is whichever activity the
        // manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FunctionActivity activity = (FunctionActivity) Robolectric.buildActivity(
                FunctionActivity.class, launch).setup().get();
        // Idling the main looper runs posted work before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.getToolbar();
        System.out.println("Launched: " + launch.getComponent().getClassName());
        System.out.println("Toolbar: " + toolbar.getTitle());
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  menu item: " + menu.getItem(i).getTitle());
        }
        ImageView record = (ImageView) activity.findViewById(R.id.record_img);
        System.out.println("Record panel: button \"" + record.getContentDescription() + "\", shown: "
                + (record.getVisibility() == View.VISIBLE));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_view);
        // An unset adapter counts as zero rows.
        int rows = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        System.out.println("Recordings list: " + rows + " rows" + (rows == 0 ? " (no recordings yet)" : ""));
        // Only the children actually laid out are printed, which may be fewer than the adapter's
        // count.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  row: " + texts(list.getChildAt(i)));
        }

        // Triggering the settings item only records the started intent, and that intent is then
        // used to build SettingsActivity.
        menu.performIdentifierAction(R.id.action_settings, 0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        System.out.println("Settings item opens: " + settings.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ListView prefs = screen.getListView();
        // getView with no recycled view builds each preference row so that its texts can be
        // printed.
        for (int i = 0; i < prefs.getAdapter().getCount(); i++) {
            System.out.println("  setting: " + texts(prefs.getAdapter().getView(i, null, prefs)));
        }
    }

    /**
     * Collects the text of every TextView in a view tree depth-first, each followed by a space;
     * other leaf views add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
