/*
 * Holds one toolbar menu entry, either a text title or an icon resource, and itemType tells the
 * adapter which layout to use.
 */
package com.like.begindrive.widget.toolbar

import com.chad.library.adapter.base.entity.MultiItemEntity

class Menu : MultiItemEntity {
    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_ICON = 1
    }

    var id: Int = 0

    // item为TYPE_TEXT时使用
    var title: String? = null

    // item为TYPE_ICON时使用
    var iconResId: Int = 0

    override val itemType: Int

    constructor(id: Int, title: String?, iconResId: Int = 0, itemType: Int) {
        this.id = id
        this.title = title
        this.iconResId = iconResId
        this.itemType = itemType
    }

    /**
     * Text entries get iconResId 0.
     */
    constructor(id: Int, title: String) : this(id, title, 0, TYPE_TEXT)

    /**
     * Icon entries leave title null.
     */
    constructor(id: Int, iconResId: Int) {
        this.id = id
        this.iconResId = iconResId
        this.itemType = TYPE_ICON
    }
}
