package emojiload

import android.content.Context
import android.net.Uri
import callbacks.LoadCallback
import java.io.File

class FontLoader(val context: Context, private val fonts: File, private val name: String, var callback: LoadCallback?) {
    val lock = Any()

    /** Looks the font up: result 0 when the folder has it, else 1 (not found). */
    fun fetchFont(): FontInfo {
        val file = File(fonts, name)
        return FontInfo(Uri.fromFile(file), if (file.exists()) 0 else 1)
    }

    /** Releases the loader after either outcome: no callback is told again. */
    fun cleanUp() = synchronized(lock) { callback = null }
}

class FontInfo(val uri: Uri, val resultCode: Int)
