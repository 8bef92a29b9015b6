/*
 * Binds each search result's question text into an item_search_result row; implementing
 * LoadMoreModule gives it the loadMoreModule that SearchActivity pages with.
 */
package com.like.begindrive.feature.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.like.begindrive.R

class SearchAdapter(data: MutableList<SearchResultQuestion>?) :
    BaseQuickAdapter<SearchResultQuestion, BaseViewHolder>(R.layout.item_search_result, data),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SearchResultQuestion) {
        holder.setText(R.id.tvSearchResult, item.question)
    }
}
