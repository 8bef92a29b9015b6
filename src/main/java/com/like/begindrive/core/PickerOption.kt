/*
 * Lets the picker view show these id–name pairs by displaying only the name.
 */
package com.like.begindrive.core

import com.contrarywind.interfaces.IPickerViewData

/**
 * 选择器选项，显示 name
 */
class PickerOption(var id: Int, var name: String) : IPickerViewData {
    override fun getPickerViewText(): String = name
}
