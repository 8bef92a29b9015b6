/*
 * Binds each Chapter to an item_chapter row, showing its title, its count and a one-based index
 * taken from the row's place in the list.
 */
package com.like.begindrive.feature.collected

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R
import com.like.begindrive.retrofit.resp.exam.Chapter

class ChapterAdapter(data: MutableList<Chapter>?) :
    BaseQuickAdapter<Chapter, BaseViewHolder>(R.layout.item_chapter, data) {

    override fun convert(helper: BaseViewHolder, item: Chapter) {
        // layoutPosition is zero-based, so the first row shows index 1; the index follows the
        // row's place in the list, not any field of the chapter.
        val position = helper.layoutPosition
        helper.setText(R.id.tvChapter, item.title)
                .setText(R.id.tvIndex, (position + 1).toString())
                .setText(R.id.tvNum, item.count.toString())
    }

}
