/*
 * Shows the active orders as a horizontal strip of cards and keeps it in step with the order
 * controller. showOrders replaces the adapter's list, which rebinds every card, and then smoothly
 * scrolls to the first highlighted order. Each bind compares the order with the controller's
 * current refId to style it as selected, pulsing or plain. Tapping a card asks the controller to
 * select that order and then refreshes the map through the holder given to setMapHolder, which
 * must be set before such a tap. Scrolling uses a layout manager whose scroller centres the target
 * card rather than just bringing it into view.
 */
package lime.taxi.key.lib.ngui.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import app.geocoder.OrderManager
import app.ui.binding.RecyclerBinding
import app.manager.OrderInfo

import lime.taxi.key.lib.ngui.IMapHolder
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener

import res.Colors
import res.Drawables
import res.Ids
import res.Layouts

class ActiveOrdersWidget : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Property initializers such as dimens run before this body, so the adapter, which reads
     * dimens for its edge margin, can be built here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs) {
        binding = RecyclerBinding.inflate(LayoutInflater.from(context), this, true)
        adapter = OrdersListAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager =
            CenterLayoutManager(binding.recyclerView.context, HORIZONTAL, false)
    }

    private lateinit var mapHolder: IMapHolder
    private val dimens = OrderManager.getInstance()
    private val adapter: OrdersListAdapter
    val binding: RecyclerBinding

    /**
     * This is queried anew on every read, so each bind compares against the controller's current
     * selection rather than a cached value.
     */
    val currentOrderRefId: String
        get() = dimens.orderController.orderController.getCurrentRefId()

    fun setMapHolder(holder: IMapHolder) {
        mapHolder = holder
    }

    // Выбор заказа пользователем
    private fun selectOrder(orderData: OrderInfo) {
        // Tapping the card that is already current does nothing. Otherwise the controller is
        // switched and the map redrawn, and mapHolder throws if setMapHolder was never called.
        if (currentOrderRefId != orderData.refId) {
            dimens.orderController.orderController.selectOrder(orderData.refId)
            mapHolder.refreshMap()
        }
    }

    private fun scrollToPosition(position: Int){
        val scroller = binding.recyclerView
        scroller.smoothScrollToPosition(position)
    }

    // Обновление списка заказов
    fun showOrders(ordersList: List<OrderInfo>) {
        var selectedOrderPosition: Int? = null

        // Assigning through the adapter's setter triggers a full rebind of every visible card.
        adapter.orders = ordersList

        // Finds the index of the first highlighted order, so highlights at 2 and 4 scroll to 2.
        // With no highlighted order, the strip stays where it is.
        for (order in ordersList) {
            if (order.isHighlighted) {
                selectedOrderPosition = ordersList.indexOf(order)
                break
            }
        }

        selectedOrderPosition?.let {
            scrollToPosition(it)
        }
    }

    // Центр текущего заказа
    fun scrollToCurrentOrder() {
        // selectedPosition is only updated when the current order's card is bound, so before that
        // it stays 0 and this scrolls to the first card.
        scrollToPosition(adapter.selectedPosition)
    }

    // Плавная прокрутка с центрированием элемента
    private class CenterLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val scroller: RecyclerView.SmoothScroller = CenterSmoothScroller(recyclerView.context)
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }

        private class CenterSmoothScroller constructor(context: Context?) : LinearSmoothScroller(context) {
            /**
             * Returns how far to move so that the view's centre meets the box's centre, whatever
             * snapPreference says. For example, a box of 0..1000 and a view of 700..900 give 500 -
             * 800 = -300.
             */
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
                return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // This is milliseconds per pixel. At 420 dpi it is about 0.71 ms, so a 300-pixel
                // scroll takes about 214 ms.
                return 300f / displayMetrics.densityDpi
            }
        }
    }

    // Работа со списком заказов
    private inner class OrdersListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * This 21 dp outer margin applies to the first and last cards, against the 3 dp spacingPx
         * used between cards.
         */
        private val edgeMarginPx = dimens.dpToPx(21f)
        /**
         * Holds the adapter position of the current order's card. updateDisplay writes it and
         * scrollToCurrentOrder reads it.
         */
        var selectedPosition = 0
        var orders = emptyList<OrderInfo>()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        fun getOrder(position: Int): OrderInfo = orders[position]

        override fun getItemCount(): Int = orders.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrdersHolder {
            return OrdersHolder(
                LayoutInflater
                    .from(context)
                    .inflate(Layouts.item_active_order, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            bindHolder(holder as OrdersHolder, i)
        }

        fun bindHolder(holder: OrdersHolder, position: Int) {
            holder.updateDisplay(getOrder(position), position)
        }

        inner class OrdersHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val titleView: TextView = itemView.findViewById<TextView>(Ids.order_title)!!
            private val numberView: TextView = itemView.findViewById<TextView>(Ids.order_number)!!
            private val card: CardView = itemView.findViewById<CardView>(Ids.order_card)!!
            private val content: LinearLayout = itemView.findViewById<LinearLayout>(Ids.order_content)!!
            private val checkIcon: ImageView = itemView.findViewById<ImageView>(Ids.order_check)!!
            private val typedValue = TypedValue()
            private var sideMarginPx = spacingPx
            private lateinit var anim: ValueAnimator

            init {
                setupAnimator()
                // Resolves the theme's selectableItemBackground once per holder, so plain cards
                // can reuse its resource id as their background.
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
                // Pausing on detach stops a recycled or scrolled-off card from keeping its pulse
                // running, and resuming on attach continues it where it stopped.
                itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        anim.resume()
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        anim.pause()
                    }
                })
            }

            private fun setupAnimator() {
                // Alpha runs 1.0 to 0.2 and back to 1.0 over each 1.5 s cycle, and with REVERSE
                // and INFINITE the same dip repeats for as long as the animator runs.
                anim = ValueAnimator.ofFloat(1.0f, .2f, 1.0f)
                anim.addUpdateListener { animation -> onPulseUpdate(this, animation) }
                anim.duration = 1500
                anim.repeatMode = ValueAnimator.REVERSE
                anim.repeatCount = ValueAnimator.INFINITE
            }

            private fun onPulseUpdate(holder: OrdersHolder, animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                holder.content.alpha = value
            }

            fun updateDisplay(orderData: OrderInfo, position: Int) {
                // Holders are recycled, so both branches reset the pulse, check icon, number
                // colour, elevation and background that an earlier order may have left.
                if (currentOrderRefId == orderData.refId) {
                    if (anim.isStarted) anim.end()

                    // Выбранный пользователем
                    checkIcon.visibility = VISIBLE
                    numberView.setTextColor(ContextCompat.getColor(context, Colors.order_number_selected))
                    card.cardElevation = dimens.dpToPx(2f).toFloat()
                    content.setBackgroundResource(Drawables.bg_order_selected)

                    // Scrolls only when the current order has moved to a new position, so
                    // rebinding the same card does not restart the scroll.
                    if (position != adapter.selectedPosition) {
                        adapter.selectedPosition = position
                        scrollToCurrentOrder()
                    }

                } else {
                    // With a single order, the card keeps the check mark and the selected number
                    // colour even when it is not the controller's current order.
                    if (adapter.orders.size > 1) {
                        // Не выбранный пользователем, но заказов > 1
                        checkIcon.visibility = INVISIBLE
                        numberView.setTextColor(ContextCompat.getColor(context, Colors.order_number_default))

                    } else {
                        checkIcon.visibility = VISIBLE
                        numberView.setTextColor(ContextCompat.getColor(context, Colors.order_number_selected))
                    }

                    card.cardElevation = dimens.dpToPx(0f).toFloat()

                    if (orderData.isHighlighted) {
                        if (!anim.isStarted) anim.start()

                        content.setBackgroundColor(ContextCompat.getColor(context, Colors.order_highlight))
                    } else {
                        if (anim.isStarted) anim.end()

                        content.setBackgroundResource(typedValue.resourceId)
                    }
                }

                titleView.text = orderData.title
                // Numbers are 1-based and come from the order's place in the list; indexOf returns
                // the first equal entry.
                numberView.text = (1 + orders.indexOf(orderData)).toString()

                // The listener is replaced on each bind, so a recycled card selects the order it
                // now shows.
                content.setDebouncedClickListener { selectOrder(orderData) }

                // Блок позиционирования
                val params = card.layoutParams as ViewGroup.MarginLayoutParams
                // Last is tested before first, so a single card (position 0 of 1) gets the
                // last-card margins: side spacing on the left and the 21 dp edge on the right.
                if (position == adapter.orders.size - 1) {
                    // Последний в списке
                    params.setMargins(sideMarginPx, spacingPx, edgeMarginPx, spacingPx)

                } else if (position == 0) {
                    // Первый в списке
                    params.setMargins(edgeMarginPx, spacingPx, sideMarginPx, spacingPx)

                } else {
                    // Просто в списке
                    params.setMargins(sideMarginPx, spacingPx, sideMarginPx, spacingPx)
                }

                // Requests a new layout pass so the changed margins take effect.
                card.requestLayout()
            }
        }
    }

    companion object {
        /**
         * Computed once for the class through OrderManager's dpToPx and shared by every holder.
         */
        private val spacingPx = OrderManager.getInstance().dpToPx(3f)
    }
}
