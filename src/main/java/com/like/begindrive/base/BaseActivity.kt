/*
 * Base activity that gives subclasses a BaseData helper and a Baidu location client. A subclass
 * calls initLocationOption with a listener, then startLoc, and stopLoc when done.
 * initLocationOption creates no client until the privacy flag is set, and startLoc and stopLoc
 * skip a null client.
 */
package com.like.begindrive.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.like.begindrive.storage.sp.PropertiesHandler

/**
 * 基类
 */
open class BaseActivity: AppCompatActivity() {

    /**
     * Created in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    lateinit var m: BaseData

    /** 定位类 */
    var locationClient: LocationClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        m = BaseData(this)
    }

    @Throws(Exception::class)
    fun initLocationOption(listener: BDAbstractLocationListener) {
        // Leaves locationClient null and returns quietly until the user has agreed to the privacy
        // policy.
        if (!PropertiesHandler.INSTANCE.getValue("IS_PROPERTIES_SHOW", false)) {
            return
        }
        // Set before the client is constructed; @Throws lets exceptions from the Baidu calls below
        // reach the caller.
        LocationClient.setAgreePrivacy(true)
        //声明LocationClient类实例并配置定位参数
        locationClient = LocationClient(applicationContext)
        val locOption = LocationClientOption()
        locationClient!!.registerLocationListener(listener)
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        locOption.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        locOption.setCoorType( "bd09ll")
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        locOption.setScanSpan(1000)
        //可选，设置是否需要地址信息，默认不需要
        locOption.setIsNeedAddress(true)
        //地址信息类型
        locOption.addrType = "all"
        //可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe()中得到，
        //例如“在(&-#)附近”，默认不需要
        locOption.setIsNeedLocationDescribe(true)
        //可选，默认false，设置是否使用gps
        locOption.setOpenGps(true)
        //位置变化时自动回调
        locOption.setOpenAutoNotifyMode()
        // Options are assigned last, once complete: fixes every 1000 ms in bd09ll with address and
        // location description.
        locationClient!!.locOption = locOption
    }

    fun startLoc() {
        // Safe calls make start and stop do nothing before initLocationOption has created a
        // client.
        locationClient?.start()
    }

    fun stopLoc() {
        locationClient?.stop()
    }

}
