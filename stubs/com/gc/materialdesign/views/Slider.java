// Stand-in for the materialdesign library's slider (not served by any registry): the framework's
// SeekBar, with a value that runs from a minimum to a maximum.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    // Not initialized here: SeekBar's constructor already sets the maximum through setMax.
    private int min;
    private int max;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized void setMax(int max) {
        this.max = max;
        super.setMax(max - min);
    }

    public synchronized void setMin(int min) {
        this.min = min;
        super.setMax(max - min);
    }

    public void setValue(int value) {
        setProgress(value - min);
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onValueChanged(progress + min);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
