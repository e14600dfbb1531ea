package mapping

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

object BufferMapper {
    /** The file at [uri] mapped read-only; null when it can't be opened. */
    fun map(context: Context, uri: Uri): ByteBuffer? = try {
        FileInputStream(uri.path!!).channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
    } catch (e: IOException) {
        null
    }
}
