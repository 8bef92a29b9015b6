package com.like.begindrive.store

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.AppTestRunner
import com.like.begindrive.MainActivity
import com.like.begindrive.R
import com.like.begindrive.waitFor
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreHomeTest {

    @Before
    fun clear() = SPUtils.getInstance().clear()

    @Test
    fun explore() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.llStore).performClick()
        val root = main.findViewById<ViewGroup>(R.id.fragmentContainer)
        waitFor { main.findViewById<RecyclerView>(R.id.lstIntroduce)?.adapter?.itemCount ?: 0 > 0 }
        shot(main, "store")
    }
}
