/*
 * Records video in the background with the legacy Camera API and MediaRecorder, writing a
 * timestamped MP4 and optionally showing a draggable floating preview window. onCreate builds the
 * overlay when the preview setting is on, then openCamera picks the video and preview sizes, sets
 * the orientation, and attaches either a CameraPreview or a hidden SurfaceTexture. startRecording
 * prepares and starts the recorder, starts a once-a-second timer that enforces the duration and
 * size limits, and moves the service to the foreground with a notification. It is reached through
 * a preview tap or the "start_or_stop_recording" intent. stopRecording undoes these steps, saves a
 * RecordingInfo and stops the service. The shared MyApplication.isRecording flag and messages to
 * MainFragment.handler (1 on start, 2 on stop, 3 per tick, 4 on failure) connect it to the UI.
 */
package com.zenvotor.svr.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.provider.DocumentFile;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.zenvotor.svr.CameraPreview;
import com.zenvotor.svr.MyApplication;
import com.zenvotor.svr.RecordStore;
import com.zenvotor.svr.fragment.MainFragment;
import com.zenvotor.svr.model.RecordingInfo;
import com.zenvotor.svr.settings.AppSettings;
import com.zenvotor.svr.utils.Camera2Support;
import com.zenvotor.svr.utils.CameraOrientation;
import com.zenvotor.svr.utils.Logger;
import com.zenvotor.svr.utils.PreviewSizes;
import com.zenvotor.svr.utils.ToastUtils;
import com.zenvotor.svr.utils.TimeFormatUtils;
import com.mediacoding.background.videorecorder.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CameraRecordingService extends Service {

    /**
     * Used both to create the notification channel on Android O and later and to build every
     * notification, so the two must match.
     */
    private static final String CHANNEL_ID = "channel_record_video";


    /**
     * Opened in openCamera; unlocked for MediaRecorder while recording and locked and released
     * again in stopRecording.
     */
    private Camera camera;
    /**
     * openCamera creates one, but prepareRecorder always releases it and builds a fresh recorder
     * for each recording.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Holds the chosen video size, not the preview size: it sets the MediaRecorder frame size and
     * the CameraPreview aspect ratio.
     */
    private Camera.Size previewSize;

    private Point screenSize;//the real screen size
    // the orientation hint for the recorded video
    private int orientation;

    /**
     * Set only when the preview is enabled; openCamera and setupPreviewView fetch their own local
     * WindowManager instead.
     */
    private WindowManager windowManager;
    private View overlayView;
    /**
     * Exists only with the preview, so the timer touches it only when showPreview is true.
     */
    private TextView durationText;
    private RelativeLayout previewContainer;

    /**
     * Read once in onCreate; it decides between overlay and hidden texture and whether the intent
     * starts recording directly.
     */
    private boolean showPreview;

    /**
     * Wall-clock milliseconds taken just before the output file is created, stored into the saved
     * RecordingInfo.
     */
    private long startTime;
    /**
     * createOutputStream sets saveDirectory and fileName. stopRecording uses them to build the
     * saved path, and a failed prepare uses them to delete the empty file.
     */
    private String saveDirectory;
    private String fileName;

    /**
     * Stays open for the whole recording; the timer reads its channel size, and stopRecording
     * closes it.
     */
    private FileOutputStream outputStream;
    /**
     * Created only by setupPreviewView, so it is null when the preview is off.
     */
    private CameraPreview cameraPreview;

    @Override
    @Nullable
    public IBinder onBind(Intent intent)
    {
        // Start-only service: clients drive it through startService intents, never by binding.
        return null;
    }

    /**
     * Created on the thread that calls startTimer; stopTimer sets it to null, which is what stops
     * the runnable from posting itself again.
     */
    private Handler timerHandler;
    /**
     * Starts at 0 for each service instance and only ever grows. It is the duration stored in
     * RecordingInfo and sent to the UI.
     */
    private int elapsedSeconds = 0;
    /**
     * Seconds and bytes read from settings at each start; a value of 0 or less turns that limit
     * off.
     */
    private long durationLimit;
    private long sizeLimit;
    /**
     * One tick, run once right away and then every second: check limits, re-post, count, and
     * publish. With durationLimit 10, the runs see elapsed 0..9 and go on, and the eleventh run,
     * about ten seconds in, sees 10 and stops.
     */
    private final Runnable timerRunnable = new Runnable()
    {
        public void run()
        {
            // The size limit is checked against the bytes actually written so far, read from the
            // open stream's channel.
            if ((CameraRecordingService.this.durationLimit > 0L) && (CameraRecordingService.this.elapsedSeconds >= CameraRecordingService.this.durationLimit)
                    || (CameraRecordingService.this.sizeLimit > 0L) && (CameraRecordingService.this.getOutputSize() >= CameraRecordingService.this.sizeLimit)) {
                CameraRecordingService.this.stopRecording();
            }
            // When stopRecording ran just above, stopTimer has set the handler to null, so the
            // chain ends here instead of posting again.
            if (CameraRecordingService.this.timerHandler != null) {
                CameraRecordingService.this.timerHandler.postDelayed(this, 1000L);
            }
            // The count is raised after the limit check, so the stored duration is the value the
            // limit was compared against.
            CameraRecordingService.this.elapsedSeconds += 1;
            //update time
            if (CameraRecordingService.this.showPreview)
                CameraRecordingService.this.durationText.setText(TimeFormatUtils.format(CameraRecordingService.this.elapsedSeconds));
            if (MainFragment.handler != null) {
                // Message 3 carries the elapsed seconds in arg1.
                MainFragment.handler.sendMessage(MainFragment.handler.obtainMessage(3, CameraRecordingService.this.elapsedSeconds, 0));
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The choice is fixed for the life of this service; changing the setting takes effect on
        // the next creation.
        showPreview = AppSettings.isPreviewEnabled(getApplicationContext());
        if (showPreview) {
            // inflate the overlay view
            overlayView = LayoutInflater.from(this).inflate(R.layout.layout_preview, null);
            // TYPE_PHONE serves older releases; from API 26 apps must use TYPE_APPLICATION_OVERLAY
            // for windows drawn over other apps.
            int windowType = WindowManager.LayoutParams.TYPE_PHONE;
            if (Build.VERSION.SDK_INT >= 26) {
                windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
            // The window wraps its content and is not focusable, so key input keeps going to
            // whatever app is underneath.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            // A top-left anchor makes x and y plain pixel offsets from the screen corner, which
            // the drag handler below edits directly.
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.addView(overlayView, layoutParams);

            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point outPoint = new Point();
            defaultDisplay.getSize(outPoint);
            int iPreviewWidth = outPoint.x;
            int iPreviewHeight = outPoint.y;

            // shrink the preview according to the selected size level
            switch (AppSettings.getPreviewSizeLevel(this)) {
                // Any level other than 0, 1 or 2 keeps the full display size.
                default:
                    break;
                // Level 0 halves each side, 1 keeps three fifths and 2 keeps four fifths; a
                // 1080x1920 display gives 540x960, 648x1152 or 864x1536.
                case 0:
                    iPreviewWidth /= 2;
                    iPreviewHeight /= 2;
                    break;
                case 1:
                    iPreviewWidth = iPreviewWidth * 3 / 5;
                    iPreviewHeight = iPreviewHeight * 3 / 5;
                    break;
                case 2:
                    iPreviewWidth = iPreviewWidth * 4 / 5;
                    iPreviewHeight = iPreviewHeight * 4 / 5;
                    break;
            }

            previewContainer = (RelativeLayout) overlayView.findViewById(R.id.root_container);
            // Sizing the root container sets the visible window size, since the window itself
            // wraps its content.
            previewContainer.setLayoutParams(new FrameLayout.LayoutParams(iPreviewWidth, iPreviewHeight));
            durationText = ((TextView) overlayView.findViewById(R.id.text_time_duration));
            // A tap on stop while nothing is recording does nothing.
            overlayView.findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (MyApplication.isRecording) {
                        CameraRecordingService.this.stopRecording();
                    }
                }
            });
            // Drags the whole overlay window. ACTION_DOWN records the window origin and the raw
            // touch point, and each move offsets that origin by how far the finger has travelled.
            overlayView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener()
            {
                private int startX;
                private int startY;
                private float touchRawX;
                private float touchRawY;

                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        default:
                            return false;
                        case MotionEvent.ACTION_DOWN:
                            this.startX = layoutParams.x;
                            this.startY = layoutParams.y;
                            this.touchRawX = event.getRawX();
                            this.touchRawY = event.getRawY();
                            return true;
                        // ACTION_MOVE leaves the switch and falls to the move code below; every
                        // other action has already returned false.
                        case MotionEvent.ACTION_MOVE:
                    }
                    // Window at (0,0), finger down at raw (100,200), moved to (130,260): the
                    // window goes to (30,60).
                    layoutParams.x = (this.startX + (int) (event.getRawX() - this.touchRawX));
                    layoutParams.y = (this.startY + (int) (event.getRawY() - this.touchRawY));
                    CameraRecordingService.this.windowManager.updateViewLayout(CameraRecordingService.this.overlayView, layoutParams);
                    return true;
                }
            });

        }

        // try to open the camera
        this.openCamera();
        // openCamera runs whether or not the preview is shown; without it, a hidden texture keeps
        // the camera preview running.
        Logger.log("openCamera done");
    }

    @Override
    public void onDestroy()
    {
        // show preview
        if (showPreview)
        {
            try
            {
                // Any failure is swallowed, including a null cameraPreview when openCamera failed
                // before the preview view was built.
                cameraPreview.getHolder().getSurface().release();
            } catch (Throwable ignore)
            {
            }
            previewContainer = null;
            if (overlayView != null)
                windowManager.removeView(overlayView);
        }
        super.onDestroy();
    }

    // set the video size to fit the aspect ratio
    private Camera.Size chooseVideoSize(List<Camera.Size> choices)
    {
        // Walks the list in its given order and keeps only sizes no taller than the maximum
        // height. The first one whose width equals height times the aspect ratio wins at once.
        // Otherwise the last size within the height limit is kept.
        Camera.Size result = null;
        for (Camera.Size size : choices)
        {
            //here we don't need to consider video width
            if (size.height <= AppSettings.getMaxVideoHeight(getApplicationContext()))
            {
                // With choices 1920x1080, 1280x720, 640x480, a 720 limit and a ratio that makes
                // 720 give 1280, 1920x1080 is skipped and 1280x720 is returned here.
                if (size.width == size.height * AppSettings.getAspectRatio(getApplicationContext()))
                {
                    result = size;
                    break;
                }
                if (AppSettings.getMaxVideoHeight(getApplicationContext()) < size.height)
                    continue;
                result = size;
            }
        }
        if (result != null) return result;
        Logger.log("Couldn't find any suitable video size");
        // No size fits, so the last entry is used; an empty list makes this index -1 and throws,
        // which openCamera's catch blocks handle.
        return choices.get(-1 + choices.size());
    }

    // find the best preview size to fit the aspect ratio
    private Camera.Size chooseOptimalPreviewSize(List<Camera.Size> choices, int width, int height, Camera.Size aspectRatio)
    {
        // Keeps preview sizes whose height equals the screen width scaled by the video ratio and
        // that cover the screen, then returns the one with the smallest area. Screen 1920x1080
        // with video 1280x720 needs height 1920*720/1280 = 1080, so 1920x1080 qualifies.
        ArrayList matches = new ArrayList();
        int w = aspectRatio.width;
        int h = aspectRatio.height;
        Iterator iterator = choices.iterator();
        while (iterator.hasNext())
        {
            Camera.Size option = (Camera.Size) iterator.next();
            if ((option.height != width * h / w)
                    || (option.width < width) || (option.height < height)) continue;
            matches.add(option);
        }
        if (matches.size() > 0) return (Camera.Size) Collections.min(
                matches, new CameraRecordingService.SizeComparator());
        Logger.log("Couldn't find any suitable preview size");
        // Without a match the video size itself becomes the preview size.
        return aspectRatio;
    }

    @SuppressWarnings("deprecation")
    public void openCamera()
    {
        // Any failure shows a toast where a message applies and sends message 4; camera may then
        // be left null.
        try
        {
            // get the real screen size
            if (this.screenSize == null)
                this.screenSize = new Point();
            WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Screen size is refreshed on every open, so it follows the current rotation.
            display.getSize(this.screenSize);
            // fetch the camera id. e.g. use the back camera, or the front camera
            int cam_index = this.getCameraId();
            if (cam_index < 0)
                cam_index = 0;
            // call the open method for the framework camera API
            this.camera = Camera.open(cam_index);
            // get the current parameters
            Camera.Parameters parameters = this.camera.getParameters();
            // get the supported video modes
            List videoSizes = parameters.getSupportedVideoSizes();
            // if there are no video sizes or empty list, use the preview sizes
            if ((videoSizes == null) || (videoSizes.size() == 0))
                videoSizes = parameters.getSupportedPreviewSizes();
            // The chosen video size must be known first, because the preview size is matched to
            // its aspect ratio.
            this.previewSize = this.chooseVideoSize(videoSizes);
            Camera.Size optimalPreviewSize = this.chooseOptimalPreviewSize(parameters.getSupportedPreviewSizes(),
                    this.screenSize.x, this.screenSize.y, this.previewSize);
            // set the preview size in the parameters
            if (PreviewSizes.hasCustom())
                parameters.setPreviewSize(PreviewSizes.customWidth, PreviewSizes.customHeight);
            else
            {
                parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    parameters.setRecordingHint(true);
            }
            // Also sets the orientation field that prepareRecorder later passes to MediaRecorder
            // as the orientation hint.
            this.applyCameraOrientation(parameters);
            this.camera.setParameters(parameters);

            // The legacy camera needs a preview target before startPreview. Without the overlay,
            // an unattached SurfaceTexture fills that role.
            if (this.showPreview) {
                this.setupPreviewView();
            } else {
                // need to create a dummy preview (will not be shown in the UI)
                SurfaceTexture st = new SurfaceTexture(0);
                this.camera.setPreviewTexture(st);
                this.camera.startPreview();
            }
            this.mediaRecorder = new MediaRecorder();
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
            ToastUtils.show(this.getApplicationContext(), "Cannot access the camera", 0);
            if (MainFragment.handler != null)
                MainFragment.handler.sendEmptyMessage(4);
        } catch (RuntimeException e)
        {
            e.printStackTrace();
            ToastUtils.show(this.getApplicationContext(),
                    "Cannot access the camera, you may need to restart your device.", 0);
            if (MainFragment.handler != null)
                MainFragment.handler.sendEmptyMessage(4);
        } catch (Exception e)
        {
            e.printStackTrace();
            if (MainFragment.handler != null)
                MainFragment.handler.sendEmptyMessage(4);
        }
    }

    private int getCameraId()
    {
        // A negative stored index means camera 0, for the open and for every lookup after it.
        return Math.max(0, AppSettings.getCameraIndex(getApplicationContext()));
    }

    private void applyCameraOrientation(Camera.Parameters params)
    {
        // Rotation stays 0 unless the Camera2 check below fails.
        int rotation = 0;
        // get camera information
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(this.getCameraId(), info);
        int displayRotation = CameraOrientation.getDisplayRotation(this.getApplicationContext());
        // Combines sensor orientation, display rotation and front-facing into the orientation
        // later used as the recorder hint.
        this.orientation = CameraOrientation.computeOrientation(info.orientation, displayRotation, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        int mirrorOrientation;

        // mirror the view for the front camera
        if(Camera2Support.isCamera2Supported()) {
            // With Camera2 support both the JPEG rotation and the display orientation stay 0.
            mirrorOrientation = 0;
        } else {
            rotation = orientation;
            // The mirrored orientation is used only when the display rotation requires it and the
            // camera index is 1; otherwise the display orientation equals the computed
            // orientation.
            mirrorOrientation = CameraOrientation.requiresMirror(displayRotation) && this.getCameraId() == 1
                    ? CameraOrientation.mirrorOrientation(orientation) : rotation;
        }

        // set the orientation for the camera
        params.setRotation(rotation);
        // set the display mirror orientation
        this.camera.setDisplayOrientation(mirrorOrientation);
    }

    /**
     * Needs previewContainer from onCreate, so it is only reached when the preview is enabled.
     */
    private void setupPreviewView()
    {
        // get the correct screen size
        if (this.screenSize == null)
            this.screenSize = new Point();
        WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(this.screenSize);
        // create the preview view for the camera
        this.cameraPreview = new CameraPreview(this.getApplicationContext(), this.camera);
        this.cameraPreview.setListener(new CameraPreview.PreviewListener()
        {
            public void onPreviewClicked()
            {
                // startRecording answers false while recording, which must not clear the flag.
                MyApplication.isRecording |= CameraRecordingService.this.startRecording();
                Logger.log("MyApplication.sRecording " + MyApplication.isRecording);
            }
        });
        // add the CameraPreview to the layout
        if ((this.previewContainer.getChildCount() > 0) && ((this.previewContainer.getChildAt(0) instanceof CameraPreview)))
            this.previewContainer.removeViewAt(0);
        this.previewContainer.addView(this.cameraPreview, 0);

        // In portrait the sides are swapped: video 1280x720 gives a preview ratio of 720x1280.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            this.cameraPreview.setAspectRatio(this.previewSize.width, this.previewSize.height);
        else {
            this.cameraPreview.setAspectRatio(this.previewSize.height, this.previewSize.width);
        }

        // After addView the preview carries layout params generated by the RelativeLayout parent,
        // which makes this cast hold.
        RelativeLayout.LayoutParams previewLayoutParams = (RelativeLayout.LayoutParams)this.cameraPreview.getLayoutParams();
        previewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.cameraPreview.setLayoutParams(previewLayoutParams);
    }

    public void releaseCamera()
    {
        try
        {
            // The lock attempt may throw when the camera was never unlocked; that is ignored so
            // release still runs.
            if (this.camera != null)
            {
                try
                {
                    this.camera.lock();
                } catch (Throwable ignore)
                {
                }
                this.camera.release();
                this.camera = null;
            }
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private boolean prepareRecorder()
    {
        // The orientation step refreshes the orientation field used for the hint. The parameters
        // it edits are a copy from getParameters that is not passed back to setParameters.
        try
        {
            // apply the camera orientation to the parameters
            this.applyCameraOrientation(this.camera.getParameters());
            // MediaRecorder calls must follow its state order: camera and sources, then format,
            // then encoders and sizes, then the output file, then prepare.
            this.releaseRecorder();
            this.mediaRecorder = new MediaRecorder();
            // The preview is stopped and the camera unlocked so that MediaRecorder can take it
            // over; every failure path below locks it again.
            this.camera.stopPreview();
            // need to make sure to unlock the camera
            this.camera.unlock();
            // set the camera to be used
            this.mediaRecorder.setCamera(this.camera);
            // Step 2: Set sources
            // set the video source to the camera
            this.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            // set the audio source to the microphone
            if (!AppSettings.isAudioMuted(this))
                this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

            // Step 3: Set a CamcorderProfile
            // get the selected video quality
            int quality = AppSettings.getVideoQuality(this.getApplicationContext());
            // if the device does not have the selected profile, fall back to the high quality profile
            if (!CamcorderProfile.hasProfile(this.getCameraId(), quality))
                quality = CamcorderProfile.QUALITY_HIGH;
            // get the correct camcorder profile
            CamcorderProfile profile = CamcorderProfile.get(this.getCameraId(), quality);
            // set output format from the camcorder profile
            this.mediaRecorder.setOutputFormat(profile.fileFormat);
            // set the video frame rate
            this.mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
            // set the video frame size
            this.mediaRecorder.setVideoSize(previewSize.width, previewSize.height);
            // set the video bitrate
            this.mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            // set the video encoder based on camcorder profile
            this.mediaRecorder.setVideoEncoder(profile.videoCodec);
            // set the audio components if the microphone is not muted
            if (!AppSettings.isAudioMuted(this))
            {
                // set the bitrate from the camcorder profile
                this.mediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
                // set the audio channels
                this.mediaRecorder.setAudioChannels(profile.audioChannels);
                // set the audio sampling rate
                this.mediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
                // set the audio encoder
                this.mediaRecorder.setAudioEncoder(profile.audioCodec);
            }
            // Step 4: Set the output file
            // set the start time
            this.startTime = System.currentTimeMillis();
            // set the output stream
            this.outputStream = this.createOutputStream();
            // set the output path file
            this.mediaRecorder.setOutputFile(this.outputStream.getFD());
            // restrict the max file size
            if (AppSettings.getMaxFileSize(this) > 0L)
            {
                // A second, recorder-side size cap: the recorder reports reaching it through this
                // listener, which ends the recording like the timer's limit.
                this.mediaRecorder.setMaxFileSize(AppSettings.getMaxFileSize(this));
                mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {
                        if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                            stopRecording();
                        }
                    }
                });
            }
            // set the correct camera orientation
            this.mediaRecorder.setOrientationHint(this.orientation);

            // Step 5: Set the preview output
            if (this.showPreview)
                this.mediaRecorder.setPreviewDisplay(this.cameraPreview.getHolder().getSurface());

            // Step 6: Prepare configured MediaRecorder
            try
            {
                // Only this path returns true; every failure returns false with the camera locked
                // again when possible.
                this.mediaRecorder.prepare();
                return true;
            } catch (Throwable e)
            {
                e.printStackTrace();
                Logger.log("Failed to prepare the media recorder: " + e.getMessage());
                // Nothing was recorded: the output is closed and removed, the camera taken back.
                this.outputStream.close();
                new File(this.saveDirectory, this.fileName).delete();
                this.camera.lock();
            }
        } catch (Throwable e)
        {
            try
            {
                this.camera.lock();
            } catch (RuntimeException err)
            {
                // IllegalStateException, or a NullPointerException when openCamera failed
                err.printStackTrace();
                // With the camera unusable there is nothing left to undo.
                return false;
            }
            e.printStackTrace();
        }
        return false;
    }

    private FileOutputStream createOutputStream()
            throws FileNotFoundException
    {
        // The name is the current time to the second in fourteen digits plus ".mp4", so two
        // recordings started in the same second get the same name.
        this.fileName = (DateFormat.format("yyyyMMddHHmmss", new Date()) + ".mp4");
        this.saveDirectory = AppSettings.getSaveDirectory(this);
        String savedUri = MyApplication.getSavedUri();
        // With a saved tree URI on Lollipop or later, the file is created through the Storage
        // Access Framework; if that fails, it falls back to a plain file in the save directory.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                && (savedUri != null))
        {
            DocumentFile outputDocumentFile = DocumentFile
                    .fromTreeUri(this, Uri.parse(savedUri))
                    .createFile("video/*", fileName);
            if (outputDocumentFile != null)
                return (FileOutputStream) MyApplication
                        .getAppContext()
                        .getContentResolver()
                        .openOutputStream(
                                outputDocumentFile.getUri());
        }
        return new FileOutputStream(new File(this.saveDirectory, this.fileName));
    }

    /**
     * The bytes written so far, for the size limit; 0 when the size can't be read.
     */
    private long getOutputSize()
    {
        try
        {
            // Reached only from the timer, which starts after prepareRecorder has opened the
            // stream, so the stream is set here.
            return this.outputStream.getChannel().size();
        } catch (IOException e)
        {
            return 0L;
        }
    }

    /**
     * Prepares the recorder and starts recording.
     * @return whether the recording was started
     */
    public boolean startRecording()
    {
        // This method never sets MyApplication.isRecording itself; both callers set it from the
        // returned value.
        if (MyApplication.isRecording)
            return false;
        // initialize the video recorder
        if (this.prepareRecorder())
        {
            try
            {
                this.mediaRecorder.start();
                if (MainFragment.handler != null)
                    MainFragment.handler.sendEmptyMessage(1);
                // Limits are read fresh for each recording, after the recorder has actually
                // started.
                this.durationLimit = AppSettings.getDurationLimit(this.getApplicationContext());
                this.sizeLimit = AppSettings.getSizeLimit(this.getApplicationContext());
                this.startTimer();
                this.startForegroundNotification();
                return true;
            } catch (Throwable e)
            {
                e.printStackTrace();
                if (MainFragment.handler != null)
                    MainFragment.handler.sendEmptyMessage(4);
                // stopRecording runs with the flag still false, so releaseRecorder skips stop, and
                // a record is still saved and the service stopped.
                stopRecording();
            }
        }
        else
        {
            if (MainFragment.handler != null)
                MainFragment.handler.sendEmptyMessage(4);
        }
        return false;
    }

    private int getNotificationIcon()
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Returns -1 when no icon was chosen, which selects the launcher icon.
        return sharedPreferences.getInt("icon_notification", -1);
    }

    @SuppressWarnings("deprecation")
    private void startForegroundNotification()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Low importance with no vibration or lights keeps the notification quiet; recreating
            // a channel that already exists is harmless.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.enableLights(false);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), CHANNEL_ID);

        // The show_notification setting picks the chosen icon with maximum priority; otherwise the
        // launcher icon and minimum priority are used.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_notification", false))
        {
            // Stored index i selects the drawable "emo_NN" with NN = i + 1 in two digits, so 0
            // gives emo_01. getIdentifier returns 0 when no such drawable exists.
            int i = this.getNotificationIcon();
            if (i == -1)
            {
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }
            else
				builder.setSmallIcon(getResources().getIdentifier(String.format(Locale.US, "emo_%02d", 1 + i), "drawable", getPackageName()));
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        else
        {
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setPriority(Notification.PRIORITY_MIN);
        }

        // The stop action sends the toggle action back to this service, and handleIntent then
        // stops the running recording.
        Intent startIntent = new Intent(this, CameraRecordingService.class);
        startIntent.setAction("start_or_stop_recording");
        PendingIntent stopIntent = PendingIntent.getService(this,
                1, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent showTaskIntent = new Intent(this, FunctionActivity.class);
        showTaskIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                2,
                showTaskIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(getString(R.string.notification_title))
                              .setContentText(getString(R.string.notification_text))
                              .addAction(R.drawable.ic_stop, getString(R.string.stop), stopIntent)
                              .setContentIntent(contentIntent)
                              .setOnlyAlertOnce(true);
        // The fixed id lets stopForeground(true) in stopRecording remove this same notification.
        startForeground(11111, builder.build());
    }

    public void stopRecording()
    {
        // reset the size and time limit
        AppSettings.setDurationLimit(this, 0L);
        AppSettings.setSizeLimit(this, 0L);
        AppSettings.setStoredTime(this, 0L);
        // reset the timer
        this.stopTimer();
        // Leaves the foreground and removes the notification before the recorder and camera are
        // released.
        this.stopForeground(true);
        if (MainFragment.handler != null)
            MainFragment.handler.sendEmptyMessage(2);
        // stop recording, release the media recorder; the flag is still set so that
        // releaseRecorder stops it
        if (this.camera != null)
            this.camera.lock();
        this.releaseRecorder();
        MyApplication.isRecording = false;

        this.releaseCamera();
        try
        {
            this.outputStream.close();
        } catch (IOException e1)
        {
            e1.printStackTrace();
        }
        RecordingInfo info = new RecordingInfo();
        info.fileName = this.fileName;
        // The saved path is always the save directory joined with the file name.
        info.filePath = (this.saveDirectory + File.separator + this.fileName);
        info.duration = this.elapsedSeconds;
        info.startTime = this.startTime;
        RecordStore.getInstance(this).save(info);
        // The service ends after each recording, so a new one starts in a fresh service instance.
        this.stopSelf();
    }

    public final void releaseRecorder()
    {
        if (this.mediaRecorder != null)
        {
            if (MyApplication.isRecording)
            {
                try
                {
                    // MediaRecorder.stop throws when no valid data was recorded; that is logged
                    // and release continues.
                    this.mediaRecorder.stop();
                } catch (Throwable e)
                {
                    e.printStackTrace();
                }
                MyApplication.isRecording = false;
            }
            // The recorder is reset and released in both cases, and the field is set to null so a
            // later call does nothing.
            this.mediaRecorder.reset();
            this.mediaRecorder.release();
            this.mediaRecorder = null;
        }
    }

    private void startTimer()
    {
        // The handler binds to the calling thread's looper. Existing callbacks are removed so two
        // tick chains never run at once.
        if (this.timerHandler == null)
            this.timerHandler = new Handler();
        else
            this.timerHandler.removeCallbacks(this.timerRunnable);
        // post runs the first tick at once, so limits are checked and elapsed goes to 1 right at
        // the start.
        this.timerHandler.post(this.timerRunnable);
    }

    public void stopTimer()
    {
        if (this.timerHandler != null)
            this.timerHandler.removeCallbacks(this.timerRunnable);
        // Setting the field to null also stops a tick that is already running from posting itself
        // again.
        this.timerHandler = null;
    }

    private static class SizeComparator
            implements Comparator
    {
        public int compare(Object sizeA, Object sizeB)
        {
            return this.compareArea((Camera.Size)sizeA, (Camera.Size)sizeB);
        }

        public int compareArea(Camera.Size first, Camera.Size second)
        {
            // Products are taken in long so large sizes can't overflow int: 1920x1080 = 2073600
            // against 1280x720 = 921600 gives 1.
            return Long.signum((long) first.width * first.height - (long) second.width * second.height);
        }
    }

    /**
     * Called each time a client makes a call to "startService(Intent)", even if service is already started.
     * @return START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        handleIntent(intent);
        // The service is not recreated after being killed, so it never receives a null intent on a
        // restart.
        return START_NOT_STICKY;
    }

    public void handleIntent(Intent intent)
    {
        // Only "start_or_stop_recording" is handled: it stops a running recording, and with no
        // preview it starts one. With the preview shown, starting is left to a tap on the preview.
        switch (intent.getAction())
        {
            default:
                return;
            case "start_or_stop_recording":
                if (MyApplication.isRecording)
                {
                    stopRecording();
                    Logger.log("stopRecordingVideo done");
                    return;
                }
                // without a preview the recording starts right away
                if (!showPreview)
                {
                    MyApplication.isRecording = startRecording();
                    Logger.log("MyApplication.sRecording " + MyApplication.isRecording);
                }
                break;
        }
    }
}
