/*
 * Gives the Robolectric tests a shared, resettable Android environment: granted permissions, a
 * media store provider, inline AsyncTasks, a camera with free storage, and a driver for the
 * services the app starts. setUp must run before each test, since it clears static state a
 * previous test leaves behind and rebuilds the media store. Tests then launch the main activity
 * with launch and call runServices after any action that starts a service. runServices and
 * destroyStopped keep the map of live service controllers that service reads, and idle follows
 * most steps so posted work finishes before results are checked.
 */
package com.lorrono.secretvideorecorder;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.zenvotor.svr.MyApplication;
import com.zenvotor.svr.fragment.MainFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import mediastore.VideoMediaProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the tests: the media store, the services the app starts, the camera
 * and free space.
 */
public final class Host {
    /**
     * Live service controllers keyed by class name; a repeated start reuses its controller, so the
     * service gets onStartCommand again without a new onCreate.
     */
    private static final Map<String, ServiceController<? extends Service>> services =
            new LinkedHashMap<String, ServiceController<? extends Service>>();
    /**
     * Grows by one per delivered start, so each onStartCommand gets a distinct start id.
     */
    private static int startId;
    private static VideoMediaProvider mediaStore;

    public static void setUp() {
        // Static fields are reset so a test starts with no recording in progress and no handler
        // left from an earlier fragment.
        MyApplication.isRecording = false;
        MainFragment.handler = null;
        // Clears the rating library's cached instance so it is built again for the current
        // application.
        ReflectionHelpers.setStaticField(hotchemi.android.rate.AppRate.class, "singleton", null);
        services.clear();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The previous test's provider is shut down before a new one is built over an empty store.
        if (mediaStore != null) {
            mediaStore.shutdown();
        }
        // Registering under MediaStore.AUTHORITY sends the app's media queries and inserts to this
        // provider.
        mediaStore = Robolectric.buildContentProvider(VideoMediaProvider.class).create(MediaStore.AUTHORITY).get();
        // AsyncTasks run inline, so their results exist as soon as the loopers are idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    public static ActivityController<FunctionActivity> launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<FunctionActivity> controller =
                Robolectric.buildActivity(FunctionActivity.class, launch).setup();
        // Runs work posted during creation so the screen is settled when returned.
        idle();
        return controller;
    }

    /** A back camera, its high quality profile and 1 GB free. */
    public static void giveCameraAndSpace(int freeMb) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Registered for camera id 0 at QUALITY_HIGH, the same id as the camera info above.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 44100, 2));
        // ShadowStatFs counts blocks of 4096 bytes, so freeMb * 256 blocks is freeMb MiB: 1024
        // gives 262144 free blocks, 1 GiB, out of 1 << 20 blocks, 4 GiB in all.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, freeMb * 256, freeMb * 256);
    }

    /** Starts each service the app asked for, as the system would, until none is pending. */
    public static void runServices() {
        // Idles first so starts queued by pending messages are seen.
        idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                // Only the first start of a class builds and creates the service.
                controller = Robolectric.buildService(serviceClass(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            idle();
            // A service that stopped itself is destroyed before the next intent, so a later start
            // of it builds a fresh instance.
            destroyStopped();
        }
    }

    /** Destroys the services that stopped themselves. */
    public static void destroyStopped() {
        // Keys are copied first because entries are removed during the loop.
        for (String name : services.keySet().toArray(new String[0])) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                idle();
            }
        }
    }

    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        // Null when the service was never started or has been destroyed.
        return controller == null ? null : cls.cast(controller.get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A started service class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /** Runs what is due on every looper, the recording service's handler thread included. */
    public static void idle() {
        // Three rounds let work hop between loopers, such as a background handler posting to the
        // main thread, which posts again; a longer chain stays pending.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The main looper is idled last in each round, after the background loopers have
                // posted to it.
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
