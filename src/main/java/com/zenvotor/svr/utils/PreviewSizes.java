package com.zenvotor.svr.utils;

/**
 * A preview size that replaces the computed one when both sides are set.
 */
public class PreviewSizes {
    public static int customWidth;
    public static int customHeight;

    public static boolean hasCustom() {
        return customWidth > 0 && customHeight > 0;
    }
}
