/*
 * getItemOffsets reserves the divider's intrinsic height below every row except the last. onDraw
 * paints the divider into that gap for each attached child, spanning the list's width minus its
 * padding and horizontalMargin on each side.
 */
package lime.taxi.key.lib.ngui

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider under every row but the last, inset by horizontalMargin pixels on both sides.
 */
class DividerItemDecorator(
    private val divider: Drawable,
    private val horizontalMargin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Rows with no adapter position get no space. With 5 items, positions 0 to 3 get the
        // divider height and position 4 gets none.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.setEmpty()
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + horizontalMargin
        val right = parent.width - parent.paddingRight - horizontalMargin
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Adding translationY keeps the divider under its row while the row is being moved by
            // an animation.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
