/*
 * One ad record; the list shows title and imageurl, and a click opens content.
 */
package com.like.begindrive.feature.memberad

data class Ad(var id: String, var content: String, var createTime: String, var imageurl: String,
              var isShow: Int, var subtitle: String, var title: String)
