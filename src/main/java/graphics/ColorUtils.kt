package graphics

import android.graphics.ColorFilter
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

object ColorUtils {
    /** A filter painting with color in the given blend mode, e.g. SRC_IN tints every opaque pixel. */
    fun createColorFilter(color: Int, mode: BlendModeCompat): ColorFilter? =
        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, mode)
}
