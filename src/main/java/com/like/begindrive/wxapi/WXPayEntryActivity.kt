/*
 * Receives WeChat Pay results through the WeChat open SDK. onCreate and onNewIntent both pass the
 * intent to handleIntent, which calls back onResp. For a pay response, onResp calls showToast with
 * a success or failure message, posts a CommonEvent named onWxPaySuccess or onWxPayFail carrying
 * the response on the default EventBus, and then finishes. Other responses and all requests are
 * ignored.
 */
package com.like.begindrive.wxapi

import android.content.Intent
import android.os.Bundle

import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.CommonEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    private lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // The intent is handled again here because relaunching an existing instance delivers the
        // new result through onNewIntent rather than onCreate.
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                m.modal.showToast("支付成功")
                EventBus.getDefault().post(CommonEvent("onWxPaySuccess", resp))
            } else {
                m.modal.showToast("支付失败，请重试")
                EventBus.getDefault().post(CommonEvent("onWxPayFail", resp))
            }
            finish()
        }
    }
}
