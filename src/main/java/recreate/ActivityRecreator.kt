/*
 * Each member is looked up once, when the object is first used, and made accessible, so that
 * RecreationWatcher can read the activity's fields and call methods on its thread object.
 */
package recreate

import android.app.Activity
import android.content.res.Configuration
import android.os.Handler
import android.os.IBinder
import android.os.Looper

/** The platform members that recreating an activity before API 28 reaches by reflection. */
object ActivityRecreator {
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The fields are looked up directly, so an absent field throws on first use of the object,
     * while method() gives null instead.
     */
    val tokenField = Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true }
    val threadField = Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true }
    /**
     * Null when the class can't be loaded; every method lookup then gives null.
     */
    private val thread = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()
    private val binder = IBinder::class.java
    private val bool = Boolean::class.java
    /**
     * Two forms of the same stop method, with and without a reason string; RecreationWatcher tries
     * the three-argument one first.
     */
    val performStopMethod = method("performStopActivity", binder, bool, String::class.java)
    val performStopLegacyMethod = method("performStopActivity", binder, bool)
    val requestRelaunchMethod = method(
        "requestRelaunchActivity", binder, List::class.java, List::class.java, Int::class.java, bool,
        Configuration::class.java, Configuration::class.java, bool, bool
    )

    /**
     * runCatching covers both a missing class, through thread!!, and a missing method.
     */
    private fun method(name: String, vararg types: Class<*>) =
        runCatching { thread!!.getDeclaredMethod(name, *types).apply { isAccessible = true } }.getOrNull()
}
