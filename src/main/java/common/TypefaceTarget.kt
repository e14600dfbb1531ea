/*
 * Receives a typeface once it has been loaded.
 */
package common

import android.graphics.Typeface

interface TypefaceTarget {
    fun onTypeface(typeface: Typeface)
}
