package com.zenvotor.svr.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that measures itself to the width to height ratio given to setAspectRatio,
 * inside the space its parent offers. With no ratio set it takes that whole space.
 */
public class AutoFitTextureView extends TextureView {

    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        super(context);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = fit(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec),
                ratioWidth, ratioHeight);
        setMeasuredDimension(size[0], size[1]);
    }

    /**
     * The largest size of the given ratio that fits in width x height; the whole space when a
     * ratio side is 0. For example 1000x1000 at 16:9 gives 1000x562.
     */
    public static int[] fit(int width, int height, int ratioWidth, int ratioHeight) {
        if (ratioWidth == 0 || ratioHeight == 0) {
            return new int[]{width, height};
        }
        if (width < height * ratioWidth / ratioHeight) {
            return new int[]{width, width * ratioHeight / ratioWidth};
        }
        return new int[]{height * ratioWidth / ratioHeight, height};
    }
}
