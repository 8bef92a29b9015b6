/*
 * Puts an image into an ImageView from a drawable resource, from a full URL through Glide, or from
 * a storage-relative path. For the relative path, showOssPic prefixes a fixed host, so "a/b.jpg"
 * loads that host's "a/b.jpg".
 */
package com.like.begindrive.core

import android.content.Context
import android.widget.ImageView

import com.like.begindrive.widget.GlideApp

class ImageShowHelper {
    companion object {
        fun showPic(resId: Int, ivImage: ImageView) {
            ivImage.setImageResource(resId)
        }

        fun showPic(context: Context, url: String, ivImage: ImageView) {
            GlideApp.with(context).load(url).into(ivImage)
        }

        fun showOssPic(context: Context, url: String, ivImage: ImageView) {
            GlideApp.with(context).load("http://static.oss.example/$url").into(ivImage)
        }
    }
}
