package util

import android.util.Log

object PlatformSupport {
    private const val MAX_TRACE_NAME = 127

    fun traceName(name: String) = name.take(MAX_TRACE_NAME)

    /** Writes the formatted message to Android's log: level 1 as debug, any other as a warning. */
    fun log(level: Int, tag: String, format: String, vararg args: Any?) {
        Log.println(if (level == 1) Log.DEBUG else Log.WARN, tag, String.format(format, *args))
    }
}
