/*
 * A city key and name; the picker shows the name.
 */
package com.like.begindrive.feature.usedcar.carfilter

import com.contrarywind.interfaces.IPickerViewData

data class CityOption(
    var key: String,
    var name: String,
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return name
    }
}
