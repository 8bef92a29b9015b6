/*
 * Sets up the process-wide libraries when the app starts and hands out cached greenDAO sessions
 * keyed by database file name. onCreate configures logging, crash reporting, the analytics
 * pre-init, the WebView data directory, version info, the ad check and the map SDK, and starts
 * push only once the stored privacy-agreement flag is set. initMap and initJPush are public so
 * MainActivity can run them again after the user agrees. getDaoSession opens each database on its
 * first request and fills the question database from bundled JSON when it is empty.
 */
package com.like.begindrive.app

import android.content.Context
import android.app.ActivityManager
import android.os.Build
import android.os.Process
import android.webkit.WebView

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.StringUtils
import com.like.begindrive.entity.ExamQuestionHandler
import com.like.begindrive.entity.dao.DaoMaster
import com.like.begindrive.entity.dao.DaoSession
import com.like.begindrive.feature.ad.AdHelper
import com.like.begindrive.storage.db.DBOpenHelper
import com.like.begindrive.storage.sp.PropertiesHandler
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure

import java.util.UUID

import org.greenrobot.greendao.query.QueryBuilder

/**
 * 自定义Application类，用于扩展一些信息
 */
class MyApplication : MultiDexApplication() {

    /**
     * One DaoSession per database file name, filled lazily and read only by getDaoSession.
     */
    private val daoSessionMap = HashMap<String, DaoSession>()

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext so secondary dex files are loaded before onCreate runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        Logger.addLogAdapter(object : AndroidLogAdapter() {
            // Returning true for every priority and tag sends all Logger output to logcat, release
            // builds included.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                //返回false将无法在控制台查看log
                return true
            }
        })
        // Turns off greenDAO's logging of generated SQL and its bound values.
        QueryBuilder.LOG_SQL = false
        QueryBuilder.LOG_VALUES = false

        //初始化bug收集
        initBugly()

        // Runs early because setDataDirectorySuffix must be called before the process first uses a
        // WebView.
        initWebView()
        initYm()
        initAppInfo()
        initAd()
        initMap()
        // Push starts here only for users who agreed on an earlier launch; first-time users get it
        // through MainActivity calling initJPush.
        if (PropertiesHandler.INSTANCE.getValue("IS_PROPERTIES_SHOW", false)) {
            initJPush()
        }
        //初始化视频框架
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
    }

    private fun initAppInfo() {
        // Version name and code are read and stored on every launch, overwriting the previous
        // values.
        val nowVersionName = AppUtils.getAppVersionName()
        val nowVersionCode: Int = AppUtils.getAppVersionCode()

        PropertiesHandler.INSTANCE.setValue("app_version_name", nowVersionName)
        PropertiesHandler.INSTANCE.setValue("app_version_code", nowVersionCode)
    }

    private fun initAd() {
        // Both callbacks are empty, so the check's result is not acted on here.
        AdHelper.INSTANCE.adStatusCheck(applicationContext, object : AdHelper.AdListener {
            override fun onAdCheckSuccess() {

            }

            override fun onAdCheckFail() {

            }
        })
    }

    private fun initBugly() {
        // The first launch generates a random UUID and stores it under "deviceId"; later launches
        // reuse it, so crash reports from one install share an id until app data is cleared.
        val deviceId = if (StringUtils.isEmpty(PropertiesHandler.INSTANCE.getValue("deviceId", ""))) {
                val uuid = UUID.randomUUID().toString()
                PropertiesHandler.INSTANCE.setValue("deviceId", uuid)
                uuid
            } else {
                PropertiesHandler.INSTANCE.getValue("deviceId", "")
            }

        val userStrategy = CrashReport.UserStrategy(applicationContext)
        userStrategy.deviceID = deviceId
        userStrategy.deviceModel = "noDeviceModelInfo"
        // The false argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, userStrategy)
    }

    private fun initYm() {
        // The third argument is the channel name passed to Umeng.
        UMConfigure.preInit(this,"YOUR_UMENG_APP_KEY","Umeng")
    }

    /**
     * Called from onCreate when the flag is set and from MainActivity after agreement; collection
     * consent is granted through JCollectionAuth before JPushInterface.init, with debug logging
     * on.
     */
    fun initJPush() {
        //极光权限设置
        JCollectionAuth.setAuth(this, true)

        //调试模式
        JPushInterface.setDebugMode(true)

        //初始化极光推送
        JPushInterface.init(this)
    }

    fun initMap() {
        // Checks the flag itself, so calling it before agreement does nothing; coordinates are set
        // to BD09LL, matching the "bd09ll" type BaseActivity asks the location client for.
        if (PropertiesHandler.INSTANCE.getValue("IS_PROPERTIES_SHOW", false)) {
            SDKInitializer.setAgreePrivacy(this, true)
            SDKInitializer.initialize(this)
            SDKInitializer.setCoordType(CoordType.BD09LL)
        }
    }

    private fun initWebView() {
        // From Android P, processes of one app may not share a WebView data directory, so any
        // process other than the main one gets a suffix equal to its name, e.g. a process
        // "com.like.begindrive:remote" gets suffix "com.like.begindrive:remote".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String? = getProcessName(this)
            val packageName = "com.like.begindrive"
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
    }

    /**
     * Finds the current process name by matching Process.myPid() against the running app
     * processes; returns null for a null context or when nothing matches.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (process in manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return process.processName
            }
        }
        return null
    }


    //region DaoSession
    fun getDaoSession(dbName: String = "begin_drive.db"): DaoSession {
        // The first request for a name opens or creates the database through DBOpenHelper; later
        // calls return the cached session.
        if (!daoSessionMap.containsKey(dbName)) {
            val helper = DBOpenHelper(this, dbName)
            val db = helper.writableDatabase
            // The database runs in rollback-journal mode rather than write-ahead logging.
            db.disableWriteAheadLogging()
            val mDaoMaster = DaoMaster(db)
            val daoSession = mDaoMaster.newSession()
            // The question bank starts from the asset files, one per car type and subject.
            if (dbName == "question.db" && daoSession.examQuestionDao.count() == 0L) {
                // Seeding loads eight files, four car types by subjects 1 and 4, e.g.
                // "question/bus_4.json"; the progress rows then go into begin_drive.db through a
                // nested getDaoSession() call, whose different key keeps it out of this branch.
                for (carType in arrayOf("car", "bus", "moto", "truck")) {
                    for (subject in arrayOf(1, 4)) {
                        ExamQuestionHandler.INSTANCE.generateDB("question/${carType}_$subject.json", subject, carType, daoSession)
                    }
                }
                // Each seeded question gets its progress row, as Updater writes one for each question it inserts.
                getDaoSession().questionExtraDao.saveInTx(daoSession.examQuestionDao.loadAll().map { it.toQuestionExtra() })
            }
            // Cached only after seeding, so the count check runs once per process for each
            // database name.
            daoSessionMap[dbName] = daoSession
        }

        // The key was put just above when absent, so the !! cannot fail.
        return daoSessionMap[dbName]!!

    }
    //endregion

}
