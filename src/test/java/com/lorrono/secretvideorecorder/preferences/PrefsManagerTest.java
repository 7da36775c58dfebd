/*
 * Checks that the preferences singleton is already initialised when a test starts, that calling
 * init again keeps the same SharedPreferences instance, and that each typed put is read back
 * unchanged by the matching getter.
 */
package com.lorrono.secretvideorecorder.preferences;

import android.content.SharedPreferences;

import com.lorrono.secretvideorecorder.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    @Test
    public void initIsOnceAndPutValuesAreReadBack() {
        PrefsManager prefs = PrefsManager.getInstance();
        assertTrue(prefs.isInitialized());
        SharedPreferences first = prefs.getPrefs();
        // A second init must not replace the backing store; assertSame compares identity, so even
        // an equal new instance would fail.
        PrefsManager.init(Host.app());
        assertSame(first, prefs.getPrefs());

        prefs.putString("s", "text");
        prefs.putBoolean("b", true);
        prefs.putInt("i", 7);
        // 1L << 40 is 1099511627776, above Integer.MAX_VALUE, so a value passed through an int
        // would not read back.
        prefs.putLong("l", 1L << 40);
        prefs.putFloat("f", 0.5f);
        assertEquals("text", prefs.getString("s", null));
        assertTrue(prefs.getBoolean("b", false));
        assertEquals(7, prefs.getInt("i", 0));
        assertEquals(1L << 40, prefs.getLong("l", 0));
        assertEquals(0.5f, prefs.getFloat("f", 0), 0f);
    }
}
