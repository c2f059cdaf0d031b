package lime.taxi.key.lib.ngui.widgets

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import java.util.Locale
import res.ColorRes
import res.DrawableRes

/**
 * The driver in the button row of the order progress screen: a round photo with the driver's
 * rating under it, sized like the FabWithTextWidget buttons beside it. The screen loads the photo
 * into ivAuto and puts its click listener on binding.llContainer.
 */
class AutoInfoWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The views inside the widget. */
    class Binding internal constructor(
        private val root: AutoInfoWidget,
        val llContainer: LinearLayout,
        val ivAuto: ImageView,
        val starText: TextView,
        val ratingText: TextView
    ) : ViewBinding {
        override fun getRoot(): AutoInfoWidget = root
    }

    val binding: Binding

    /** The photo; until a photo is loaded it shows the driver placeholder. */
    val ivAuto: ImageView
        get() = binding.ivAuto

    init {
        val llContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(8f), dp(4f), dp(8f), dp(4f))
        }
        addView(llContainer, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val ivAuto = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(DrawableRes.driver_photo)
        }
        val photoParams = LinearLayout.LayoutParams(dp(56f), dp(56f))
        // The same margin as the round buttons, so photo and buttons line up.
        photoParams.setMargins(dp(4f), dp(4f), dp(4f), dp(4f))
        llContainer.addView(ivAuto, photoParams)

        val ratingRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        llContainer.addView(ratingRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val starText = TextView(context).apply {
            text = "\u2605"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, ColorRes.ratingColor))
        }
        ratingRow.addView(starText)

        val ratingText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, ColorRes.defaultColor))
            setTypeface(typeface, Typeface.BOLD)
            setPadding(dp(2f), 0, 0, 0)
        }
        ratingRow.addView(ratingText)

        binding = Binding(this, llContainer, ivAuto, starText, ratingText)
        setRating(0f)
    }

    /**
     * A driver without a rating (zero or less) is shown with 5, as the driver card does.
     */
    fun setRating(rating: Float) {
        val shown = if (rating > 0) rating else 5f
        binding.ratingText.text = String.format(Locale.getDefault(), "%.1f", shown)
    }

    private fun dp(value: Float): Int = Math.round(value * resources.displayMetrics.density)
}
