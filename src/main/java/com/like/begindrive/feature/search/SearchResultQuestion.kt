/*
 * Holds one search hit: the displayed question text and its id.
 */
package com.like.begindrive.feature.search

data class SearchResultQuestion(var question: String, var questionId: String)
