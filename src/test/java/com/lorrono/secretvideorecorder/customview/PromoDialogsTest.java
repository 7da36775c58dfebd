/*
 * Drives the pro-version prompt and the fan page prompt on a plain activity and checks when each
 * dialog appears, from counters kept in default shared preferences. The pro prompt keeps its count
 * in show_pro_cnt; the fan page prompt is keyed on the record number passed in and stops for good
 * once ask_fanpage is false.
 */
package com.lorrono.secretvideorecorder.customview;

import android.app.Activity;
import android.app.Dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorrono.secretvideorecorder.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoDialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        Host.setUp();
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Takes the latest dialog and resets the record, so each check sees only dialogs opened since
     * the last one; an absent or dismissed dialog gives null.
     */
    private static MaterialDialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return dialog != null && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    @Test
    public void theProPromptShowsOnTheFifthCallAndNeutralBringsItBack() {
        for (int call = 1; call <= 4; call++) {
            PromoDialogs.showProPrompt(activity);
            assertNull(shown());
        }
        PromoDialogs.showProPrompt(activity);
        MaterialDialog dialog = shown();
        // After the fifth call, which shows the prompt, the stored count is 6.
        assertEquals(6, Host.prefs().getInt("show_pro_cnt", 0));
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        // Neutral sets the count back to 3, so two more calls stay silent and the third shows the
        // prompt again.
        assertEquals(3, Host.prefs().getInt("show_pro_cnt", 0));

        PromoDialogs.showProPrompt(activity);
        PromoDialogs.showProPrompt(activity);
        assertNull(shown());
        PromoDialogs.showProPrompt(activity);
        shown().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.lorrono.secretvideorecorder.pro",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theCountStopsAtTen() {
        // Starting at 9, two calls leave the count at 10 with no prompt: the count stops at 10 and
        // stays silent there.
        Host.prefs().edit().putInt("show_pro_cnt", 9).commit();
        PromoDialogs.showProPrompt(activity);
        PromoDialogs.showProPrompt(activity);
        assertEquals(10, Host.prefs().getInt("show_pro_cnt", 0));
        assertNull(shown());
    }

    @Test
    public void theFanPageAsksEveryFourthRecordUntilFollowed() {
        // Record numbers 0 and 4 ask and 3 does not, following multiples of four.
        assertTrue(PromoDialogs.maybeShowFanpage(activity, 0));
        assertFalse(PromoDialogs.maybeShowFanpage(activity, 3));
        assertTrue(PromoDialogs.maybeShowFanpage(activity, 4));
        shown().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://www.facebook.com/examplepage",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Following the page stores false, after which 8, a multiple of four, no longer asks.
        assertFalse(Host.prefs().getBoolean("ask_fanpage", true));
        assertFalse(PromoDialogs.maybeShowFanpage(activity, 8));
        assertNull(shown());
    }
}
