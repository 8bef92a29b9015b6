/*
 * Hosts the app's four main tabs and starts location tracking once the user has accepted the
 * privacy policy. On creation it offers the privacy dialog, registers with EventBus, and, if the
 * stored IS_PROPERTIES_SHOW flag is already true, sets up the map SDK and asks for location
 * permission right away; otherwise it waits for a "user_agree_privacy" CommonEvent to do the same.
 * Each location fix is rebroadcast as an "onReceiveLocation" CommonEvent, and onDestroy
 * unregisters from the bus and stops the location client.
 */
package com.like.begindrive

import android.Manifest
import android.os.Bundle

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.PermissionUtils
import com.like.begindrive.app.MyApplication
import com.like.begindrive.base.BaseActivity
import com.like.begindrive.core.CommonEvent
import com.like.begindrive.core.PropertyDlgFragment
import com.like.begindrive.feature.exam.ExamFragment
import com.like.begindrive.feature.me.MeFragment
import com.like.begindrive.feature.service.ServiceFragment
import com.like.begindrive.feature.store.StoreFragment
import com.like.begindrive.storage.sp.PropertiesHandler
import com.like.begindrive.widget.BaseTabGroup
import com.like.begindrive.widget.MainTabGroup

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 主窗体
 */
class MainActivity : BaseActivity(),  BaseTabGroup.TabListener {

    /**
     * The four tab fragments are created once with the activity and handed to the tab group in
     * initView, so tabClick talks to the same instances the tab group shows.
     */
    private val homeFragment: ExamFragment = ExamFragment()

    private val storeFragment: StoreFragment = StoreFragment()

    private val serviceFragment: ServiceFragment = ServiceFragment()

    private val meFragment: MeFragment = MeFragment()

    //region init

    /** 隐私政策弹窗 */
    private val propertyDlg = PropertyDlgFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The dialog is offered first; the SDK and location setup below run only when the flag is
        // already true, so on a first launch they are left to onGetEvent.
        propertyDlg.showIfNeed(supportFragmentManager)
        // Registering here means a "user_agree_privacy" event posted while the dialog is up
        // reaches onGetEvent; onDestroy undoes it.
        EventBus.getDefault().register(this)
        if (PropertiesHandler.INSTANCE.getValue("IS_PROPERTIES_SHOW", false)) {
            // Privacy agreement is declared before initialize, the same order
            // MyApplication.initMap uses.
            SDKInitializer.setAgreePrivacy(this.applicationContext, true)
            SDKInitializer.initialize(this.applicationContext)
            grantAndStartLoc()
        }
        initView()
        initData()
    }

    override fun beforeTabClick(tabButton: BaseTabGroup.TabButton?): Boolean {
        return false
    }

    private fun initView() {
        findViewById<MainTabGroup>(R.id.tabGroup).bindFragments(supportFragmentManager, R.id.fragmentContainer, homeFragment, storeFragment, serviceFragment, meFragment)
        findViewById<MainTabGroup>(R.id.tabGroup).setCurrentTab(MainTabGroup.TAB_EXAM)
        findViewById<MainTabGroup>(R.id.tabGroup).setTabListener(this)
    }

    private fun initData() {
        SDKInitializer.getAgreePrivacy()
    }

    //endregion

    override fun onDestroy() {
        super.onDestroy()
        // stopLoc does nothing when locationClient was never created, as when the user has not
        // agreed to the privacy policy.
        EventBus.getDefault().unregister(this)
        stopLoc()
    }

    /**
     * Without a threadMode, EventBus delivers in its default posting mode, so this runs on
     * whichever thread posted the event.
     */
    @Subscribe
    fun onGetEvent(event: CommonEvent) {
        // Only "user_agree_privacy" is handled; any other name, including the "onReceiveLocation"
        // events this activity posts to the same bus, falls through untouched.
        when (event.eventName) {
            "user_agree_privacy" -> {
                (application as MyApplication).initMap()
                (application as MyApplication).initJPush()
                // With the map SDK and push set up by the application, permission and location
                // start follow the same path as a returning user in onCreate.
                grantAndStartLoc()
            }
        }
    }

    override fun tabChange(currentTab: BaseTabGroup.TabButton?, lastTab: BaseTabGroup.TabButton?) {

    }

    override fun tabClick(tabButton: BaseTabGroup.TabButton?) {
        // TAB_SERVICE has no branch, so clicking the service tab does nothing here.
        when (tabButton?.tabId) {
            MainTabGroup.TAB_EXAM -> {
                homeFragment.initStatusBar()
            }
            MainTabGroup.TAB_STORE -> {
                storeFragment.initStatusBar()
            }

            MainTabGroup.TAB_ME -> {
                meFragment.initStatusBar()
            }
        }
    }

    /**
     * If permission is already held the client starts at once; otherwise fine and coarse location
     * are both requested and only onGranted starts it.
     */
    private fun grantAndStartLoc() {
        if (PermissionUtils.isGranted("LOCATION")) {
            startLocation()
        } else {
            // The rationale handler re-asks immediately without showing any explanation.
            PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                    .rationale { _, shouldRequest ->
                        shouldRequest.again(true)
                    }
                    .callback(object :PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            startLocation()
                        }

                        // On denial locationClient stays null, so later startLoc and stopLoc calls
                        // do nothing.
                        override fun onDenied() {
                            //仍没有定位权限
                        }

                    })
                    .request()
        }
    }

    private fun startLocation() {
        // Every non-null fix is posted as an "onReceiveLocation" CommonEvent; null fixes are
        // dropped. initLocationOption builds no client while the flag is false.
        initLocationOption(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                location?.let { EventBus.getDefault().post(CommonEvent("onReceiveLocation", it)) }
            }
        })
        // startLoc runs only after initLocationOption has built and configured locationClient.
        startLoc()
    }

}
