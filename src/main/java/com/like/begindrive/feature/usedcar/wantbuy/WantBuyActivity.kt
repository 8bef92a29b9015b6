/*
 * Collects a wish to buy a car, made up of a car type, a remark and a price range in 万, and sends
 * it through StoreService. A RangeSeekBar over 0 to 50 keeps the price text and its label in step.
 * The commit button checks that a car type was entered, then sends price, remark, car type and the
 * user id from UserHandler, and closes the screen on a successful response.
 */
package com.like.begindrive.feature.usedcar.wantbuy

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.like.begindrive.R
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.retrofit.CommonCallback
import com.like.begindrive.retrofit.RetrofitUtil
import com.like.begindrive.retrofit.resp.CommonResp
import com.like.begindrive.retrofit.service.StoreService
import com.like.begindrive.storage.sp.UserHandler
import com.like.begindrive.widget.toolbar.Toolbar

class WantBuyActivity : BaseActivity(),View.OnClickListener {

    //门店车型数据服务
    private val storeService = RetrofitUtil.INSTANCE.getService(StoreService::class.java)
    //价格值
    private var price="0 - 50"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_want_buy)
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        findViewById<Toolbar>(R.id.toolbar).setTitle("求购")
        findViewById<Toolbar>(R.id.toolbar).setLeftAsBack(this)
//        设置字体标题
        findViewById<TextView>(R.id.tvPrice).text="价格 ${price}万"
//        设置滑动区间
        findViewById<RangeSeekBar>(R.id.priceSeekBar).setRange(0f,50f)
        // This starting progress matches the starting value of price, "0 - 50", so the label is
        // correct before any drag.
        findViewById<RangeSeekBar>(R.id.priceSeekBar).setProgress(0f,50f)

       // Six text labels are shown under the 0 to 50 range.
       findViewById<RangeSeekBar>(R.id.priceSeekBar).setTickMarkTextArray(arrayOf("0", "10", "20", "30","40","50"))
//        监听滑块变化的值
     findViewById<RangeSeekBar>(R.id.priceSeekBar).setOnRangeChangedListener(object :OnRangeChangedListener{
         override fun onRangeChanged(
             view: RangeSeekBar?,
             leftValue: Float,
             rightValue: Float,
             isFromUser: Boolean
         ) {
             // Each thumb value is rounded up to a whole number, because toInt truncates and one
             // is added when a fraction remains; for example, 7.3 and 40.0 give "8 - 40".
             var left =leftValue.toInt()
             var right =rightValue.toInt()
//             表示小数点部分大于0
             if(leftValue > leftValue.toInt())
             {
                 left +=1
             }
             if(rightValue > rightValue.toInt())
                     {
                        right += 1
                     }
             // The price text and the label change together, so commit sends exactly what the
             // label shows.
             price="$left - $right"
             findViewById<TextView>(R.id.tvPrice).text = "价格 ${price}万"

         }

         override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

         }

         override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

         }
     })



    }

    private fun initData() {

    }

    private fun initEvent() {
        findViewById<Button>(R.id.btnCommit).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when(v)
        {
            findViewById<Button>(R.id.btnCommit) ->
            {
                commit()
            }
        }
    }

    /**
     * 购车意向提交
     */
    private fun commit() {
        // When validation fails, nothing is sent and no loading is shown.
        if(!validate())
        {
            return
        }
        // The request sends price, remark, car type and user id in that order, and the range goes
        // as a single text value such as "8 - 40".
        m.modal.showLoading(supportFragmentManager)
//        提交数据
        storeService.commitWantBuy(price,findViewById<EditText>(R.id.etRemark).text.toString(),findViewById<EditText>(R.id.etCarType).text.toString(),UserHandler.INSTANCE.getUserId())
            .enqueue(object :CommonCallback<Any>() {
                override fun onRespSuccess(data: CommonResp<Any>) {
                    super.onRespSuccess(data)
                    m.modal.showToast(data.errorMsg)
                    // The screen closes only in onRespSuccess; the loading is hidden in
                    // onComplete.
                    finish()
                }

                override fun onComplete() {
                    super.onComplete()
                    m.modal.hideLoading()
                }


            })

    }

    private fun validate():Boolean {
        // Car type is the only typed field checked, so the remark may be left empty.
        if(StringUtils.isEmpty(findViewById<EditText>(R.id.etCarType).text)) {
            m.modal.showToast("请输入车型名称")
            return false
        }
        if(StringUtils.isEmpty(price)) {
            m.modal.showToast("请输入价格")
            return false
        }
        return true
    }
}
