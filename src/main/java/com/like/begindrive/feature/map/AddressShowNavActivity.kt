/*
 * Shows a shop's position as a marker on a Baidu map, at coordinates passed as intent extras,
 * along with the user's own location dot. The map centers on the shop at once, independent of
 * location permission. Location fixes only refresh the dot and never move the map. The navigation
 * button opens a chooser for any app that handles a geo: URI pointing at the shop.
 */
package com.like.begindrive.feature.map

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.like.begindrive.R
import com.like.begindrive.core.ModalUtils
import kotlinx.android.synthetic.main.activity_address_show.*

/**
 * 车行定位，点击开启导航
 */
class AddressShowNavActivity : AppCompatActivity(), View.OnClickListener {
    private val locationAdapter = MapLocationAdapter(null)

    private lateinit var baiduMap: BaiduMap
    private var currentLocation: BDLocation? = null // 当前位置
    private var isLocationInitialed: Boolean = false // 是否已经定位
    private var locationClient: LocationClient? = null
    // Built from EXTRA_LAT and EXTRA_LNG; a missing extra reads as 0.0.
    private var shopPoint: LatLng? = null // 车行的位置

    private val coder: GeoCoder = GeoCoder.newInstance()
    private val coderResultListener = object : OnGetGeoCoderResultListener {
        override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult) {}

        override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult) {
            val pois = reverseGeoCodeResult.poiList ?: return
            val list = arrayListOf<Location>()
            pois.forEach {
                val name = it.name
                val address = it.address
                val point = it.location
                list.add(Location(name, address, point))
            }
            locationAdapter.setNewInstance(list)
        }
    }

    companion object {
        /**
         * Callers must store both values as Double extras; otherwise getDoubleExtra falls back to
         * 0.0.
         */
        const val EXTRA_LAT = "extra_lat"
        const val EXTRA_LNG = "extra_lng"
    }

    // initView assigns baiduMap before initData's showShopPoint draws on it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_show)

        initView()
        // The shop marker and centering happen here, before and regardless of the permission
        // result.
        initData()
        initEvent()
        requestPermission()

        if (!isGpsOPen()) {
            ModalUtils.INSTANCE.showToast("请开启GPS定位")
        }
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)

        toolbar.setTitle("定位")
        toolbar.setLeftAsBack(this)

        baiduMap = mapView.map
        baiduMap.isMyLocationEnabled = true // 打开定位图层

        coder.setOnGetGeoCodeResultListener(coderResultListener)
    }

    private fun initData() {
        val lat = intent.getDoubleExtra(EXTRA_LAT, 0.0)
        val lng = intent.getDoubleExtra(EXTRA_LNG, 0.0)
        shopPoint = LatLng(lat, lng)
        
        // Centers the map and adds the marker in one step.
        showShopPoint()
    }

    private fun isGpsOPen(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }

    private fun requestPermission() {
        if (PermissionUtils.isGranted(PermissionConstants.LOCATION)) {
            initLocation()
        } else {
            PermissionUtils.permission(PermissionConstants.LOCATION)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        initLocation()
                    }

                    override fun onDenied() {
                        ModalUtils.INSTANCE.showToast("缺少定位权限，无法定位")
                    }
                })
                .request()
        }
    }

    // Centers on the shop at zoom 16 and adds an overlay marker with the ic_car_shop icon.
    private fun showShopPoint() {
        // 中心点
        val point = shopPoint ?: return
        moveTo(point)
        // 图标
        val bitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_car_shop)
        val option = MarkerOptions().position(shopPoint).icon(bitmap)
        baiduMap.addOverlay(option)
    }

    // Same client setup as the address picker: bd09ll coordinates with a fix every 3000 ms.
    private fun initLocation() {
        locationClient = LocationClient(this)
        val option = LocationClientOption()
        option.isOpenGps = true // 打开gps
        option.openGps = true
        option.coorType = "bd09ll" // 设置坐标类型
        option.setScanSpan(3000)
        locationClient!!.locOption = option
        locationClient!!.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                if (null == location) return
                // While no provider is on, the flag stays false and each 3-second fix refreshes
                // the dot.
                if (!isLocationInitialed) {
                    if (isGpsOPen()) {
                        isLocationInitialed = true
                    }

                    currentLocation = location
                    val locData = MyLocationData.Builder()
                        .accuracy(location.radius)
                        .direction(location.direction).latitude(location.latitude)
                        .longitude(location.longitude).build()
                    // Only the dot moves; the view stays on the shop.
                    baiduMap.setMyLocationData(locData)
                }
            }
        })
        locationClient!!.start()
    }

    // Pans to the point, then zooms to level 16, as two separate animations.
    private fun moveTo(point: LatLng) {
        // 中心点
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point))
        // 缩放等级
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16.0f))
    }

    private fun initEvent() {
        btnNav.setOnClickListener(this)
    }

    // The MapView must receive the activity's lifecycle calls.
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    // Stops location updates and releases the geocoder before the map view is destroyed.
    override fun onDestroy() {
        locationClient?.stop()
        coder.destroy()
        baiduMap.isMyLocationEnabled = false
        mapView.onDestroy()
        super.onDestroy()
    }

    // Builds a geo: URI at zoom 11 and wraps it in a chooser titled "请选择地图软件". For example, a shop
    // at 31.2, 121.5 yields "geo:31.2,121.5?z=11".
    override fun onClick(v: View?) {
        when (v) {
            btnNav -> { // 开启导航
                val uri =
                    Uri.parse("geo:${shopPoint!!.latitude},${shopPoint!!.longitude}?z=11")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                ActivityUtils.startActivity(Intent.createChooser(intent, "请选择地图软件"))
            }
        }
    }
}
