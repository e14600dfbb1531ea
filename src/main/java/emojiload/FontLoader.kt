package emojiload

import android.content.Context
import android.net.Uri
import android.provider.FontsContract.Columns
import callbacks.LoadCallback
import java.io.File

class FontLoader(val context: Context, private val fonts: File, private val name: String, var callback: LoadCallback?) {
    val lock = Any()

    /** Looks the font up: result OK when the folder has it, else font not found. */
    fun fetchFont(): FontInfo {
        val file = File(fonts, name)
        return FontInfo(Uri.fromFile(file), if (file.exists()) Columns.RESULT_CODE_OK else Columns.RESULT_CODE_FONT_NOT_FOUND)
    }

    /** Releases the loader after either outcome: no callback is told again. */
    fun cleanUp() = synchronized(lock) { callback = null }
}

class FontInfo(val uri: Uri, val resultCode: Int)
