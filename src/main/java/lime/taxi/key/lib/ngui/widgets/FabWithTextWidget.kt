package lime.taxi.key.lib.ngui.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import res.ColorRes

/**
 * A round action button with its caption under it, for the button rows of the order progress
 * screen (confirm, call the driver, chat, cancel, add an order). Callers put their click listener
 * on binding.llContainer, which holds the button and the caption, so a tap on either counts. The
 * button can carry a badge with a count (unread chat messages) and can wait for a request: then
 * a spinner turns in place of its icon and taps are ignored until the wait ends.
 */
class FabWithTextWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The views inside the widget. */
    class Binding internal constructor(
        private val root: FabWithTextWidget,
        val llContainer: LinearLayout,
        val fab: FloatingActionButton,
        val progress: ProgressBar,
        val eventCountText: TextView,
        val textView: TextView
    ) : ViewBinding {
        override fun getRoot(): FabWithTextWidget = root
    }

    val binding: Binding

    private var waitMode = false

    init {
        val llContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(8f), dp(4f), dp(8f), dp(4f))
        }
        addView(llContainer, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val fabFrame = FrameLayout(context)
        llContainer.addView(fabFrame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val fab = FloatingActionButton(context).apply {
            // The taps belong to llContainer: the button only shows them.
            isClickable = false
            isFocusable = false
            size = FloatingActionButton.SIZE_NORMAL
        }
        val fabParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Room for the shadow and for the badge that overlaps the button's corner.
        fabParams.setMargins(dp(4f), dp(4f), dp(4f), dp(4f))
        fabFrame.addView(fab, fabParams)

        // The button is raised, so the spinner and the badge are lifted above its elevation.
        val progress = ProgressBar(context).apply {
            isIndeterminate = true
            indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
            visibility = View.GONE
            elevation = dp(16f).toFloat()
        }
        fabFrame.addView(progress, LayoutParams(dp(24f), dp(24f), Gravity.CENTER))

        val eventCountText = TextView(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, ColorRes.destructive_button))
            }
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            gravity = Gravity.CENTER
            minWidth = dp(18f)
            minHeight = dp(18f)
            setPadding(dp(3f), 0, dp(3f), 0)
            visibility = View.GONE
            elevation = dp(16f).toFloat()
        }
        fabFrame.addView(eventCountText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))

        val textView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, ColorRes.defaultColor))
            gravity = Gravity.CENTER_HORIZONTAL
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            maxWidth = dp(96f)
        }
        llContainer.addView(textView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        binding = Binding(this, llContainer, fab, progress, eventCountText, textView)
    }

    /** The caption under the button. */
    var btnName: String?
        get() = binding.textView.text?.toString()
        @JvmName("changeBtnName")
        set(value) {
            binding.textView.text = value
        }

    fun setBtnName(name: String) {
        btnName = name
    }

    /** The fill of the round button; null leaves the theme's color. */
    var btnBackgroundTintList: ColorStateList?
        get() = binding.fab.backgroundTintList
        @JvmName("changeBtnBackgroundTintList")
        set(value) {
            if (value != null) {
                binding.fab.backgroundTintList = value
            }
        }

    fun setBtnBackgroundTintList(tint: ColorStateList?) {
        btnBackgroundTintList = tint
    }

    /**
     * The icon inside the button. A null tint keeps the button's own icon color, so icons drawn in
     * their colors stay as they are.
     */
    fun setIcon(iconRes: Int, tint: ColorStateList?) {
        binding.fab.setImageResource(iconRes)
        if (tint != null) {
            binding.fab.supportImageTintList = tint
        }
    }

    fun setIconRes(iconRes: Int, tint: ColorStateList?) {
        setIcon(iconRes, tint)
    }

    /**
     * The badge on the button's corner: zero or less hides it, more than 99 shows "99+".
     */
    fun setEventCount(count: Int) {
        if (count > 0) {
            binding.eventCountText.text = if (count > 99) "99+" else count.toString()
            binding.eventCountText.visibility = View.VISIBLE
        } else {
            binding.eventCountText.visibility = View.GONE
        }
    }

    fun isWaitMode(): Boolean = waitMode

    /**
     * While waiting the icon is hidden (kept in place, so nothing moves), the spinner turns and
     * llContainer is disabled, so its click listener does not run. Repeated calls with the same
     * value change nothing.
     */
    fun setWaitMode(waitMode: Boolean) {
        if (this.waitMode == waitMode) {
            return
        }
        this.waitMode = waitMode
        binding.fab.imageAlpha = if (waitMode) 0 else 255
        binding.progress.visibility = if (waitMode) View.VISIBLE else View.GONE
        binding.llContainer.isEnabled = !waitMode
    }

    private fun dp(value: Float): Int = Math.round(value * resources.displayMetrics.density)
}
