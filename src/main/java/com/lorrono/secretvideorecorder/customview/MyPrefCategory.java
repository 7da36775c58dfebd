/*
 * A preference category header that restyles its title after the framework binds it, with grey
 * text at the app's normal font size.
 */
package com.lorrono.secretvideorecorder.customview;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.mediacoding.background.videorecorder.R;

public class MyPrefCategory extends PreferenceCategory {
    public MyPrefCategory(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);

        final TextView titleView = (TextView)view.findViewById(android.R.id.title);

        if (titleView != null) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.grey));
            // getDimension already returns pixels, so the size is applied in pixel units; passing
            // it as sp would scale it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                    .getDimension(R.dimen.font_normal));
        }
    }
}
