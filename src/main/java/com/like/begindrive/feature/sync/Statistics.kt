/*
 * One table row: a label with its subject 1 and subject 4 counts.
 */
package com.like.begindrive.feature.sync

data class Statistics(var name: String,
                      var subject1Count: Int,
                      var subject4Count: Int)
