/*
 * Shows a static guide screen. It titles the toolbar, makes the toolbar's left button go back, and
 * loads the bundled ic_strategy drawable into ivImg with Glide. onCreate calls initView and then
 * initData.
 */
package com.like.begindrive.feature.strategy

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ResourceUtils
import com.like.begindrive.R
import com.like.begindrive.widget.GlideApp
import com.like.begindrive.widget.toolbar.Toolbar

class IconStrategyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_strategy)
        initView()
        initData()
    }


    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle("驾驶积分攻略")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)
        // ResourceUtils resolves the drawable before Glide gets it, and centerCrop scales the
        // image to fill ivImg, cropping whatever overflows.
        GlideApp.with(this)
            .load(ResourceUtils.getDrawable(R.drawable.ic_strategy))
            .centerCrop()
            .into(findViewById<ImageView>(R.id.ivImg))
    }

    private fun initData() {

    }
}
