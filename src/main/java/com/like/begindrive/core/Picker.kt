/*
 * Builds and shows wheel pickers. The options picker has one level, and its view is returned so
 * the caller can later dismiss or refill it. The date picker always appears as a dialog.
 */
package com.like.begindrive.core

import android.content.Context

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class Picker {
    fun <T> showOptionsPicker(
        context: Context,
        data: List<T>,
        isDialog: Boolean = false,
        listener: OnOptionsSelectListener
    ): OptionsPickerView<T> {
        // Uses the same 2.5 line-spacing multiplier as showTimePicker, so both pickers look alike.
        val pvOptions = OptionsPickerBuilder(context, listener)
            .setLineSpacingMultiplier(2.5f)
            .isDialog(isDialog)
            .build<T>()
        pvOptions.setPicker(data)
        pvOptions.show()

        return pvOptions
    }

    fun showTimePicker(context: Context, listener: OnTimeSelectListener) {
        // The type flags show the year, month and day wheels and hide hour, minute and second, so
        // only a calendar date is chosen.
        TimePickerBuilder(context, listener)
            .setLineSpacingMultiplier(2.5f)
            .setType(booleanArrayOf(true, true, true, false, false, false)) // 年月日 时分秒
            .isDialog(true)
            .build()
            .show()
    }

    companion object {
        val INSTANCE = Picker()
    }
}
