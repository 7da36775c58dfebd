/*
 * Base class for the app's dialog preferences: it builds the dialog body by inflating the
 * preference's dialog layout resource, and returns null when no layout is set (resource id 0).
 */
package com.lorrono.secretvideorecorder.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.prefs.MaterialDialogPreference;

public class MyPrefDialog extends MaterialDialogPreference {
    public MyPrefDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        View view = null;
        int res = getDialogLayoutResource();
        if (res == 0)
            Log.d("TAG", "layout res == 0");
        else {
            LayoutInflater inflater =
                    LayoutInflater.from(getContext());
            Log.d("TAG", "inflating view");

            // Inflated with no parent, since the dialog attaches the view itself.
            view = inflater.inflate(res, null);
        }

        return view;
    }
}
