/*
 * Shows a horizontal list of order options with their estimated costs, a progress indicator while
 * no options are known, and two arrow cards that scroll the list. Option lists come in through
 * updateOptions, which caches them in the order manager settings, marks the item whose id matches
 * the composing order's chosen option id, and passes them to OptionListAdapter, where DiffUtil
 * rebinds only the rows that changed. After each layout, CenterLayoutManager syncs the selected
 * position, recenters it and refreshes the arrows, which slide in once with a delayed animation.
 * setParams must run before updateOptions or scrollToSelected, because it creates the adapter and
 * layout manager and ties the arrow animation to the fragment lifecycle.
 */
package lime.taxi.key.lib.ngui.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.IntEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import app.geocoder.OrderManager
import app.ui.binding.ProgressListBinding

import java.math.BigDecimal

import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.frmMainWithMap
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import res.ColorRes
import res.DimenRes
import res.DrawableRes
import res.LayoutIds
import res.StringRes
import res.ViewIds

/**
 * Horizontal option picker; touch listeners on the arrow containers are set in init, which is why
 * the accessibility lint check is suppressed.
 */
@SuppressLint("ClickableViewAccessibility")
class OrderOptionsWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Milliseconds per inch of scrolling used by CenterSmoothScroller; a larger value makes
         * the centering scroll slower.
         */
        private const val smoothScrollFactor: Float = 300f
        /**
         * Both companion values are read once, when the class is first used, so OrderManager must
         * already be set up by then.
         */
        private val localeFormatter = OrderManager.getInstance().settings.formatters
        private val verticalMarginPx =
            OrderManager.getInstance().dpToPx(3f)

        fun getVerticalMargin() = verticalMarginPx

        /**
         * Returns the main price label. A positive cost uses the discounted cost when one exists,
         * in the fixed-cost format for fixed prices; admin switches to precise formatting. For
         * example, cost 0 with costStub "n/a" returns that stub, and with no stub it returns an
         * empty string.
         */
        fun formatCostText(context: Context, estimCostInfo: ParamEstimCostInfoCheckOrder, admin: Boolean = false): String {
            return if (estimCostInfo.cost > BigDecimal.ZERO) {
                val cost = estimCostInfo.costWithDiscount ?: estimCostInfo.cost
                context.getString(
                    if (estimCostInfo.isFixedCost) StringRes.cost_fixed_format else StringRes.cost_format,
                    if (admin)
                        localeFormatter.configProvider.formatPrecise(cost)
                    else
                        localeFormatter.configProvider.format(cost)
                )
            } else {
                // Non-positive costs show the server stub text instead of a number.
                estimCostInfo.costStub ?: ""
            }
        }

        /**
         * Returns the undiscounted cost for the struck-through label, or null when there is no
         * discount or the cost is not positive, which tells bindCost to hide that label.
         */
        fun formatDiscountText(context: Context, estimCostInfo: ParamEstimCostInfoCheckOrder, admin: Boolean = false): String? {
            return if (estimCostInfo.costWithDiscount != null && estimCostInfo.cost > BigDecimal.ZERO) {
                val cost = if (admin)
                    localeFormatter.configProvider.formatPrecise(estimCostInfo.cost)
                else
                    localeFormatter.configProvider.format(estimCostInfo.cost)
                context.getString(StringRes.cost_fixed_format, cost)
            } else {
                null
            }
        }

    }
    private lateinit var fragment: frmMainWithMap
    /**
     * Read on each access from the order controller; any use requires a composing order to exist,
     * otherwise the !! throws.
     */
    private val orderData: ComposingOrderData get() = orderManager.orderController.composingOrder!!

    private val orderManager = OrderManager.getInstance()
    /**
     * Built at most once by startArrowAnimation and kept afterwards, so the slide-in plays only
     * once per widget.
     */
    private var arrowAnimator: AnimatorSet? = null
    private lateinit var adapter: OptionListAdapter
    /**
     * Last cost bound for each option id, shared by all holders so a recycled row can still tell
     * whether an option's price changed.
     */
    private val optionCosts = HashMap<Int, BigDecimal>()
    /**
     * Starts true so the first completed layout scrolls to the chosen item; submitItems sets it
     * again when the set of option ids changes.
     */
    private var itemsChanged = true

    /**
     * Alpha values are read lazily from resources on first use by applyArrowState.
     */
    private val alphaEnabled = lazy {
        ResourcesCompat.getFloat(resources, DimenRes.alpha_arrow_enabled)
    }
    private val alphaArrowEnabled get() = alphaEnabled.value
    private val alphaDisabled = lazy {
        ResourcesCompat.getFloat(resources, DimenRes.alpha_arrow_disabled)
    }
    private val alphaArrowDisabled get() = alphaDisabled.value

    /**
     * Visible shows both arrow cards and enables each one by scroll direction; Invisible hides
     * both.
     */
    private sealed class ArrowState {
        object ArrowStateVisible : ArrowState()
        object ArrowStateInvisible : ArrowState()
    }

    /**
     * Layout manager that smooth-scrolls an item to the center and, after each layout, keeps the
     * arrows and the selected position up to date.
     */
    private inner class CenterLayoutManager(
        context: Context, orientation: Int, reverseLayout: Boolean
    ) : LinearLayoutManager(context, orientation, reverseLayout) {

        // Scrolls the target item to the middle of the list
        private inner class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {
            override fun calculateDtToFit(
                    viewStart: Int,
                    viewEnd: Int,
                    boxStart: Int,
                    boxEnd: Int,
                    snapPreference: Int): Int {
                // Moves the view's center onto the box's center. Example: box 0..1000 and view
                // 700..900 give 500 - 800 = -300, so the item moves 300 px left.
                return  (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
            }

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel; at 480 dpi this is 300 / 480 = 0.625 ms, so 1000 px
                // takes about 625 ms.
                return smoothScrollFactor / displayMetrics.densityDpi
            }
        }

        /**
         * Used by scrollToSelected via RecyclerView.smoothScrollToPosition, so selection always
         * scrolls to the center instead of the nearest edge.
         */
        override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State,
                position: Int) {
            val smoothScroller = CenterSmoothScroller(recyclerView.context)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)
            // Arrow enablement depends on the finished layout, so it is refreshed here.
            startArrowAnimation()
            // The chosen flag in the items decides the selection; if it moved since the last
            // layout, the list recenters on the new position.
            val selectedPosition = adapter.items.indexOfFirst { it.isChoosed }
            if (selectedPosition >= 0 && selectedPosition != adapter.selectedPosition) {
                adapter.selectedPosition = selectedPosition
                scrollToSelected()
            }
            // After a new set of option ids, recenter once even when the chosen index is
            // unchanged.
            if (itemsChanged) {
                itemsChanged = false
                scrollToSelected()
            }
        }
    }

    /**
     * An item is marked chosen only when the composing order has a chosen option id equal to its
     * optionid; with no chosen id, no item is marked.
     */
    private fun toOptionItems(orderList: List<ParamEstimCostInfoCheckOrder>): List<OrderOptionWidgetItem> {
        return orderList.map {
            OrderOptionWidgetItem(
                    orderData.choosedOrderOptionId?.let { chosenId ->
                        it.optionid == chosenId } ?: false, it)
        }
    }

    val binding = ProgressListBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * card1 is the left arrow and card2 the right one; each is disabled and dimmed when the list
     * cannot scroll further in its direction.
     */
    private fun applyArrowState(arrowState: ArrowState) {
        when(arrowState) {
            is ArrowState.ArrowStateInvisible -> {
                binding.card1.visibility = INVISIBLE
                binding.card2.visibility = INVISIBLE
            }
            is ArrowState.ArrowStateVisible -> {
                // Если анимация не закончилась то не выводим доп инфу
                if (!orderManager.initialized) {
                    binding.card1.visibility = VISIBLE
                    binding.card2.visibility = VISIBLE

                    binding.card1.isEnabled = !cannotScrollLeft()
                    binding.card1.alpha =
                            if (!cannotScrollLeft()) alphaArrowEnabled else alphaArrowDisabled
                    binding.card2.isEnabled = !cannotScrollRight()
                    binding.card2.alpha =
                            if (!cannotScrollRight()) alphaArrowEnabled else alphaArrowDisabled
                }
            }
        }
    }

    /**
     * canScrollHorizontally(-1) checks scrolling toward the start, and 1 toward the end.
     */
    private fun cannotScrollLeft() = !binding.list.canScrollHorizontally(-1)
    private fun cannotScrollRight() = !binding.list.canScrollHorizontally(1)

    /**
     * Hides the arrows when the list fits on screen. Otherwise, while the manager is still
     * initialized and no animator exists, slides card1 in from 19 dp left and card2 from 19 dp
     * right over 1 s after a 1 s delay; its first frame clears initialized, so the cards become
     * visible and later calls take the plain branch.
     */
    private fun startArrowAnimation() {
        if (!canScrollEither()) {
            applyArrowState(ArrowState.ArrowStateInvisible)
        } else {
            if (orderManager.initialized && arrowAnimator == null) {
                arrowAnimator = AnimatorSet()

                val offset = orderManager.dpToPx(19f)
                val animator1 =
                        ObjectAnimator.ofFloat(
                                binding.card1, View.TRANSLATION_X, -offset.toFloat(), 0f)
                        .also {
                            it.addUpdateListener {
                                orderManager.initialized = false
                                applyArrowState(ArrowState.ArrowStateVisible) }
                        }
                val animator2 =
                        ObjectAnimator.ofFloat(
                                binding.card2, View.TRANSLATION_X, offset.toFloat(), 0f)

                arrowAnimator!!.play(animator1).with(animator2)
                arrowAnimator!!.duration = 1000
                arrowAnimator!!.startDelay = 1000
                arrowAnimator!!.start()
            } else {
                applyArrowState(ArrowState.ArrowStateVisible)
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the widget's height stable while switching between progress
     * and list.
     */
    private fun setWaitMode(wait: Boolean) {
        if (wait) {
            binding.progress.visibility = VISIBLE
            binding.list.visibility = INVISIBLE
        } else {
            binding.progress.visibility = INVISIBLE
            binding.list.visibility = VISIBLE
        }

    }

    /**
     * Holds the current option items, the selected position used by scrolling, and 21 dp outer
     * margins for the first and last cards.
     */
    private inner class OptionListAdapter() : RecyclerView.Adapter<OptionListAdapter.OptionHolder>() {
        var selectedPosition = 0
        private val edgeMargin = orderManager.dpToPx(21f)
        var items: List<OrderOptionWidgetItem> = listOf()
            private set
        /**
         * True when the size or any optionid differs by position. Example: ids [1,2] against [1,3]
         * is true, while [1,2] with only new costs is false.
         */
        private fun listsDiffer(oldList: List<OrderOptionWidgetItem>, newList: List<OrderOptionWidgetItem>): Boolean {
            if (oldList.size != newList.size) return true
            return oldList.indices.any { oldList[it].estimCostInfo.optionid != newList[it].estimCostInfo.optionid }
        }
        /**
         * Rows are matched by optionid; contents compare the whole item, so a change in isChoosed
         * or in estimCostInfo by its own equals rebinds the row.
         */
        private inner class OptionDiffUtilCallback(oldList: List<OrderOptionWidgetItem>,
                                                   newList: List<OrderOptionWidgetItem>
        ) : DiffUtil.Callback() {

            private val oldItems = oldList
            private val newItems = newList

            override fun getOldListSize() = oldItems.size

            override fun getNewListSize() = newItems.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldItems[oldItemPosition].estimCostInfo.optionid == newItems[newItemPosition].estimCostInfo.optionid
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldItems[oldItemPosition] == newItems[newItemPosition]
            }
        }

        override fun getItemCount() = items.size

        fun getItem(position: Int) = items.get(position)

        /**
         * The diff is computed against the old list before it is replaced. An empty list leaves
         * itemsChanged as it was, so clearing the list does not by itself trigger a recentering.
         */
        fun submitItems(list: List<OrderOptionWidgetItem>) {
            if (list.isNotEmpty()) {
                itemsChanged = listsDiffer(items, list)
            }

            val result = DiffUtil.calculateDiff(OptionDiffUtilCallback(
                    items, list))
            items = list
            // Dispatches to the outer adapter property, which setParams sets to this instance.
            result.dispatchUpdatesTo(adapter)
        }

        override fun onCreateViewHolder(parent: ViewGroup, p1: Int):
                OptionHolder {
            val item = LayoutInflater.from(context).inflate(LayoutIds.item_order_option, parent, false)
            return OptionHolder(item)
        }

        override fun onBindViewHolder(holder: OptionHolder, position: Int) {
            holder.updateDisplay(getItem(position), position)
        }

        inner class OptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Turns each animation frame into a layout change: the interpolated value is written
             * as the view's width and the params are reassigned so the view is laid out again.
             * Example: fraction 0.5 from 120 to 0 gives 60 px.
             */
            inner class WidthEvaluator(private val view: View) : IntEvaluator() {
                override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
                    val ret = super.evaluate(fraction, startValue, endValue)
                    with(view.layoutParams) {
                        this.width = ret
                        view.layoutParams = this
                    }
                    return ret
                }
            }

            /**
             * The running collapse or expand animation, kept so the next bind can end or cancel
             * it.
             */
            private var widthAnimator: ValueAnimator? = null

            private val typedValue = TypedValue()

            private var sideMargin = getVerticalMargin()
            private val nameView: TextView = itemView.findViewById<TextView>(ViewIds.option_name)!!
            private val costView: TextView = itemView.findViewById<TextView>(ViewIds.option_cost)!!
            /**
             * The discount label shows the old price, so it is drawn struck through.
             */
            private val discountView: TextView = itemView.findViewById<TextView>(ViewIds.option_old_cost)!!
                .also { it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
            private val cardView: CardView = itemView.findViewById<CardView>(ViewIds.option_card)!!
            private val contentView: LinearLayout = itemView.findViewById<LinearLayout>(ViewIds.option_content)!!
            private val hintView: TextView = itemView.findViewById<TextView>(ViewIds.option_hint)!!
            private val animationDuration = 300L
            private val iconView: ImageView = itemView.findViewById<ImageView>(ViewIds.option_icon)!!
            private val checkView: AppCompatImageView = itemView.findViewById<AppCompatImageView>(ViewIds.option_check)!!

            // Collapses the cost view, swaps the text and expands it again
            private fun animateWidth(newText: String) {
                // Ends any running animation first, so its end listener applies its text before
                // the new width is measured.
                widthAnimator?.end()
                costView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                var startWidth =  costView.measuredWidth
                val collapse = ValueAnimator.ofObject(WidthEvaluator(costView), startWidth, 0)
                collapse.duration = animationDuration
                collapse.addListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        costView.text = newText
                        costView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        startWidth = costView.measuredWidth
                        // The expansion targets the width measured after the new text is set, so
                        // the view grows to fit the new price.
                        val extendAnimator = ValueAnimator.ofObject(WidthEvaluator(costView), 0, startWidth)
                        extendAnimator.duration = animationDuration
                        extendAnimator.start()
                        widthAnimator = extendAnimator
                    }
                })
                collapse.start()
                widthAnimator = collapse
            }
            /**
             * Animates the price only when this option had an earlier cost, that cost differs and
             * the view already shows text. Example: option 5 bound at 100 sets the text directly,
             * a later bind at 120 animates, and another bind at 120 sets it directly again.
             */
            private fun bindCost(o: OrderOptionWidgetItem) {
                val estimCostInfo = o.estimCostInfo
                if (o.isChoosed) {
                    // The chosen option's cost is saved on the order as the last price shown to
                    // the user.
                    orderData.setLastShowedCost(estimCostInfo.cost)
                }
                val oldCost = optionCosts.get(estimCostInfo.optionid)
                optionCosts.put(estimCostInfo.optionid, estimCostInfo.cost)
                val costText = formatCostText(context, estimCostInfo, true)
                if (oldCost != null && oldCost != estimCostInfo.cost && costView.text != "") {
                    animateWidth(costText)
                } else {
                    // Cancelling rather than ending stops any animation from later overwriting
                    // this text or width.
                    widthAnimator?.cancel()
                    costView.text = costText
                    costView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The width is fixed to the measured text so that later animations start from
                    // an exact pixel width.
                    costView.layoutParams =
                            with(costView.layoutParams) {
                                this.width = costView.measuredWidth
                                this
                            }
                }
                val discountText = formatDiscountText(context, estimCostInfo, true)
                if (discountText != null) {
                    discountView.visibility = View.VISIBLE
                    discountView.text = discountText
                } else {
                    discountView.visibility = View.GONE
                }
            }

            /**
             * Applies the selected or plain styling, binds name, icon, hint and cost, and sets the
             * card margins by position.
             */
            fun updateDisplay(optionItem: OrderOptionWidgetItem, position: Int) {
                if (optionItem.isChoosed) {
                    cardView.cardElevation = orderManager.dpToPx(2f).toFloat()
                    contentView.setBackgroundResource(DrawableRes.option_selected_background)
                    nameView.setTextColor(
                            ContextCompat.getColor(context, ColorRes.option_name_selected))
                    costView.setTypeface(null, Typeface.BOLD)
                    checkView.visibility = View.VISIBLE
                } else {
                    cardView.cardElevation = orderManager.dpToPx(0f).toFloat()
                    contentView.setBackgroundResource(typedValue.resourceId)
                    nameView.setTextColor(
                            ContextCompat.getColor(context, ColorRes.option_name_default))
                    costView.setTypeface(null, Typeface.NORMAL)
                    checkView.visibility = View.INVISIBLE
                }

                optionItem.let {
                    val estimCostInfo = it.estimCostInfo
                    setIcon(iconView, estimCostInfo.icon ?: "")
                    // The listener is set again on each bind so that it captures the current item
                    // and its chosen flag.
                    contentView.setDebouncedClickListener {
                        selectOption(optionItem)
                    }
                    nameView.text = estimCostInfo.optionname

                    // The hint row is shown only when there is a non-empty attention text.
                    if (TextUtils.isEmpty(estimCostInfo.descrUserAttention)) {
                        hintView.visibility = View.GONE
                    } else {
                        hintView.text = estimCostInfo.descrUserAttention
                        hintView.visibility = View.VISIBLE
                    }

                    bindCost(it)
                }
                // The first card gets the wide margin on the left and the last card on the right;
                // the rest get 3 dp on both sides. In a one-item list only the first branch runs,
                // so the right margin stays 3 dp.
                with(cardView.layoutParams as ViewGroup.MarginLayoutParams) {
                    if (position == 0) {
                        setMargins(edgeMargin, getVerticalMargin(), sideMargin, getVerticalMargin())
                    } else if (position == this@OrderOptionsWidget.adapter.items.size - 1) {
                        setMargins(sideMargin, getVerticalMargin(), edgeMargin, getVerticalMargin())
                    } else {
                        setMargins(sideMargin, getVerticalMargin(), sideMargin, getVerticalMargin())
                    }
                }
                // Margins set on existing layout params take effect only after a new layout pass.
                cardView.requestLayout()
            }
        }
    }

    /**
     * One row's state. As a data class, its equality drives the content checks in
     * OptionDiffUtilCallback.
     */
    private data class OrderOptionWidgetItem(
        val isChoosed: Boolean,
        val estimCostInfo: ParamEstimCostInfoCheckOrder) {
    }

    init {
        // Arrows start hidden until layout or scrolling shows that the list can scroll.
        applyArrowState(ArrowState.ArrowStateInvisible)
        // Returning false leaves touches unconsumed, so the debounced click listeners below still
        // fire.
        binding.container2.setOnTouchListener { _, _ -> false }
        binding.container1.setOnTouchListener { _, _ -> false }
        val distance = orderManager.dpToPx(150f)
        // The right arrow scrolls 150 dp toward the end from the selected position, and the parent
        // is told not to take over the touch.
        binding.container2.setOnClickListenerDebounce { view: View ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            val x = binding.list.scrollX
            binding.list.scrollToPosition(adapter.selectedPosition)
            binding.list.smoothScrollBy(x + distance, 0)
            applyArrowState(ArrowState.ArrowStateVisible)
        }
        // Mirror of the right arrow, scrolling 150 dp toward the start.
        binding.container1.setOnClickListenerDebounce { view: View ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            val x = binding.list.scrollX
            binding.list.scrollToPosition(adapter.selectedPosition)
            binding.list.smoothScrollBy(x - distance, 0)
            applyArrowState(ArrowState.ArrowStateVisible)
        }
        // Keeps up to 10 off-screen rows bound, so short scrolls reuse them without rebinding.
        binding.list.setItemViewCacheSize(10)

        // Default item animations are off, so rows change in place and only the cost width
        // animation runs.
        binding.list.itemAnimator = null

    }

    /**
     * Centers the selected position through CenterSmoothScroller; this needs the adapter created
     * by setParams.
     */
    fun scrollToSelected() {
        binding.list.smoothScrollToPosition(adapter.selectedPosition)
    }

    fun setIcon(imageView: ImageView, iconName: String) {
        imageView.setImageResource(getOptionIconRes(iconName))
    }

    /**
     * Must be called once before use. It stores the fragment for callbacks, starts the arrow
     * animation on ON_START, jumps it to its final state on ON_STOP, and installs the adapter, the
     * centering layout manager and a scroll listener that shows or hides the arrows.
     */
    fun setParams(fragment: frmMainWithMap) {
        this.fragment = fragment
        fragment.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                startArrowAnimation()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop() {
                arrowAnimator?.end()
            }
        })

        adapter = OptionListAdapter()
        binding.list.adapter = adapter
        binding.list.layoutManager = CenterLayoutManager(binding.list.context, RecyclerView.HORIZONTAL, false)
        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                applyArrowState(if (canScrollEither())
                    ArrowState.ArrowStateVisible else ArrowState.ArrowStateInvisible)
            }
        })
    }

    private fun canScrollEither() =  binding.list.canScrollHorizontally(-1) || binding.list.canScrollHorizontally(1)

    /**
     * Tapping a row that is not chosen only updates the order; the list picks up the new chosen
     * flag the next time items are built from orderData.
     */
    private fun selectOption(optionItem: OrderOptionWidgetItem) {
        // Если нажат текущий то открываем экран опций авто
        if (optionItem.isChoosed) {
            fragment.showOptionItem(optionItem.estimCostInfo.optionid)
        } else {
            orderData.setEstimCostInfoAndSync(optionItem.estimCostInfo)
        }
    }

    /**
     * A null list falls back to the cached list, and a non-null list, even an empty one, replaces
     * the cache. When no items can be built, only the progress indicator is shown and the adapter
     * keeps its old rows.
     */
    fun updateOptions(optionList: List<ParamEstimCostInfoCheckOrder>?) {
        val oldItem = orderData.estimCostInfo
        // The wishes sheet is dismissed when the order's option differs from the row currently
        // marked chosen, or when no row is marked chosen.
        if (oldItem != null) {
            val chooseopt = adapter.items.firstOrNull { it.isChoosed }?.estimCostInfo
            if (chooseopt == null || chooseopt.optionid != oldItem.optionid) {
                fragment.dismissWishesSheet()
            }
        }
        val optionItems: List<OrderOptionWidgetItem>?
        optionItems = if (optionList == null) {
            if (orderManager.settings.cacheEstimCostInfoList.isEmpty()) {
                null
            } else {
                toOptionItems(orderManager.settings.cacheEstimCostInfoList)
            }
        } else {
            orderManager.settings.cacheEstimCostInfoList = optionList
            toOptionItems(optionList)
        }
        if (optionItems != null) {
            adapter.submitItems(optionItems)

        }

        // Example: on the first call with null and an empty cache, the progress indicator stays
        // visible; once a list arrives, the list replaces it.
        setWaitMode(optionItems == null)
    }

}
