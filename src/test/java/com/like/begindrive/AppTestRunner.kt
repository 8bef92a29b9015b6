package com.like.begindrive

import com.blankj.utilcode.util.SPUtils
import com.like.begindrive.retrofit.RetrofitUtil
import org.greenrobot.eventbus.EventBus
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import stubs.server.BackendServer

/**
 * Runs a class under Robolectric, the app's host here, with the back-end replacement started once for the JVM and
 * the app pointed at it (the "begindrive.api_url" setting that DataConfig reads).
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    init {
        TestBackend.server
    }

    /**
     * Each test starts as a fresh process would: no event subscribers or cached preferences left from an earlier
     * test's screens. As a phone does, the host starts the manifest's content providers with the app.
     */
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        this.sandbox = sandbox
        sandbox.bootstrappedClass<Any>(EventBus::class.java).getDeclaredField("defaultInstance")
            .apply { isAccessible = true }.set(null, null)
        (sandbox.bootstrappedClass<Any>(SPUtils::class.java).getDeclaredField("SP_UTILS_MAP")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    private lateinit var sandbox: Sandbox

    /**
     * Replies still on their way belong to this test's screens: they land here, in the looper that the host resets
     * after the test, and not in the next test's, as a closed process takes its replies with it.
     */
    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val util = sandbox.bootstrappedClass<Any>(RetrofitUtil::class.java)
        val retrofits = util.getDeclaredField("retrofitMap").apply { isAccessible = true }
            .get(util.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null)) as Map<*, *>
        val end = System.currentTimeMillis() + 5000
        for (retrofit in retrofits.values) {
            val client = retrofit!!.javaClass.getMethod("callFactory").invoke(retrofit)
            val dispatcher = client.javaClass.getMethod("dispatcher").invoke(client)
            while (dispatcher.javaClass.getMethod("runningCallsCount").invoke(dispatcher) as Int > 0 && System.currentTimeMillis() < end) Thread.sleep(10)
        }
        super.afterTest(method, bootstrappedMethod)
    }

    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("stubs.server")
            .doNotAcquireClass(TestBackend::class.java)
            .build()
}

/** The one server of the JVM, shared by every sandbox. */
object TestBackend {
    init {
        // As on a phone, the VM names itself Dalvik, so libraries take their Android platform (Retrofit then
        // delivers replies on the main looper).
        System.setProperty("java.vm.name", "Dalvik")
    }

    val server: BackendServer = BackendServer(0).apply {
        start()
        System.setProperty("begindrive.api_url", baseUrl)
    }
}
