/*
 * Checks the sync menu action of the main activity: which videos get uploaded into the folder the
 * user picks, what happens when that folder is gone, and that logging out resets what counts as
 * already uploaded. Two empty videos are created before launch, and each sync call plays the whole
 * round: menu tap, progress dialog, picker request, then the picker's result delivered while the
 * activity is paused. Uploads are checked by listing folders under the app's files/drive directory
 * and by the toast text.
 */
package com.lorrono.secretvideorecorder.drive;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.lorrono.secretvideorecorder.Host;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.fragments.FolderFragment;
import com.lorrono.secretvideorecorder.util.AppUtils;
import com.mediacoding.background.videorecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DriveSyncTest {
    private File videos;
    private File drive;
    private ActivityController<FunctionActivity> controller;

    @Before
    public void setUp() throws IOException {
        Host.setUp();
        videos = AppUtils.getVideoDirectory(Host.app());
        // createNewFile returns false for a file that already exists, which fails setup.
        assertTrue(new File(videos, "a.mp4").createNewFile() && new File(videos, "b.mp4").createNewFile());
        drive = new File(Host.app().getFilesDir(), "drive");
        controller = Host.launch();
    }

    /** Sync from the menu; the test plays the picker, which answers with the given folder. */
    private void sync(String folder) {
        FunctionActivity activity = controller.get();
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(R.id.action_sync, 0));
        // The progress dialog stays up until the loopers run, after which the picker is requested
        // as an intent sender with the drive picker request code.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(FolderFragment.REQUEST_CODE_DRIVE_PICKER, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Pausing and resuming around the result matches how a returning picker's answer reaches
        // the activity.
        controller.pause();
        shadowOf(activity).callOnActivityResult(FolderFragment.REQUEST_CODE_DRIVE_PICKER, Activity.RESULT_OK,
                new Intent().putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID, new DriveId(folder)));
        controller.resume();
        Host.idle();
    }

    private static String[] names(File dir) {
        // File.list order is unspecified, so names are sorted before comparing.
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void syncUploadsEachVideoOnceIntoThePickedFolder() throws IOException {
        assertTrue(new File(drive, "Movies").mkdirs());
        sync("Movies");
        assertArrayEquals(new String[]{"a.mp4", "b.mp4"}, names(new File(drive, "Movies")));
        assertEquals("2 videos uploaded to Google Drive", ShadowToast.getTextOfLatestToast());

        // A second sync into the same folder uploads nothing; a file added later is the only one
        // uploaded, with the singular wording.
        sync("Movies");
        assertEquals("0 videos uploaded to Google Drive", ShadowToast.getTextOfLatestToast());

        assertTrue(new File(videos, "c.mp4").createNewFile());
        sync("Movies");
        assertEquals("1 video uploaded to Google Drive", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"a.mp4", "b.mp4", "c.mp4"}, names(new File(drive, "Movies")));
    }

    @Test
    public void aPickedFolderThatIsGoneMakesTheAppFolder() {
        // With no Gone folder under drive, the app makes a folder named APP_NAME, toasts its name,
        // and uploads both videos there.
        sync("Gone");
        assertTrue(ShadowToast.showedToast(Host.app().getString(R.string.gdrive_folder_success_creation)
                + " " + FolderFragment.APP_NAME));
        assertArrayEquals(new String[]{"a.mp4", "b.mp4"}, names(new File(drive, FolderFragment.APP_NAME)));
    }

    @Test
    public void logoutSignsOutAndTheNextSyncUploadsEveryVideoAgain() {
        assertTrue(new File(drive, "Movies").mkdirs());
        sync("Movies");
        FolderFragment list = (FolderFragment) controller.get().getFragmentManager().findFragmentById(R.id.folder_container);
        // Logout disconnects the API client, and the next sync counts both videos as new again.
        assertTrue(controller.get().getToolbar().getMenu().performIdentifierAction(R.id.action_logout, 0));
        Host.idle();
        assertFalse(list.getApiClient().isConnected());

        sync("Movies");
        assertEquals("2 videos uploaded to Google Drive", ShadowToast.getTextOfLatestToast());
    }
}
