// Stand-in for Android-PickerView's TimePickerBuilder: builds TimePickerView, a date dialog.
// Only year, month and day are picked (the only type the app asks for); spacing and dialog mode have no counterpart.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) { return this; }

    public TimePickerBuilder setType(boolean[] type) { return this; }

    public TimePickerBuilder isDialog(boolean dialog) { return this; }

    public TimePickerView build() { return new TimePickerView(context, listener); }
}
