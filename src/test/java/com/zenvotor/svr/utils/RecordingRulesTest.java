/*
 * Plain JUnit checks, run without Robolectric, of pure helpers: elapsed-time text, camera
 * orientation arithmetic and aspect-ratio fitting.
 */
package com.zenvotor.svr.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecordingRulesTest {

    @Test
    public void elapsedTimeReadsMinutesThenHours() {
        // Under an hour the text is minutes:seconds, and from 3600 s on it gains hours; for
        // example, 3725 s is 1:02:05.
        assertEquals("0:00", TimeFormatUtils.format(0));
        assertEquals("1:05", TimeFormatUtils.format(65));
        assertEquals("59:59", TimeFormatUtils.format(3599));
        assertEquals("1:02:05", TimeFormatUtils.format(3725));
    }

    @Test
    public void theOrientationHintTurnsWithAFrontCameraAndAgainstABackOne() {
        // Back camera subtracts the display angle: 90-0, 90-90, and 90-270 wrapped to 180; front
        // camera adds it: 270+0, and 270+90 wrapped to 0.
        assertEquals(90, CameraOrientation.computeOrientation(90, 0, false));
        assertEquals(0, CameraOrientation.computeOrientation(90, 90, false));
        assertEquals(180, CameraOrientation.computeOrientation(90, 270, false));
        assertEquals(270, CameraOrientation.computeOrientation(270, 0, true));
        assertEquals(0, CameraOrientation.computeOrientation(270, 90, true));
        // Mirroring turns 270 into 90 and leaves 0 alone; of the four right angles, 0 and 180 need
        // a mirror and 90 and 270 do not.
        assertEquals(90, CameraOrientation.mirrorOrientation(270));
        assertEquals(0, CameraOrientation.mirrorOrientation(0));
        assertTrue(CameraOrientation.requiresMirror(0) && CameraOrientation.requiresMirror(180));
        assertFalse(CameraOrientation.requiresMirror(90) || CameraOrientation.requiresMirror(270));
    }

    @Test
    public void aRatioFitsInsideTheOfferedSpace() {
        // 16:9 in a 1000x1000 box keeps the width and gives a height of 1000*9/16 = 562 after
        // integer division, 9:16 swaps the two sides, and a 0:0 ratio returns the offered size
        // unchanged.
        assertArrayEquals(new int[]{1000, 562}, AutoFitTextureView.fit(1000, 1000, 16, 9));
        assertArrayEquals(new int[]{562, 1000}, AutoFitTextureView.fit(1000, 1000, 9, 16));
        assertArrayEquals(new int[]{300, 200}, AutoFitTextureView.fit(300, 200, 0, 0));
    }
}
