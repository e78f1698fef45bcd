package com.cynetor.doze

import android.content.res.Resources
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import com.android.billingclient.api.BillingClient
import com.topjohnwu.superuser.Shell
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.time.Duration

/**
 * Base of the tests: the app under Robolectric, started through App and its component. The host device has
 * Doze enabled by its maker (Robolectric's framework leaves config_enableAutoPowerModes false), and each
 * test starts with the stand-ins unset (no root, no commands or output, no purchases) and WorkManager bound to its own App.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppTest.OemDozeResources::class])
abstract class AppTest {
    @Before
    @After
    fun resetStandIns() {
        Shell.rootForTest = false
        Shell.commandsForTest.clear()
        BillingClient.skuDetailsForTest.clear()
        BillingClient.purchasesForTest.clear()
        BillingClient.nextPurchaseForTest = null
        Shell.outputForTest.clear()
    }

    /** WorkManager keeps its instance in statics: the next test's App starts its own. */
    @After
    fun forgetWorkManager() {
        for (name in listOf("sDelegatedInstance", "sDefaultInstance"))
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }

    /** The host's part: runs the main looper (its clock too) for [millis] while the app's background threads work. */
    fun settle(millis: Long = 1000) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /** Runs the main looper as [settle] does until [done]. */
    fun waitFor(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** The device's framework resources, with Doze enabled by the maker. */
    @Implements(Resources::class)
    class OemDozeResources : ShadowResources() {
        @RealObject
        lateinit var real: Resources

        @Implementation
        fun getBoolean(id: Int): Boolean =
            id == real.getIdentifier("config_enableAutoPowerModes", "bool", "android") ||
                reflector(Framework::class.java, real).getBoolean(id)

        @ForType(Resources::class)
        interface Framework {
            @Direct
            fun getBoolean(id: Int): Boolean
        }
    }
}
