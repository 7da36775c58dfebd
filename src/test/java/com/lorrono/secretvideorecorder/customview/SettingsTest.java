/*
 * Opens SettingsActivity and works its preference list as a user would, through rows built by the
 * list adapter and clicks on them. It checks the styled category row and the two switch rows, the
 * notification icon picker and its effect on the recording service's foreground notification, and
 * the duration slider dialog. Results are read from default shared preferences and from the
 * preference summaries.
 */
package com.lorrono.secretvideorecorder.customview;

import android.app.Notification;
import android.preference.Preference;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.Slider;
import com.lorrono.secretvideorecorder.Host;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.activity.SettingsActivity;
import com.mediacoding.background.videorecorder.R;
import com.zenvotor.svr.service.CameraRecordingService;
import com.zenvotor.svr.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsActivity settings;

    @Before
    public void setUp() {
        Host.setUp();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** The row of the n-th preference, as the screen shows it. */
    private View row(int position) {
        // A null convert view makes the adapter inflate and bind a new row on each call, so the
        // row reflects current state.
        ListView list = settings.getListView();
        return list.getAdapter().getView(position, null, list);
    }

    private void click(int position) {
        ListView list = settings.getListView();
        // Goes through the list's item click listener, which opens or toggles the preference;
        // idling then runs what it posted.
        list.performItemClick(row(position), position, position);
        Host.idle();
    }

    private static MaterialDialog dialog() {
        // Latest dialog opened in the test; the cast fails if it is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSwitchesToggleThePreviewAndTheNotification() {
        TextView category = (TextView) row(0).findViewById(android.R.id.title);
        assertEquals(settings.getResources().getColor(R.color.grey), category.getCurrentTextColor());
        assertEquals(settings.getResources().getDimension(R.dimen.font_normal), category.getTextSize(), 0.1f);
        assertTrue(row(1).findViewById(android.R.id.checkbox) instanceof MySwitch);
        assertTrue(row(2).findViewById(android.R.id.checkbox) instanceof MySwitch);

        // Each click flips one switch from its starting value: row 1 turns the preview off and row
        // 2 turns the notification on.
        click(1);
        click(2);
        assertFalse(AppSettings.isPreviewEnabled(settings));
        assertTrue(Host.prefs().getBoolean("show_notification", false));
    }

    @Test
    public void aTappedIconIsStoredAndTheNotificationShowsIt() {
        Preference icon = settings.findPreference("icon_notification");
        // The row is built before the summary is read, as the screen would bind it.
        row(3);
        assertEquals(settings.getString(R.string.not_set), icon.getSummary().toString());
        // Seeding 7 shows that dismissing the picker without a tap stores -1 over the old value.
        Host.prefs().edit().putInt("icon_notification", 7).commit();
        click(3);
        dialog().dismiss();
        Host.idle();
        assertEquals(-1, Host.prefs().getInt("icon_notification", 7));
        click(3);
        // With no OK button, the choice is made only by tapping a tile.
        assertEquals(View.GONE, dialog().getActionButton(DialogAction.POSITIVE).getVisibility());
        GridView grid = (GridView) dialog().getCustomView().findViewById(R.id.grid_view);
        assertEquals(12, grid.getAdapter().getCount());
        // Tapping position 4 closes the dialog, stores 4 and changes the summary; the notification
        // later shows emo_05 for it.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        Host.idle();
        assertFalse(dialog().isShowing());
        assertEquals(4, Host.prefs().getInt("icon_notification", -1));
        assertEquals(settings.getString(R.string.changed), icon.getSummary().toString());

        // Preview off and notification on; services run once after launch and again after the
        // record tap, so the recording service is started with its foreground notification.
        Host.prefs().edit().putBoolean("havePreview", false).putBoolean("show_notification", true).commit();
        Host.giveCameraAndSpace(1024);
        FunctionActivity activity = Host.launch().get();
        Host.runServices();
        activity.findViewById(R.id.record_img).performClick();
        Host.runServices();
        Notification notification = shadowOf(Host.service(CameraRecordingService.class)).getLastForegroundNotification();
        assertEquals(R.drawable.emo_05, notification.getSmallIcon().getResId());

    }

    @Test
    public void theDurationSliderStoresItsValueOnlyOnOk() {
        Preference duration = settings.findPreference("duration");
        row(4);
        assertEquals("10 min", duration.getSummary().toString());
        click(4);
        Slider slider = (Slider) dialog().getCustomView().findViewById(R.id.slider);
        TextView indicator = (TextView) dialog().getCustomView().findViewById(R.id.number_indicator);
        // Max 59 with a shown value of progress plus one gives 1 to 60 minutes: the stored 10 sits
        // at progress 9, and progress 19 reads 20 min.
        assertEquals(59, slider.getMax());
        assertEquals("10 min", indicator.getText().toString());
        slider.setProgress(19);
        assertEquals("20 min", indicator.getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Host.idle();
        assertEquals(20, Host.prefs().getInt("duration", 0));
        assertEquals("20 min", duration.getSummary().toString());

        click(4);
        ((Slider) dialog().getCustomView().findViewById(R.id.slider)).setProgress(0);
        // Cancel discards the moved slider, so the stored 20 remains.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Host.idle();
        assertEquals(20, Host.prefs().getInt("duration", 0));
    }
}
