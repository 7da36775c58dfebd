/*
 * Shows a toast at once with the given text and duration, built on the given context.
 */
package com.zenvotor.svr.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
