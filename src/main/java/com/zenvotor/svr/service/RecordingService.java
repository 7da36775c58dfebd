/*
 * Hosts an optional draggable overlay with a texture view and forwards numbered commands to a
 * RecordingHandler running on its own high-priority HandlerThread. onStartCommand turns each
 * intent's "msg_key" extra into a Message whose data is the intent's extras. When the preview is
 * shown, message 0 is held back until the texture exists and is then sent by the surface listener.
 * The stop button and onDestroy during a recording also send message 0. getSurfaceTexture exposes
 * the preview texture, or null when there is no preview.
 */
package com.zenvotor.svr.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.zenvotor.svr.MyApplication;
import com.zenvotor.svr.utils.AutoFitTextureView;
import com.mediacoding.background.videorecorder.R;

public class RecordingService extends Service {

    /**
     * Used both as the log tag and as the worker thread's name.
     */
    public static final String TAG = RecordingService.class.getSimpleName();

    /**
     * Created in onCreate before any onStartCommand call, so it is ready when the first intent
     * arrives.
     */
    private RecordingHandler handler;
    private Looper looper;

    private View overlayView;
    private WindowManager windowManager;
    private AutoFitTextureView textureView;
    private boolean showPreview;

    /**
     * The texture saved by the listener, which getSurfaceTexture prefers over asking the view.
     */
    private SurfaceTexture surfaceTexture;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        // The preview defaults to on when the "havePreview" key has never been stored.
        showPreview = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("havePreview", true);
        if(showPreview) {
            // initialize the HUD view
            overlayView = LayoutInflater.from(this).inflate(R.layout.layout_preview, null);
            // initialize overlay view parameters
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // set the position of the window on screen
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            // The window starts 100 pixels below the top edge.
            params.y = 100;
            // obtain an instance of WindowManager
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // add the overlay to the WindowManager
            windowManager.addView(overlayView, params);

            this.textureView = (AutoFitTextureView) this.overlayView.findViewById(R.id.texture);
            // set stop button action

            this.overlayView.findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sent on the worker thread's queue, not handled on the UI thread.
                    Message m = handler.obtainMessage();
                    m.what = 0;
                    handler.sendMessage(m);
                }
            });

            // set function to make the overlay draggable
            this.overlayView.findViewById(R.id.root_container).setOnTouchListener(new View.OnTouchListener() {

                private int startX;
                private int startY;
                private float touchRawX;
                private float touchRawY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Window at (0,100), finger down at raw (50,300), moved to (80,350): the
                    // window goes to (30,150).
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            this.startX = params.x;
                            this.startY = params.y;
                            this.touchRawX = event.getRawX();
                            this.touchRawY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // move the window
                            params.x = this.startX + (int)(event.getRawX() - touchRawX);
                            params.y = this.startY + (int)(event.getRawY() - touchRawY);
                            windowManager.updateViewLayout(overlayView, params);
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        // getLooper waits until the started thread's looper exists, so the handler can be bound to
        // it straight away.
        HandlerThread ht = new HandlerThread(TAG, Process.THREAD_PRIORITY_URGENT_DISPLAY);
        ht.start();
        looper = ht.getLooper();
        handler = new RecordingHandler(looper, this);
    }

    /**
     * Set the aspect ratio of the AutoFitTextureView to the screen size.
     */
    private void adjustTextureSize() {

        Point screenSize = new Point();
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        display.getSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        // The aspect ratio follows the current display size, for example 1080x1920 in portrait.
        this.textureView.setAspectRatio(screenWidth, screenHeight);
    }

    public SurfaceTexture getSurfaceTexture() {
        SurfaceTexture out = null;
        if(showPreview) {
            if (surfaceTexture != null) {
                out = surfaceTexture;
            } else {
                // The view's texture is null until it becomes available.
                out = this.textureView.getSurfaceTexture();
            }
        }
        return out;
    }

    /**
     * Attached only when message 0 arrives before the texture is ready; it saves the texture and
     * then sends message 0 itself.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // save the surface texture
            surfaceTexture = surface;
            // fit the texture to the device screen size
            adjustTextureSize();
            // send message 0 to the handler
            Message m = RecordingService.this.handler.obtainMessage();
            m.what = 0;
            RecordingService.this.handler.sendMessage(m);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the view release the texture itself once it is destroyed.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(intent != null) {

            Log.d(TAG, "onStartCommand = " + intent.getIntExtra("msg_key", -1));

            // extract values from the intent
            Message m = handler.obtainMessage();
            // A missing "msg_key" gives -1, and the intent is then ignored.
            m.what = intent.getIntExtra("msg_key", -1);
            m.setData(intent.getExtras());

            if(m.what != -1) {
                if(showPreview && m.what == 0) {
                    // message 0 needs the surface to be available
                    if(this.textureView.isAvailable()) {
                        handler.sendMessage(m);
                    } else {
                        // wait for the surface, the listener then sends message 0
                        this.textureView.setSurfaceTextureListener(this.surfaceListener);
                    }
                } else {
                    // pass the message to the handler
                    handler.sendMessage(m);
                }
            }
        }
        // do not restart the service if killed
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        // remove the HUD
        if(showPreview) {
            // Any release failure is ignored so the overlay is still removed.
            try { this.textureView.getSurfaceTexture().release(); } catch (Throwable ignore) { }
            this.textureView = null;
            if(this.overlayView != null) {
                windowManager.removeView(this.overlayView);
            }
        }

        // make sure the recording is gracefully stopped
        if(MyApplication.isRecording) {
            // Message 0 is sent to the worker thread while recording, so the recording is ended
            // there rather than on this thread.
            if (handler != null) {
                Message m = handler.obtainMessage();
                m.what = 0;
                handler.sendMessage(m);
            }
        }
        super.onDestroy();
    }
}
