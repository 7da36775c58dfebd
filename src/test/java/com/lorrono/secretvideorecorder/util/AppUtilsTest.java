/*
 * Exercises the static helpers in AppUtils and AudioMuter against Robolectric shadows. They cover
 * duration formatting and extension stripping, battery percent from the sticky battery broadcast,
 * and creation of the video directory and of a .nomedia marker. They also cover free space from
 * StatFs, random strings, screen size, the store-page intent fallback, text dialogs and the muting
 * of audio streams. Each test starts from Host.setUp and a fresh plain Activity that serves as the
 * Context.
 */
package com.lorrono.secretvideorecorder.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrono.secretvideorecorder.Host;
import com.mediacoding.background.videorecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        Host.setUp();
        // A plain Activity set up by Robolectric supplies the Context, sticky broadcasts and
        // dialog window these helpers use.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void formatDurationTruncatesToWholeSecondsAndDoesNotCapMinutes() {
        // 125999 ms is truncated to 125 whole seconds (the 999 ms are dropped, not rounded), shown
        // as 2:05.
        assertEquals("2:05", AppUtils.formatDuration(125999L));
        // 3600000 ms is 60 minutes, printed as 60:00 rather than rolling over into hours.
        assertEquals("60:00", AppUtils.formatDuration(3600000L));
        // 9999 ms truncates to 9 s, with the seconds padded to two digits.
        assertEquals("0:09", AppUtils.formatDuration(9999));
        // Only the suffix after the last dot is removed, so a.b.mp4 gives a.b.
        assertEquals("a.b", AppUtils.stripExtension("a.b.mp4"));
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void stripExtensionNeedsADot() {
        // A name with no dot throws StringIndexOutOfBoundsException rather than returning the
        // name.
        AppUtils.stripExtension("video");
    }

    @Test
    public void batteryPercentIsLevelOverScaleOr50WhenUnknown() {
        // Level 45 on a scale of 50 is reported as 90 percent.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        assertEquals(90, AppUtils.getBatteryPercent(activity));
        // A battery intent with neither extra yields the fallback of 50.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(50, AppUtils.getBatteryPercent(activity));
    }

    @Test
    public void theVideoDirectoryIsMadeUnderExternalStorageOrTheStoredPath() throws IOException {
        // With no stored path, the directory is Secret Video Recorder under external storage,
        // created if absent.
        File dir = AppUtils.getVideoDirectory(activity);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Secret Video Recorder"), dir);
        assertTrue(dir.isDirectory());
        File stored = new File(activity.getFilesDir(), "videos/mine");
        // A stored video_path takes priority and is created, including its missing parent
        // directory videos.
        Host.prefs().edit().putString("video_path", stored.getPath()).commit();
        assertEquals(stored, AppUtils.getVideoDirectory(activity));
        assertTrue(stored.isDirectory());

        File plain = new File(activity.getFilesDir(), "plain");
        // ensureDirectory reports true for a path that already exists as a plain file, and false
        // for a path beneath that file, which cannot be created.
        assertTrue(plain.createNewFile());
        assertTrue(AppUtils.ensureDirectory(plain));
        assertFalse(AppUtils.ensureDirectory(new File(plain, "sub")));
    }

    @Test
    public void theNoMediaFileComesAndGoesWithAMediaScan() throws IOException {
        // The marker lives in the video directory, and a video file is put there so the media scan
        // that follows removal has a file to report.
        File noMedia = new File(AppUtils.getVideoDirectory(activity), ".nomedia");
        File video = new File(noMedia.getParentFile(), "a.mp4");
        assertTrue(video.createNewFile());
        AppUtils.createNoMediaFile(activity);
        assertTrue(noMedia.exists());
        AppUtils.removeNoMediaFile(activity);
        assertFalse(noMedia.exists());
        // Removing the marker broadcasts a scan-file intent whose data is the video file's Uri,
        // not the marker's.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());
    }

    @Test
    public void freeSpaceIsCountedInLongs() {
        // With ShadowStatFs's 4096-byte blocks, 2000000 available blocks are 8192000000 bytes,
        // about 7812 MB; that byte count exceeds int range, so the product has to be computed in
        // longs.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 3000000, 2000000, 2000000);
        assertEquals(7812, AppUtils.getAvailableSpaceMb());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void randomStringsAndTheSmallerScreenSide() {
        // Random strings use only the characters 0-9 and A-E at the requested length, and length 0
        // gives an empty string.
        assertTrue(AppUtils.randomString(40).matches("[0-9A-E]{40}"));
        assertEquals("", AppUtils.randomString(0));
        assertEquals(360f, AppUtils.getSmallerScreenSide(activity), 0.5f);
    }

    @Test
    public void theStorePageFallsBackToTheWebWhenNoStoreAppAnswers() {
        // checkActivities makes startActivity throw when no activity resolves the intent, so only
        // activities registered below can accept one.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        // Registers a browser activity that resolves http VIEW intents while no store app is
        // installed.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        AppUtils.openAppInMarket(activity);
        // The store-app intent fails to resolve, so the helper starts the http details page with
        // the package name as id.
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test(expected = ActivityNotFoundException.class)
    public void theStorePageFailsWhenNothingCanShowIt() {
        // With activity checks on and no handler for either intent, the exception escapes
        // openAppInMarket.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppUtils.openAppInMarket(activity);
    }

    @Test
    public void dialogsShowTheirTitleAndText() {
        AppUtils.showTextDialog(activity, "Title", "Text");
        // The latest shown dialog is a MaterialDialog whose content view holds the message text.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Text", dialog.getContentView().getText().toString());
        // The resource variant returns the dialog it showed and takes its message from string
        // resources.
        dialog = AppUtils.showResourceDialog(activity, R.string.error, R.string.dialog_09);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_09), dialog.getContentView().getText().toString());
    }

    @Test
    public void mutingZeroesTheStreamsAndRestoresThem() {
        AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        int[] streams = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM};
        for (int stream : streams) {
            audio.setStreamVolume(stream, 5, 0);
        }
        // Muting twice must not overwrite the saved volumes with zeros; after unmuting, each
        // stream is back at 5, not 0.
        AudioMuter.setShutterMuted(activity, null, true);
        AudioMuter.setShutterMuted(activity, null, true);
        for (int stream : streams) {
            assertEquals(0, audio.getStreamVolume(stream));
        }
        AudioMuter.setShutterMuted(activity, null, false);
        for (int stream : streams) {
            assertEquals(5, audio.getStreamVolume(stream));
        }

        // previousVolume is static and survives between calls, so it is reset to -1 before
        // exercising AppUtils' own muting of the system stream.
        AppUtils.previousVolume = -1;
        AppUtils.setShutterMuted(activity, null, true);
        // A second mute again leaves the saved volume intact, as the return to 5 after unmuting
        // shows.
        AppUtils.setShutterMuted(activity, null, true);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        AppUtils.setShutterMuted(activity, null, false);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }
}
