/*
 * Reports a load's outcome: data on success, failure, and completion.
 */
package com.like.begindrive.feature.answer.handler.logic

interface LogicCallback<T> {
    fun onSuccess(data: T)
    fun onFail()
    fun onComplete()
}
