/*
 * Drives the main activity under Robolectric to check when ads and the rate dialog appear. A
 * banner is attached to the adView container only after the main looper advances one second. An
 * interstitial load is logged when the stored opening counter reaches a certain point, and the
 * record panel requests and shows an interstitial. The rate dialog shows only after the first
 * record-stop cycle. Each test resets shared state through Host.setUp and reads results from the
 * Robolectric log buffer and the preferences.
 */
package com.lorrono.secretvideorecorder.util;

import android.app.Dialog;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.lorrono.secretvideorecorder.Host;
import com.lorrono.secretvideorecorder.activity.FunctionActivity;
import com.mediacoding.background.videorecorder.R;
import com.zenvotor.svr.service.RecordingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    /**
     * True if any message logged under the tag contains the text; a substring match, so whole log
     * lines need not be known.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theListShowsABannerAfterASecondAndAnInterstitialOnEveryFifthOpening() {
        Host.prefs().edit().putInt("show_admob_folder", 4).commit();
        FunctionActivity activity = Host.launch().get();
        ViewGroup adView = (ViewGroup) activity.findViewById(R.id.adView);
        assertEquals(0, adView.getChildCount());
        // Advancing the main looper one second runs the delayed banner insertion; before that the
        // container has no children.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(adView.getChildAt(0) instanceof AdView);
        assertTrue(logged(AdView.TAG, "banner"));
        assertFalse(logged("INTERSTITIAL", "Loading"));

        // Each launch adds one to the counter (4 becomes 6 over two launches), and only this
        // second launch logs an interstitial load.
        Host.launch();
        assertTrue(logged("INTERSTITIAL", "Loading"));
        assertEquals(6, Host.prefs().getInt("show_admob_folder", 0));
    }

    @Test
    public void theRecordPanelAsksForAnAdAndShowsItWhenTheServiceAnswers() {
        Host.launch();
        Host.runServices();
        assertTrue(logged("INTERSTITIAL", "Loading"));
        // The second log line records that show() was called before loading finished; the test
        // accepts that, and no RecordingService is left running afterwards.
        assertTrue(logged("INTERSTITIAL", "NOT Done loading but show() called"));
        assertNull(Host.service(RecordingService.class));
    }

    @Test
    public void theFirstStopShowsTheRateDialogOnce() {
        // With preview off, each pair of clicks starts and stops a recording straight from the
        // record button.
        Host.prefs().edit().putBoolean("havePreview", false).commit();
        Host.giveCameraAndSpace(1024);
        FunctionActivity activity = Host.launch().get();
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.record_img).performClick();
            Host.runServices();
            activity.findViewById(R.id.record_img).performClick();
            Host.runServices();
            Dialog rate = ShadowAlertDialog.getLatestAlertDialog();
            // Only the first cycle (i == 0) must leave a showing dialog, and the second must show
            // none, while first_stop reads false after both.
            assertEquals(i == 0, rate != null && rate.isShowing());
            if (rate != null) {
                rate.dismiss();
            }
            assertFalse(Host.prefs().getBoolean("first_stop", true));
        }
    }
}
