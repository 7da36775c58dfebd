/*
 * Tests the video list in the main activity's folder fragment against a media store filled in
 * setUp: grouping under day or folder headers, playing a tapped video, selection by star, long
 * press and select all, renaming and deleting selected videos, and the pattern lock shown before
 * the list. Each video is an empty file plus a media store row pointing at it, so the list, the
 * files on disk and the store can be compared after each action. Rows are read by binding adapter
 * positions directly; in the by-day order positions 0 and 3 are headers and 1, 2 and 4 are videos.
 */
package com.lorrono.secretvideorecorder.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrono.secretvideorecorder.Host;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.util.AppUtils;
import com.mediacoding.background.videorecorder.R;

import haibison.android.lockpattern.LockPatternActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderListTest {
    private File dir;
    private File trips;
    private long day1;
    private long day2;

    @Before
    public void setUp() throws IOException {
        Host.setUp();
        dir = AppUtils.getVideoDirectory(Host.app());
        trips = new File(dir, "Trips");
        Calendar calendar = Calendar.getInstance();
        // day1 is a fixed day at 10:00 local time, and day2 is exactly 86,400,000 ms, one day,
        // later.
        calendar.set(2026, Calendar.DECEMBER, 10, 10, 0);
        day1 = calendar.getTimeInMillis();
        day2 = day1 + 24 * 3600 * 1000L;
        // old is 65 s long on day1; beach, in the Trips subfolder, is on day2; new is a minute
        // after beach, so it is the newest.
        addVideo(dir, "old", 65000, day1);
        addVideo(trips, "beach", 125000, day2);
        addVideo(dir, "new", 5000, day2 + 60000);
    }

    private static void addVideo(File folder, String name, long duration, long date) throws IOException {
        File file = new File(folder, name + ".mp4");
        // mkdirs is false when the folder already exists, so an existing directory is accepted
        // too.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        assertTrue(file.createNewFile());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, name);
        // DATA holds the file path; the rename test later finds the row by it.
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.DATE_TAKEN, date);
        // Goes through the content resolver, so it lands in the provider Host.setUp registered for
        // the media authority.
        Host.app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycle_view);
    }

    /** The row at a position as the adapter binds it. */
    private static View row(Activity activity, int position) {
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        // A fresh holder is created and bound per call, so the view shows the adapter's current
        // data even if the RecyclerView has not laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(activity), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            View row = row(activity, i);
            // Header rows are bare TextViews and get a # prefix; video rows give their name.
            titles.add(row instanceof TextView ? "# " + text(row, R.id.title_header) : text(row, R.id.video_name));
        }
        return titles;
    }

    private static boolean starred(View row) {
        // A row counts as selected when its star image came from R.drawable.star.
        return shadowOf(((ImageView) row.findViewById(R.id.star)).getDrawable()).getCreatedFromResId() == R.drawable.star;
    }

    private static boolean menu(FunctionActivity activity, int id) {
        return activity.getToolbar().getMenu().performIdentifierAction(id, 0);
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theListGroupsByDayNewestFirstThenByFolder() {
        FunctionActivity activity = Host.launch().get();
        // Headers use the activity's long date format; new comes before beach on day2 because it
        // is newer, then day1's header and old.
        java.text.DateFormat dayFormat = DateFormat.getLongDateFormat(activity);
        assertArrayEquals(new String[]{"# " + dayFormat.format(new Date(day2)), "new", "beach",
                "# " + dayFormat.format(new Date(day1)), "old"}, titles(activity).toArray());
        View old = row(activity, 4);
        // 65000 ms shows as minutes and two-digit seconds, 1:05.
        assertEquals("1:05", text(old, R.id.duration_tv));
        assertEquals(DateFormat.getDateFormat(activity).format(new Date(day1)), text(old, R.id.date_created));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        assertTrue(menu(activity, R.id.sort_by_category));
        Host.idle();
        // By category the headers are folder names: the video directory's own name with new before
        // old, then Trips with beach.
        assertArrayEquals(new String[]{"# " + dir.getName(), "new", "old", "# Trips", "beach"},
                titles(activity).toArray());
        MenuItem byCategory = activity.getToolbar().getMenu().findItem(R.id.sort_by_category);
        // Only the active sort item carries an icon.
        assertNotNull(byCategory.getIcon());
        assertNull(activity.getToolbar().getMenu().findItem(R.id.sort_by_date).getIcon());
    }

    @Test
    public void aTapPlaysAVideoAndTheStarLongPressAndSelectAllSelect() {
        // A player activity with a VIEW filter for file URIs of video/mp4 is registered so the
        // play intent can resolve.
        ComponentName player = new ComponentName("org.player", "org.player.Play");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        try {
            filter.addDataType("video/mp4");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(player, filter);
        FunctionActivity activity = Host.launch().get();

        // Position 1 is new.mp4; the tap starts a VIEW intent with its path and type.
        row(activity, 1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals(new File(dir, "new.mp4").getPath(), play.getData().getPath());

        // Tapping the star selects row 1 and a long press selects row 2; row 4 stays unselected.
        row(activity, 1).findViewById(R.id.star).performClick();
        row(activity, 2).performLongClick();
        assertTrue(starred(row(activity, 1)) && starred(row(activity, 2)) && !starred(row(activity, 4)));

        // Select all selects every video and turns the title to deselect all; a second tap clears
        // every selection and restores the title.
        menu(activity, R.id.action_select_all);
        MenuItem selectAll = activity.getToolbar().getMenu().findItem(R.id.action_select_all);
        assertEquals(activity.getString(R.string.deselect_all), selectAll.getTitle().toString());
        assertTrue(starred(row(activity, 4)));
        menu(activity, R.id.action_select_all);
        assertEquals(activity.getString(R.string.select_all), selectAll.getTitle().toString());
        assertFalse(starred(row(activity, 1)) || starred(row(activity, 2)) || starred(row(activity, 4)));
    }

    @Test
    public void renameGivesTheSelectedVideoItsNewName() {
        FunctionActivity activity = Host.launch().get();
        // Position 2 is beach, in Trips; the renamed file stays in that folder.
        row(activity, 2).performLongClick();
        menu(activity, R.id.action_rename);
        // Only the input class bits are compared, so added flags don't matter.
        assertEquals(InputType.TYPE_CLASS_TEXT, dialog().getInputEditText().getInputType() & InputType.TYPE_MASK_CLASS);
        dialog().getInputEditText().setText("surf");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();

        File renamed = new File(trips, "surf.mp4");
        assertTrue(renamed.exists());
        assertFalse(new File(trips, "beach.mp4").exists());
        assertEquals("surf", text(row(activity, 2), R.id.video_name));
        // The store row, found by the new path, carries the new title too.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.TITLE}, MediaStore.Video.Media.DATA + " = ?",
                new String[]{renamed.getPath()}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("surf", cursor.getString(0));
    }

    @Test
    public void renameWarnsUnlessExactlyOneIsSelectedAndKeepsAnExistingName() {
        FunctionActivity activity = Host.launch().get();
        menu(activity, R.id.action_rename);
        // With nothing selected rename shows dialog_03; two selected gives the same text once the
        // dialog record is reset.
        assertEquals(activity.getString(R.string.dialog_03), dialog().getContentView().getText().toString());
        row(activity, 1).performLongClick();
        row(activity, 2).performLongClick();
        ShadowDialog.reset();
        menu(activity, R.id.action_rename);
        assertEquals(activity.getString(R.string.dialog_03), dialog().getContentView().getText().toString());

        // Two select-all taps clear the selection, leaving only new.mp4 selected by the next long
        // press.
        menu(activity, R.id.action_select_all);
        menu(activity, R.id.action_select_all);
        row(activity, 1).performLongClick();
        menu(activity, R.id.action_rename);
        // old.mp4 already exists in the same directory, so the rename is refused with dialog_08
        // and new.mp4 keeps its name.
        dialog().getInputEditText().setText("old");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.dialog_08), dialog().getContentView().getText().toString());
        assertTrue(new File(dir, "new.mp4").exists());
        assertEquals("new", text(row(activity, 1), R.id.video_name));
    }

    @Test
    public void deleteRemovesTheSelectedVideosOnlyWhenConfirmed() {
        FunctionActivity activity = Host.launch().get();
        // Positions 1 and 4 are new and old, both in the video directory.
        row(activity, 1).performLongClick();
        row(activity, 4).performLongClick();
        menu(activity, R.id.action_delete);
        assertEquals(activity.getString(R.string.dialog_07), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(5, list(activity).getAdapter().getItemCount());

        menu(activity, R.id.action_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming deletes both files, leaves beach, and leaves one row in the store.
        assertFalse(new File(dir, "new.mp4").exists() || new File(dir, "old.mp4").exists());
        assertTrue(new File(trips, "beach.mp4").exists());
        assertEquals(3, list(activity).getAdapter().getItemCount());
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        assertEquals(1, cursor.getCount());
    }

    @Test
    public void aStoredPatternLocksTheList() {
        // A stored code_char makes launch ask LockPatternActivity for a result, passing the
        // pattern as a char array.
        Host.prefs().edit().putString("code_char", "1478").commit();
        FunctionActivity activity = Host.launch().get();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals("1478".toCharArray(), asked.intent.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));

        // Typing the matching pattern and pressing button1 returns RESULT_OK.
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, asked.intent).setup().get();
        ((TextView) lock.findViewById(android.R.id.edit)).setText("1478");
        lock.findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // Delivering the OK result keeps the activity open with the folder fragment visible.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.getFragmentManager().findFragmentById(R.id.folder_container)
                .getView().getVisibility());

        // A second launch with a wrong pattern gets RESULT_CANCELED, and delivering that finishes
        // the activity.
        FunctionActivity second = Host.launch().get();
        asked = shadowOf(second).getNextStartedActivityForResult();
        lock = Robolectric.buildActivity(LockPatternActivity.class, asked.intent).setup().get();
        ((TextView) lock.findViewById(android.R.id.edit)).setText("1234");
        lock.findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lock).getResultCode());
        shadowOf(second).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(second.isFinishing());
    }
}
