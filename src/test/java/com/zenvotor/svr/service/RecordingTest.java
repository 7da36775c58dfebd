/*
 * Drives full recording flows through FunctionActivity and the recording services under
 * Robolectric, with Host supplying a camera, free space and a way to run started services. Tests
 * cover starting and stopping from the record button without preview, and the floating preview and
 * camera overlays added through the WindowManager. They also cover refusals for low space or a
 * missing camera, and stops by the duration setting, a one-shot duration or size limit, and the
 * notification action. Results are read from MyApplication.isRecording, the button's icon, files
 * in the video directory and rows in the MediaStore video table.
 */
package com.zenvotor.svr.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.secretvideorecorder.Host;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.lorrono.secretvideorecorder.util.AppUtils;
import com.mediacoding.background.videorecorder.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvotor.svr.MyApplication;
import com.zenvotor.svr.settings.AppSettings;
import com.zenvotor.svr.utils.AutoFitTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so icon changes can be
     * compared with R.drawable ids.
     */
    private static int shownIcon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Counts the recorder's stops, of which Robolectric's recorder keeps no trace. */
    @Implements(MediaRecorder.class)
    public static class StopCountingRecorder extends ShadowMediaRecorder {
        /**
         * Static so the test can read it without reaching the shadow instance; the test that uses
         * it resets it to 0 first.
         */
        static int stops;

        @Implementation
        protected void stop() {
            stops++;
            // Delegating to the parent keeps the default shadow's handling of stop after counting.
            super.stop();
        }
    }

    @Test
    @Config(shadows = StopCountingRecorder.class)
    public void tapRecordsAndTheNextTapSavesAndRegistersTheVideo() {
        StopCountingRecorder.stops = 0;
        Host.prefs().edit().putBoolean("havePreview", false).commit();
        Host.giveCameraAndSpace(1024);
        FunctionActivity activity = Host.launch().get();
        // Runs the services started by the launch before the first tap.
        Host.runServices();
        ImageView button = (ImageView) activity.findViewById(R.id.record_img);
        TextView timer = (TextView) activity.findViewById(R.id.description);

        // The first tap starts recording and shows the timer at 0:00.
        button.performClick();
        Host.runServices();
        assertTrue(MyApplication.isRecording);
        assertEquals(R.drawable.record_icon, shownIcon(button));
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("0:00", timer.getText().toString());

        // The second tap stops the recorder exactly once, switches to the recorded icon and clears
        // the button's animation.
        button.performClick();
        Host.runServices();
        assertFalse(MyApplication.isRecording);
        assertEquals(1, StopCountingRecorder.stops);
        assertEquals(R.drawable.recorded_icon, shownIcon(button));
        assertNull(button.getAnimation());
        File[] files = AppUtils.getVideoDirectory(activity).listFiles();
        assertEquals(1, files.length);
        // Exactly one file is saved, named with 14 digits plus .mp4.
        assertTrue(files[0].getName().matches("\\d{14}\\.mp4"));
        Cursor row = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(files[0].getPath(), row.getString(0));
        // The stored duration is positive and a whole number of seconds expressed in milliseconds.
        assertTrue(row.getLong(1) > 0 && row.getLong(1) % 1000 == 0);
    }

    /**
     * Collects the windows added through the WindowManager that contain root_container, which both
     * recording overlays have, in the order the shadow lists them.
     */
    private static List<View> overlays() {
        WindowManager windowManager = (WindowManager) Host.app().getSystemService(Context.WINDOW_SERVICE);
        List<View> overlays = new ArrayList<View>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.root_container) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /**
     * Simulates a drag on the overlay's root: a down at (100,100), then a move to (100+dx,100);
     * the window's x must then shift by exactly dx, for example 60 pixels right for dx = 60.
     */
    private static void drag(View overlay, int dx) {
        View root = overlay.findViewById(R.id.root_container);
        int x = ((WindowManager.LayoutParams) overlay.getLayoutParams()).x;
        View.OnTouchListener listener = shadowOf(root).getOnTouchListener();
        listener.onTouch(root, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        listener.onTouch(root, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        assertEquals(x + dx, ((WindowManager.LayoutParams) overlay.getLayoutParams()).x);
    }

    @Test
    public void withPreviewBothOverlaysShowAndATapOnThePreviewRecords() {
        // Preview is on here, so the first tap only opens the preview overlay and does not record.
        Host.giveCameraAndSpace(1024);
        FunctionActivity activity = Host.launch().get();
        Host.runServices();
        activity.findViewById(R.id.record_img).performClick();
        Host.runServices();
        assertEquals(1, overlays().size());
        AutoFitTextureView texture = (AutoFitTextureView) overlays().get(0).findViewById(R.id.texture);
        assertFalse(MyApplication.isRecording);

        // Reporting the preview surface as ready adds the camera overlay, whose root is sized to
        // half the display width.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        Host.runServices();
        assertEquals(2, overlays().size());
        View cameraOverlay = overlays().get(1);
        Point display = new Point();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(display);
        assertEquals(display.x / 2, cameraOverlay.findViewById(R.id.root_container).getLayoutParams().width);
        ViewGroup previewContainer = (ViewGroup) cameraOverlay.findViewById(R.id.root_container);
        assertFalse(MyApplication.isRecording);

        // Tapping the camera overlay's first child starts recording once the looper idles, and a
        // second tap leaves it recording.
        previewContainer.getChildAt(0).performClick();
        Host.idle();
        assertTrue(MyApplication.isRecording);
        previewContainer.getChildAt(0).performClick();
        assertTrue(MyApplication.isRecording);
        drag(overlays().get(0), 60);
        drag(cameraOverlay, -30);

        // The camera overlay's stop button ends recording, and after stopped services are
        // destroyed both overlays are gone.
        cameraOverlay.findViewById(R.id.btn_stop).performClick();
        Host.runServices();
        Host.destroyStopped();
        assertFalse(MyApplication.isRecording);
        assertEquals(0, overlays().size());

        activity.findViewById(R.id.record_img).performClick();
        Host.runServices();
        texture = (AutoFitTextureView) overlays().get(0).findViewById(R.id.texture);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        Host.runServices();
        ((ViewGroup) overlays().get(1).findViewById(R.id.root_container)).getChildAt(0).performClick();
        Host.idle();
        assertTrue(MyApplication.isRecording);
        // This time the stop button is taken from the first overlay listed, and both recordings
        // end up as rows in the video table.
        overlays().get(0).findViewById(R.id.btn_stop).performClick();
        Host.runServices();
        assertFalse(MyApplication.isRecording);
        assertEquals(2, activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
    }

    @Test
    public void tooLittleSpaceRecordsNothingAndNoCameraShowsTheError() {
        Host.prefs().edit().putBoolean("havePreview", false).commit();
        // Less space than recording needs: a tap shows the free-space error, keeps the button
        // clickable and starts no camera service.
        Host.giveCameraAndSpace(50);
        FunctionActivity activity = Host.launch().get();
        Host.runServices();
        ImageView button = (ImageView) activity.findViewById(R.id.record_img);

        button.performClick();
        Host.runServices();
        assertEquals("Not enough free space storage for recording", dialogText());
        assertTrue(button.isClickable());
        assertNull(Host.service(CameraRecordingService.class));

        // With no camera info but ample space registered, the next tap fails on the camera, so
        // dialog_05 shows and nothing records.
        ShadowCamera.clearCameraInfo();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
        button.performClick();
        Host.runServices();
        assertFalse(MyApplication.isRecording);
        assertEquals(activity.getString(R.string.dialog_05), dialogText());
        assertTrue(button.isClickable());
        // A broadcast on the package-name action with msg_key -1 makes the activity show
        // dialog_04.
        activity.sendBroadcast(new Intent(activity.getPackageName()).putExtra("msg_key", -1));
        Host.idle();
        assertEquals(activity.getString(R.string.dialog_04), dialogText());
    }

    /**
     * Reads the message of the most recently shown dialog.
     */
    private static String dialogText() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog.getContentView().getText().toString();
    }

    @Test
    public void theDurationSettingStopsTheRecordingAOneShotLimitWinsAndTheNotificationStopsIt()
            throws IOException {
        // A negative camera index means camera 0.
        Host.prefs().edit().putBoolean("havePreview", false).putBoolean("show_notification", true)
                .putInt("icon_notification", 0).putInt("duration", 2).putInt("camera_index", -1).commit();
        Host.giveCameraAndSpace(1024);
        FunctionActivity activity = Host.launch().get();
        Host.runServices();
        ImageView button = (ImageView) activity.findViewById(R.id.record_img);
        button.performClick();
        Host.runServices();
        // A duration setting of 2 stops recording after two minutes: it still runs at 100 s and
        // has stopped by 120 s, saved with a duration of 120000 ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        assertTrue(MyApplication.isRecording);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertFalse(MyApplication.isRecording);
        assertEquals(R.drawable.recorded_icon, shownIcon(button));
        assertEquals(1, activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DURATION + "=?", new String[]{"120000"}, null).getCount());

        // Destroying stopped services lets the next tap start a fresh one.
        Host.destroyStopped();
        // A one-shot limit of 20 s wins over the two-minute setting, and recording stops within 25
        // s; afterwards the duration limit reads 120 (the setting in seconds) and the size limit
        // 0.
        AppSettings.setDurationLimit(activity, 20);
        button.performClick();
        Host.runServices();
        assertTrue(MyApplication.isRecording);
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertFalse(MyApplication.isRecording);
        assertEquals(120, AppSettings.getDurationLimit(activity));
        assertEquals(0, AppSettings.getSizeLimit(activity));

        Host.destroyStopped();
        // Recording continues under a size limit of 10 until 10 bytes are appended to each file in
        // the video directory, after which one more second of looper time stops it.
        AppSettings.setSizeLimit(activity, 10);
        button.performClick();
        Host.runServices();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(MyApplication.isRecording);
        for (File file : AppUtils.getVideoDirectory(activity).listFiles()) {
            FileOutputStream out = new FileOutputStream(file, true);
            out.write(new byte[10]);
            out.close();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(MyApplication.isRecording);

        Host.destroyStopped();
        activity.findViewById(R.id.record_img).performClick();
        Host.runServices();
        // icon_notification 0 selects emo_01 as the foreground notification's small icon.
        Notification notification = shadowOf(Host.service(CameraRecordingService.class)).getLastForegroundNotification();
        assertEquals(R.drawable.emo_01, notification.getSmallIcon().getResId());
        try {
            // Firing the notification's first action stops recording, and a cancelled
            // PendingIntent fails the test.
            notification.actions[0].actionIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        Host.runServices();
        assertFalse(MyApplication.isRecording);
    }
}
