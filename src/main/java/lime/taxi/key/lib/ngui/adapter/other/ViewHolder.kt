package lime.taxi.key.lib.ngui.adapter.other

import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A row of LimeRecyclerAdapter for items of type T. The adapter builds the row's binding, makes
 * the holder from the binding's root view and the list it goes into, and then sets viewBinding,
 * so subclasses read their binding lazily (viewBinding is not set yet in their init).
 *
 * The adapter binds through bind, which runs performBind; a holder overrides either.
 */
abstract class ViewHolder<T>(view: View, private val parent: ViewGroup) : RecyclerView.ViewHolder(view) {

    lateinit var viewBinding: ViewBinding
        internal set

    /** The item last bound, null before the first bind. */
    var boundItem: T? = null
        private set

    var isSelectable: Boolean = false
        private set

    init {
        setSelectable(true)
    }

    open fun bind(data: T) {
        boundItem = data
        performBind(data)
    }

    protected open fun performBind(data: T) {
    }

    /**
     * A selectable row shows the theme's touch feedback (selectableItemBackground) over its
     * content; rows whose own controls take the taps (radio buttons, buttons) turn it off.
     * The feedback is drawn as the foreground, which views have from API 23 on; below that the
     * row stays without it.
     */
    fun setSelectable(selectable: Boolean) {
        isSelectable = selectable
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        if (selectable) {
            val value = TypedValue()
            if (itemView.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
                && value.resourceId != 0) {
                itemView.foreground = ContextCompat.getDrawable(itemView.context, value.resourceId)
            }
        } else {
            itemView.foreground = null
        }
    }

    /**
     * With compensation the row reaches past the list's side padding (negative side margins of
     * the padding's size), so it runs from edge to edge while the other rows stay inside the
     * padding; without it the side margins are 0.
     */
    fun applyMarginCompensation(needMarginCompensation: Boolean) {
        val params = itemView.layoutParams as? ViewGroup.MarginLayoutParams
            ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (needMarginCompensation) {
            params.leftMargin = -parent.paddingLeft
            params.rightMargin = -parent.paddingRight
        } else {
            params.leftMargin = 0
            params.rightMargin = 0
        }
        itemView.layoutParams = params
    }
}
