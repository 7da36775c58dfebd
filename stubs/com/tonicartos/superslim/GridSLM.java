// Stand-in for SuperSLiM's grid section layout (not served by any registry): its id and its
// layout params. The stand-in LayoutManager lays every section out as a plain list.
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {
    /** The grid section layout's id. */
    public static final int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {
        private int numColumns;
        private int columnWidth;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Grid layout params copied from any layout params. */
        public static LayoutParams from(ViewGroup.LayoutParams source) {
            return new LayoutParams(source);
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }
    }
}
