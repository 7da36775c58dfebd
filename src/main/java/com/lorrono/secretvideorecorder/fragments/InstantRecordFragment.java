/*
 * The record screen: the button sends command 0 to the recorder through
 * AppUtils.sendRecordingCommandWithReceiver, and statusReceiver turns the broadcasts that come
 * back into icon, timer and error-dialog changes. The receiver listens for an action equal to the
 * package name from onStart to onStop, and onStart also asks for an ad. onResume forwards a
 * msg_key carried by the launching intent once and restarts the timer if MyApplication.isRecording
 * is set. The timer redraws each second from CameraRecorder.recordStartTime, read under
 * CameraRecorder.recordLock.
 */
package com.lorrono.secretvideorecorder.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.secretvideorecorder.service.CameraRecorder;
import com.lorrono.secretvideorecorder.util.AppUtils;
import com.lorrono.secretvideorecorder.util.InterstitialAdHelper;
import com.mediacoding.background.videorecorder.R;
import com.zenvotor.svr.MyApplication;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

public class InstantRecordFragment extends Fragment implements View.OnClickListener, Runnable {
    public static final String TAG = InstantRecordFragment.class.getSimpleName();
    ImageView recordButton;
    TextView timerView;
    /**
     * Keeps startTimer from posting the runnable twice, which would update the text two times a
     * second.
     */
    boolean timerRunning;
    Handler handler;
    /**
     * Status codes read from the "msg_key" extra: positive for state changes and the ad, negative
     * for errors. MSG_SHOW_AD is also sent out as a command in onStart.
     */
    public static final int MSG_RECORD_STARTED = 1;
    public static final int MSG_RECORD_STOPPED = 2;
    public static final int MSG_SHOW_AD = 3;
    public static final int MSG_ERROR_UNKNOWN = -1;
    public static final int MSG_ERROR_DEVICE = -2;
    public static final int MSG_ERROR_NO_SPACE = -3;


    /**
     * Every case except MSG_SHOW_AD makes the button clickable again after onClick disabled it.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive");
            if (intent != null) {
                int msg_key = intent.getIntExtra("msg_key", -1);
                // -1 is also MSG_ERROR_UNKNOWN, so an answer is told by its extra.
                if (intent.hasExtra("msg_key")) {
                    switch (msg_key) {
                        // Recording started: spinning icon and running timer.
                        case MSG_RECORD_STARTED:
                            showRecordingIcon();
                            startTimer();
                            recordButton.setClickable(true);
                            break;
                        case MSG_RECORD_STOPPED:
                            showRecordedIcon();
                            stopTimer();
                            recordButton.setClickable(true);
                            break;
                        // Each error case resets the icon, which also stops the timer, then shows
                        // its message in a dialog.
                        case MSG_ERROR_UNKNOWN:
                            showRecordedIcon();
                            AppUtils.showTextDialog(getActivity(), getString(R.string.error),
                                    getString(R.string.dialog_04));
                            recordButton.setClickable(true);
                            break;
                        case MSG_ERROR_DEVICE:
                            showRecordedIcon();
                            AppUtils.showTextDialog(getActivity(), getString(R.string.error),
                                    getString(R.string.dialog_05));
                            recordButton.setClickable(true);
                            break;
                        case MSG_ERROR_NO_SPACE:
                            showRecordedIcon();
                            AppUtils.showTextDialog(getActivity(), getString(R.string.error),
                                    "Not enough free space storage for recording");
                            recordButton.setClickable(true);
                            break;
                        // The ad is loaded and show is called right after; the button state is not
                        // touched.
                        case MSG_SHOW_AD:
                            InterstitialAdHelper interstitialAd = new InterstitialAdHelper(getActivity());
                            interstitialAd.loadAd();
                            interstitialAd.show();
                            break;
                    }

                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.instant_record_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recordButton = (ImageView) view.findViewById(R.id.record_img);
        recordButton.setOnClickListener(this);
        timerView = (TextView) view.findViewById(R.id.description);
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("Starting InstantRecordFragment");
        // The filter action is the package name, the same string passed with each command, so the
        // service's replies come back to this receiver.
        getActivity().registerReceiver(statusReceiver, new IntentFilter(getActivity().getPackageName()));
        AppUtils.sendRecordingCommandWithReceiver(getActivity(), MSG_SHOW_AD, getActivity().getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        Intent openIntent = getActivity().getIntent();
        if (openIntent != null) {
            Log.d(TAG, "intent !=null");

            int msg = openIntent.getIntExtra("msg_key", -1);
            // Example: an intent carrying msg_key 2 sends MSG_RECORD_STOPPED as a command, but one
            // carrying -1, or no extra at all, sends nothing.
            if (msg != -1) {
                Log.d(TAG, "sending msg = " + msg);
                AppUtils.sendRecordingCommandWithReceiver(getActivity(), msg, getActivity().getPackageName());
            }
            // clear the intent so its message is sent only once
            getActivity().setIntent(null);
        }
        // A recording that was already running when the screen came back gets its timer going
        // again.
        if (MyApplication.isRecording) {
            startTimer();
        }

    }

    /**
     * The handler is created lazily because stopTimer nulls it. The view is made visible on every
     * call, but the runnable is posted only when the timer isn't already running.
     */
    private void startTimer() {

        if (handler == null) {
            handler = new Handler();
        }
        timerView.setVisibility(View.VISIBLE);
        if (!timerRunning) {
            handler.post(this);
        }
        timerRunning = true;

    }

