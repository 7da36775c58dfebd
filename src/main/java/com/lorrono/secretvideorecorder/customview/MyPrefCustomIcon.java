/*
 * A dialog preference that lets the user pick one of twelve icons from a grid and stores the
 * chosen grid position as an int, with -1 meaning none. The dialog's positive button is hidden
 * when the dialog is shown. Tapping a grid cell records the position and clicks that hidden
 * button, so one tap confirms the choice. onDialogClosed then stores the position on a positive
 * result and resets it to -1 otherwise, and the summary shows whether a value is set.
 */
package com.lorrono.secretvideorecorder.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mediacoding.background.videorecorder.R;

public class MyPrefCustomIcon extends MyPrefDialog {
    public static final String TAG =
            MyPrefCustomIcon.class.getSimpleName();

    /**
     * Grid position of the chosen icon, 0 to 11, or -1 when none; it is an index into
     * IconAdapter's array, not a drawable id.
     */
    int selectedIcon = -1;

    public MyPrefCustomIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        GridView gridView = (GridView) v.findViewById(R.id.grid_view);
        // Re-read from storage so the adapter highlights the position that is currently persisted.
        selectedIcon = getPersistedInt(-1);
        gridView.setAdapter(new IconAdapter(getContext(), selectedIcon));
        gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "selected " + position);
                // Stored before the click below, because the positive close handler persists
                // whatever this field holds.
                selectedIcon = position;
                ((MaterialDialog) getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            }
        });
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        ((MaterialDialog)getDialog()).getActionButton(DialogAction.POSITIVE).setVisibility(View.GONE);
    }

    @Override
    protected void onBindView(View view) {
        // Refreshed from storage before the base binding, so the summary set here is the one
        // shown.
        selectedIcon = getPersistedInt(-1);
        updateSummary();
        super.onBindView(view);
    }

    private void updateSummary() {
        if (selectedIcon != -1)
            setSummary(R.string.changed);
        else
            setSummary(R.string.not_set);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            persistInt(selectedIcon);
            updateSummary();
        } else {
            // Any close that is not positive clears the stored choice back to -1 rather than
            // keeping the previous icon.
            persistInt(-1);
            selectedIcon = -1;
            updateSummary();
        }
    }

    /**
     * Supplies the twelve icon cells and shades the one whose position matches the value given at
     * construction; the highlight stays fixed for the adapter's lifetime.
     */
    private static class IconAdapter extends BaseAdapter {
        Context context;
        int selectedPosition;
        int[] icons = new int[] {
                R.drawable.emo_01,
                R.drawable.emo_02,
                R.drawable.emo_03,
                R.drawable.emo_04,
                R.drawable.emo_05,
                R.drawable.emo_06,
                R.drawable.emo_07,
                R.drawable.emo_08,
                R.drawable.emo_09,
                R.drawable.emo_10,
                R.drawable.emo_11,
                R.drawable.emo_12};

        public IconAdapter(Context context, int selectedPosition) {
            this.context = context;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return icons.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null)
                v = LayoutInflater.from(context).inflate(R.layout.item_custom_icon, null);

            // Every bind sets the background, so a recycled cell keeps no other position's
            // highlight.
            if (selectedPosition == position) {
                Log.d(TAG, "noobbbbbbbbbbbbbbbbbbbb");
                v.setBackgroundColor(context.getResources().getColor(R.color.light_gray_half_transparent));
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }

            ImageView imageView = (ImageView) v.findViewById(R.id.image);
            imageView.setImageResource(icons[position]);
            return v;
        }
    }
}
