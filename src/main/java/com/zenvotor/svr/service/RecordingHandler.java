package com.zenvotor.svr.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrono.secretvideorecorder.fragments.InstantRecordFragment;
import com.lorrono.secretvideorecorder.service.CameraRecorder;
import com.lorrono.secretvideorecorder.util.AppUtils;
import com.zenvotor.svr.MyApplication;
import com.zenvotor.svr.fragment.MainFragment;
import com.zenvotor.svr.utils.Logger;

/**
 * Carries out RecordingService's commands: 0 toggles the recording through
 * CameraRecordingService, MSG_SHOW_AD is answered at once. Answers, and what
 * CameraRecordingService reports through MainFragment.handler, go back to the record panel as
 * "msg_key" codes through the "receiver" PendingIntent of the commands.
 */
public class RecordingHandler extends Handler {

    /**
     * A recording is not started with less free space than this, in MB.
     */
    public static final long MIN_FREE_SPACE_MB = 100;

    /**
     * The last receiver a command brought. Static, because the texture listener's message 0
     * carries none, and a new service instance makes a new handler.
     */
    private static PendingIntent receiver;

    private final RecordingService service;

    public RecordingHandler(Looper looper, RecordingService service) {
        super(looper);
        this.service = service;
        MainFragment.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        synchronized (CameraRecorder.recordLock) {
                            CameraRecorder.recordStartTime = System.currentTimeMillis();
                        }
                        answer(InstantRecordFragment.MSG_RECORD_STARTED);
                        break;
                    case 2:
                        answer(InstantRecordFragment.MSG_RECORD_STOPPED);
                        stopIfIdle();
                        break;
                    case 4:
                        answer(InstantRecordFragment.MSG_ERROR_DEVICE);
                        stopIfIdle();
                        break;
                    default:
                        // 3, the elapsed seconds: the panel times the recording itself.
                        break;
                }
            }
        };
    }

    @Override
    public void handleMessage(Message msg) {
        PendingIntent given = msg.getData().getParcelable("receiver");
        if (given != null) {
            receiver = given;
        }
        boolean starting = false;
        switch (msg.what) {
            case 0:
                if (!MyApplication.isRecording && AppUtils.getAvailableSpaceMb() < MIN_FREE_SPACE_MB) {
                    answer(InstantRecordFragment.MSG_ERROR_NO_SPACE);
                    break;
                }
                starting = !MyApplication.isRecording;
                Intent intent = new Intent(service, CameraRecordingService.class);
                intent.setAction("start_or_stop_recording");
                service.startService(intent);
                break;
            case InstantRecordFragment.MSG_SHOW_AD:
                answer(InstantRecordFragment.MSG_SHOW_AD);
                break;
            default:
                break;
        }
        // A start is still under way; a stop ends the service when CameraRecordingService reports it.
        if (!starting) {
            stopIfIdle();
        }
    }

    private void stopIfIdle() {
        if (!MyApplication.isRecording) {
            service.stopSelf();
        }
    }

    private void answer(int code) {
        if (receiver == null) {
            return;
        }
        try {
            receiver.send(service, 0, new Intent().putExtra("msg_key", code));
        } catch (PendingIntent.CanceledException e) {
            Logger.log("The record panel's receiver is gone: " + e.getMessage());
        }
    }
}
