/*
 * A SwitchCompat that replaces its background with a selector drawable as soon as it is
 * constructed from XML attributes.
 */
package com.lorrono.secretvideorecorder.customview;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.mediacoding.background.videorecorder.R;

public class MySwitch extends SwitchCompat {
    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySelectorBackground();
    }

    private void applySelectorBackground() {
        setBackgroundResource(R.drawable.selector_01);
    }
}
