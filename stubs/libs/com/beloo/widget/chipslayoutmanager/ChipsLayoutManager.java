// Stand-in for ChipsLayoutManager: chips laid left to right in rows that wrap, handed on to the served
// FlexboxLayoutManager (com.google.android.flexbox:flexbox) with a wrapping row direction. HORIZONTAL and
// STRATEGY_DEFAULT (rows packed from the start) are the only settings the app asks for.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

public class ChipsLayoutManager extends FlexboxLayoutManager {
    public static final int HORIZONTAL = 1;
    public static final int STRATEGY_DEFAULT = 1;

    private ChipsLayoutManager(Context context) { super(context, FlexDirection.ROW, FlexWrap.WRAP); }

    public static Builder newBuilder(Context context) { return new Builder(context); }

    public static class Builder {
        private final Context context;

        private Builder(Context context) { this.context = context; }

        public Builder setOrientation(int orientation) { return this; }

        public Builder setRowStrategy(int strategy) { return this; }

        public ChipsLayoutManager build() { return new ChipsLayoutManager(context); }
    }
}
