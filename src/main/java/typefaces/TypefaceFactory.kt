package typefaces

import android.content.Context
import android.graphics.Typeface
import emojiload.FontInfo
import java.io.File

class TypefaceFactory {
    /** The typeface in the font file at the first font's uri, in [style]; null when it can't be read. */
    fun createFromFontInfo(context: Context, fonts: Array<FontInfo>, style: Int): Typeface? =
        Typeface.Builder(File(fonts[0].uri.path!!)).build()?.let { Typeface.create(it, style) }

    companion object {
        val IMPL = TypefaceFactory()
    }
}
