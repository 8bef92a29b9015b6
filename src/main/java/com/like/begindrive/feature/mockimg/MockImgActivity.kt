/*
 * Shows one drawable in an ImageView. The caller passes a resource id under EXTRA_DRAWABLE_ID, and
 * tmp_avatar is used when that extra is absent. The id is first resolved to a Drawable, which is
 * then handed to Glide to display.
 */
package com.like.begindrive.feature.mockimg

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ResourceUtils
import com.like.begindrive.R
import com.like.begindrive.widget.GlideApp

class MockImgActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_DRAWABLE_ID = "extra_drawable_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock_img)
        val drawableId = intent.getIntExtra(EXTRA_DRAWABLE_ID, R.drawable.tmp_avatar)
        GlideApp.with(this)
            .load(ResourceUtils.getDrawable(drawableId))
            .into(findViewById<ImageView>(R.id.ivImg))

    }
}
