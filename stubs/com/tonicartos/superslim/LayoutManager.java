// Stand-in for SuperSLiM's sectioned layout manager (not served by any registry): it lays the
// rows, section headers and items alike, out one after another in adapter order, on RecyclerView's
// LinearLayoutManager.
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context);
    }

    /** A row's section layout and the position of its section's header. */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        private int sectionLayout;
        private int firstPosition;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }

        /** Sets the section layout. */
        public void setSlm(int sectionLayout) {
            this.sectionLayout = sectionLayout;
        }

        /** Sets the position of the section's header. */
        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
