// Stand-in for Android-PickerView's OptionsPickerBuilder: builds the list dialog of OptionsPickerView.
// Line spacing and dialog mode have no counterpart there (it is always a dialog).
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) { return this; }

    public OptionsPickerBuilder isDialog(boolean dialog) { return this; }

    public <T> OptionsPickerView<T> build() { return new OptionsPickerView<>(context, listener); }
}
