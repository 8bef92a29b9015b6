/*
 * Pairs a licence code with its name, which pickers display.
 */
package com.like.begindrive.feature.findds

import com.contrarywind.interfaces.IPickerViewData

data class CarType(var course: String, var name: String) : IPickerViewData {

    override fun getPickerViewText(): String = name

}
