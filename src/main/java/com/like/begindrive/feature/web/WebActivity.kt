/*
 * Shows a web page in a WebView, with the URL and toolbar title taken from intent extras. The
 * WebView is set up before anything is loaded: JavaScript is on, and file access is allowed only
 * for non-file origins. Each navigation the WebView asks the client about is posted on the default
 * EventBus as a CommonEvent named "onWebUrlChange" that carries the new URL. onCreate runs
 * initView before initData, so the client and settings are in place before loadUrl.
 */
package com.like.begindrive.feature.web

import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.R
import com.like.begindrive.core.CommonEvent
import kotlinx.android.synthetic.main.activity_web.*
import org.greenrobot.eventbus.EventBus

class WebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initView()
        initData()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar.setTitle("")
        toolbar.setLeftAsBack(this)
        web.run {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowFileAccess = true
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            webViewClient = object : WebViewClient() {

                // The request overload's default implementation calls this one, so posting only
                // below Lollipop keeps each navigation to a single event.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        EventBus.getDefault().post(CommonEvent("onWebUrlChange", url!!))
                    }
                    // The base result of false lets the WebView load the URL itself, so the event
                    // only reports the navigation.
                    return super.shouldOverrideUrlLoading(view, url)
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // The guard stays even with the TargetApi annotation, because the annotation
                    // only quiets lint and does not stop the call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        EventBus.getDefault().post(CommonEvent("onWebUrlChange", request!!.url.toString()))
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
    }

    /**
     * Both stay empty when the matching extra is missing.
     */
    private var url: String = ""
    private var title: String = ""

    private fun initData() {
        intent.getStringExtra(EXTRA_URL).apply {
            if (null != this)
                url = this
        }
        intent.getStringExtra(EXTRA_TITLE).apply {
            if (null != this)
                title = this
        }
        toolbar.setTitle(title)
        // With no URL extra, nothing is loaded and the page stays blank under the title.
        if (!StringUtils.isEmpty(url)) {
            web.loadUrl(url)
        }
    }

    /**
     * Extra keys that callers must use when starting this activity.
     */
    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
    }
}
