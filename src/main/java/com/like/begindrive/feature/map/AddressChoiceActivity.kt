/*
 * Lets the user pick a place on a Baidu map. Once location permission is granted, a location
 * client centers the map on the first usable fix. Whenever the map stops moving, its center is
 * reverse-geocoded within 500 m, and the nearby POIs replace the list. Tapping a list item pans
 * the map there, which triggers a fresh search. The toolbar menu with id 0 returns the list's
 * first entry as JSON under "location" with RESULT_OK. baiduMap must be assigned in initView
 * before initEvent or any location callback uses it.
 */
package com.like.begindrive.feature.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.like.begindrive.R
import com.like.begindrive.core.ModalUtils
import com.like.begindrive.widget.toolbar.Menu
import kotlinx.android.synthetic.main.activity_address_choice.*

class AddressChoiceActivity : AppCompatActivity() {
    // Starts with no data and is filled only by reverse-geocode results; its first item is what
    // the select menu returns.
    private val locationAdapter = MapLocationAdapter(null)

    private lateinit var baiduMap: BaiduMap
    private var currentLocation: BDLocation? = null // 当前位置
    // Set only when a fix arrives while a GPS or network provider is on. Until then, every
    // 3-second fix re-centers the map, undoing the user's panning.
    private var isLocationInitialed: Boolean = false // 是否已经定位
    private var locationClient: LocationClient? = null
    // Center of the map as of the last finished status change.
    private var point: LatLng? = null

    private val coder: GeoCoder = GeoCoder.newInstance()
    private val coderResultListener = object : OnGetGeoCoderResultListener {
        override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult) {}

        // Maps each POI to a Location of name, address and coordinates, then replaces the adapter
        // data. For example, 3 POIs become 3 rows, and row 0 becomes the select result. A null
        // poiList returns early and leaves the previous list on screen.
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

    // initView must precede initEvent, because initEvent registers listeners on the lateinit
    // baiduMap. requestPermission may start location callbacks that also draw on it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_choice)

        initView()
        initEvent()
        requestPermission()

        // Only warns; location setup still goes ahead, and fixes keep re-centering until a
        // provider is enabled.
        if (!isGpsOPen()) {
            ModalUtils.INSTANCE.showToast("请开启GPS定位")
        }
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)

        toolbar.setTitle("定位")
        toolbar.setLeftAsBack(this)
        toolbar.setMenus(Menu(0, "选择"))

        // Assigning here, before initEvent and initLocation, avoids an uninitialized lateinit
        // access.
        baiduMap = mapView.map
        baiduMap.isMyLocationEnabled = true // 打开定位图层

        coder.setOnGetGeoCodeResultListener(coderResultListener)

        lstAddress.layoutManager = LinearLayoutManager(this)
        lstAddress.adapter = locationAdapter
    }

    // True if either provider is enabled. For example, GPS off with network on returns true, so no
    // toast appears and the first fix sets the flag.
    private fun isGpsOPen(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }

    // Location starts only after a grant. On denial locationClient stays null, which onDestroy
    // tolerates through its safe call.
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

    private fun initLocation() {
        locationClient = LocationClient(this)
        val option = LocationClientOption()
        option.isOpenGps = true // 打开gps
        option.openGps = true
        option.coorType = "bd09ll" // 设置坐标类型
        // Requests a fix every 3000 ms; only fixes before isLocationInitialed becomes true move
        // the map.
        option.setScanSpan(3000)
        locationClient!!.locOption = option
        locationClient!!.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                if (null == location) return
                if (!isLocationInitialed) {
                    if (isGpsOPen()) {
                        isLocationInitialed = true
                    }

                    currentLocation = location
                    val locData = MyLocationData.Builder()
                        .accuracy(location.radius)
                        .direction(location.direction).latitude(location.latitude)
                        .longitude(location.longitude).build()
                    baiduMap.setMyLocationData(locData)
                    // Moving the map fires onMapStatusChangeFinish, so the first fix also fills
                    // the POI list around the user.
                    moveTo(LatLng(location.latitude, location.longitude))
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
        /*********移动地图查找位置*********/
        baiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(mapStatus: MapStatus?) {}

            override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {}


            // Runs after a drag or a moveTo animation ends; each path records the new center and
            // starts a reverse geocode.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                status?.let {
                    point = it.target
                    searchPoint(it.target)
                }
            }

            override fun onMapStatusChange(mapStatus: MapStatus?) {}

        })

        /*********列表条目点击*********/
        locationAdapter.setOnItemClickListener { adapter, view, position ->
            val location = locationAdapter.getItem(position)
            // Re-centering on the tapped POI leads to a new search around it, so the list is then
            // replaced.
            moveTo(location.point)
        }

        toolbar.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Menu
            when (item?.id) {
                0 -> { // 选择按钮，返回列表中的第一个地点
                    // Always returns entry 0, whichever row was tapped. An empty list shows a
                    // toast and keeps the screen open.
                    val select = locationAdapter.data.getOrNull(0)
                    if (null == select) {
                        ModalUtils.INSTANCE.showToast("请选择地点")
                        return@setOnItemClickListener
                    }

                    val intent = Intent().apply {
                        // The caller receives the Location serialized by Gson and must parse it
                        // back from this string.
                        putExtra("location", GsonUtils.toJson(select))
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    // The 500 m radius limits POIs to the area around the center; results arrive asynchronously in
    // coderResultListener.
    private fun searchPoint(point: LatLng) {
        // 根据坐标查找位置信息
        coder.reverseGeoCode(ReverseGeoCodeOption().location(point).radius(500))
    }

    override fun onResume() {
        super.onResume()
        // The MapView must receive the activity's lifecycle calls, so onResume, onPause and
        // onDestroy are forwarded.
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    // Stops location updates and releases the geocoder before the map view is destroyed, so no
    // callback reaches a torn-down map.
    override fun onDestroy() {
        locationClient?.stop()
        coder.destroy()
        baiduMap.isMyLocationEnabled = false
        mapView.onDestroy()
        super.onDestroy()
    }
}
