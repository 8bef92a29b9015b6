// Stand-in for Android-PickerView's OptionsPickerView: a single-choice list dialog of the options
// (IPickerViewData's text, else toString()); tapping one dismisses it and reports that index.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;
import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();
    private int selected;
    private AlertDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> items) { this.items = items; }

    public void setSelectOptions(int option1) {
        selected = option1;
        if (dialog != null) dialog.getListView().setItemChecked(option1, true);
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            T item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // A tap reports the pick at once and closes the dialog; the library's wheel picker reports
        // only when its confirm button is pressed.
        dialog = new AlertDialog.Builder(context).setSingleChoiceItems(labels, selected, (d, which) -> {
            d.dismiss();
            listener.onOptionsSelect(which, 0, 0, dialog.getListView());
        }).show();
    }
}