    /**
     * Removing the callbacks before nulling the handler ends the one-second loop in run; INVISIBLE
     * keeps the text's layout space.
     */
    private void stopTimer() {
        if (handler != null) {
            handler.removeCallbacks(this);
            handler = null;
        }
        timerView.setVisibility(View.INVISIBLE);
        timerRunning = false;

    }

    /**
     * Shows the time since recording began. Example: if recordStartTime was 65,000 ms ago,
     * formatDuration gets 65000. It then reposts itself every 1000 ms until stopTimer removes it.
     */
    @Override
    public void run() {
        long duration;
        synchronized (CameraRecorder.recordLock) {
            duration = System.currentTimeMillis() - CameraRecorder.recordStartTime;
            timerView.setText(AppUtils.formatDuration(duration));
            handler.postDelayed(this, 1000);
        }
    }

    /**
     * Used for stop and every error; it also stops the timer, so the receiver's cases don't need
     * to.
     */
    private void showRecordedIcon() {

        recordButton.setImageResource(R.drawable.recorded_icon);
        recordButton.clearAnimation();

        stopTimer();

    }

    private void showRecordingIcon() {

        recordButton.setImageResource(R.drawable.record_icon);
        animateRecordIcon(recordButton);

    }

    /**
     * The timer is stopped before the receiver is unregistered, so nothing keeps posting while the
     * screen is not started.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
        getActivity().unregisterReceiver(statusReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record_img) {
            // The button stays unclickable until a status broadcast re-enables it, which keeps a
            // second command from going out while one is pending.
            AppUtils.sendRecordingCommandWithReceiver(getActivity(), 0, getActivity().getPackageName());

            v.setClickable(false);
            if (MyApplication.isRecording) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // "first_stop" defaults to true, so the rate dialog is set up only on the first
                // stop and never again once the flag is written false.
                boolean firstStop = prefs.getBoolean("first_stop", true);
                if (firstStop) {
                    setUpRateDialog();
                    AppRate.showRateDialogIfMeetsConditions(getActivity());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("first_stop", false);
                    editor.apply();
                }

            }
        }
    }


    /**
     * Sets AppRate to no install-day wait, one launch and a 99-day reminder interval, with an
     * empty button listener; monitor records this launch before showRateDialogIfMeetsConditions
     * checks the conditions.
     */
    private void setUpRateDialog() {
        AppRate.with(getActivity())
                .setInstallDays(0)
                .setLaunchTimes(1)
                .setRemindInterval(99)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int i) {

                    }
                })
                .monitor();
    }


    private void animateRecordIcon(View view) {

        // The rotation runs from 0 to 359 degrees around the view centre, taking 3 s per turn and
        // repeating until showRecordedIcon clears it.
        RotateAnimation anim = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(3000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        view.startAnimation(anim);


    }


}
