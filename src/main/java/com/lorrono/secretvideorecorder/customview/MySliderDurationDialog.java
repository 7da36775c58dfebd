/*
 * A dialog preference for a duration in minutes, edited with a slider. onBindView loads the
 * persisted value, or the resource default, into a field and the summary. The dialog then seeds
 * the slider and label from that field, and each slider move overwrites it. A positive close
 * persists the field; a negative close stores nothing.
 */
package com.lorrono.secretvideorecorder.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorrono.secretvideorecorder.util.AppUtils;
import com.gc.materialdesign.views.Slider;
import com.mediacoding.background.videorecorder.R;

public class MySliderDurationDialog extends MyPrefDialog {

    /**
     * Working value in minutes, shared by binding, the slider listener and the close handler.
     */
    int duration;

    public MySliderDurationDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        final Slider slider = (Slider) v.findViewById(R.id.slider);
        final TextView numberIndicator = (TextView)
                v.findViewById(R.id.number_indicator);
        numberIndicator.setText(duration + " " +
                getContext().getString(R.string.minute));
        // The maximum is set by AppUtils and the minimum comes from a resource, both before the
        // stored value is applied.
        AppUtils.setupSliderMax(slider);
        slider.setMin(getContext().getResources().getInteger(R.integer.min_duration));
        slider.setValue(duration);
        slider.setOnValueChangedListener(new
                                                 Slider.OnValueChangedListener() {
                                                     @Override
                                                     public void onValueChanged(int value) {
                                                         numberIndicator.setText(value + " " +
                                                                 getContext().getString(R.string.minute));
                                                         // Only the field changes here; nothing is persisted
                                                         // until the dialog closes positively.
                                                         duration = value;
                                                     }
                                                 });
    }

    @Override
    protected void onBindView(View view) {
        Log.d("PrefDialog", "onBindView");
        // Read before super.onBindView so the summary is current when the row is bound; with
        // nothing stored, the default resource value is used.
        duration = getPersistedInt(getContext().getResources()
                .getInteger(R.integer.default_duration));
        setSummary(duration + " " +
                getContext().getString(R.string.minute));
        super.onBindView(view);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            persistInt(duration);
            setSummary(duration + " " +
                    getContext().getString(R.string.minute));
        }
    }
}
