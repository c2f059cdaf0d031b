/*
 * Supplies marker images for a MapLibre map. The pin, busy and taxi icons are each built on first
 * access and cached in a nullable field, so later reads return the same Icon instance. Busy and
 * taxi go through loadBitmap, which rasterizes a drawable at its intrinsic size, while the pin
 * resource is handed to IconFactory directly. createTimeBubble instead renders a new bitmap on
 * every call from one shared inflated layout.
 */
package lime.taxi.key.lib.ngui.utils.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.maplibre.android.annotations.IconFactory
import org.maplibre.android.annotations.Icon as MapIcon

import res.Drawables
import res.Ids
import res.Layouts

class MapIconProvider(private val context: Context) {
    private val iconFactory = IconFactory.getInstance(context)
    private var pinIcon: MapIcon? = null
    private var busyIcon: MapIcon? = null
    private var taxiIcon: MapIcon? = null
    private var timeBubbleView: View? = null

    /**
     * Draws the drawable onto a new ARGB bitmap of its intrinsic size. A missing resource throws
     * first, and a drawable that reports no intrinsic size (-1) makes createBitmap throw.
     */
    private fun loadBitmap(drawableRes: Int): Bitmap {
        val d = ContextCompat.getDrawable(context, drawableRes)
            ?: throw IllegalArgumentException("Required value was null.")

        val canvas = Canvas()
        Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888).also {
            canvas.setBitmap(it)

            d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
            d.draw(canvas)

            return it
        }
    }

    val pin: MapIcon
        get() {
            if (pinIcon == null) pinIcon = iconFactory.fromResource(Drawables.ic_map_pin)
            return pinIcon!!
        }

    val busy: MapIcon
        get() {
            if (busyIcon == null) busyIcon = iconFactory.fromBitmap(loadBitmap(Drawables.ic_map_busy))
            return busyIcon!!
        }

    fun createTimeBubble(text: Int): Bitmap {
        // The bubble view is inflated once and reused, so each call overwrites the text set by the
        // previous one and calls must not overlap; each returned bitmap is a separate object.
        if (timeBubbleView == null)
            timeBubbleView = LayoutInflater.from(context).inflate(Layouts.map_time_bubble, null)

        val bubbleView = timeBubbleView!!

        bubbleView.findViewById<TextView>(Ids.time_text)!!.text = text.toString()
        bubbleView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        bubbleView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val bitmap = Bitmap.createBitmap(bubbleView.measuredWidth, bubbleView.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The view is laid out at its measured size before drawing, because without a layout pass
        // its children have no bounds to draw into.
        bubbleView.layout(0, 0, bubbleView.measuredWidth, bubbleView.measuredHeight)
        bubbleView.draw(canvas)
        return bitmap
    }


    val taxi: MapIcon
        get() {
            if (taxiIcon == null)
                taxiIcon = iconFactory.fromBitmap(loadBitmap(Drawables.ic_map_taxi))
            return taxiIcon!!
        }
}
