/*
 * Fills the bottom info panel of the order-progress map screen from a ParamRespOrderInfo, writing
 * into the views of the screen's footerSection binding. The public bind method is the main entry
 * point: it calls the private build and find helpers to turn payment, time, bonus, feature, cost,
 * car and address data into text, icons and visibility changes. Card binds, coupons and formatters
 * are read from the OrderManager singleton held in session. Marker icons and date formats are
 * created on first use and then reused on every later bind, so they rely on the screen fragment
 * being attached when first read.
 */
package lime.taxi.key.lib.ngui.orderprogress

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import graphics.ColorUtils
import androidx.core.graphics.BlendModeCompat as PorterDuffMode
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale
import lime.taxi.key.lib.ngui.AutoDisplayUtils
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.key.lib.ngui.formdata.formulations.FormDataFormulations
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo
import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import app.order2.OrderNotification
import app.order.state.AlternativeOfferState
import res.ColorRes
import res.DrawableRes
import res.LayoutIds
import res.StringRes
import res.ViewIds
import app.geocoder.OrderManager
import app.log.CircleImageLoader
import util.setVisible as fillWith
import util.isVisible

class BottomSheetDialogOrderInfo(parentScreen: frmOrderProgressOnMap) {
    /**
     * The screen's fragment requireContext and requireActivity are used below, so the drawable
     * getters and address rows throw if the fragment is not attached.
     */
    private var screen: frmOrderProgressOnMap = parentScreen
    /**
     * Both formats are created on first access and keep the default locale in effect at that
     * moment; the day-month form is used for preliminary order times, the hour-minute form for
     * arrival time.
     */
    private val timeFormatLazy = lazy { SimpleDateFormat("dd.MM HH:mm", Locale.getDefault()) }
    private val arrivedTimeFormatLazy = lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    private val arrivedTimeSDF: SimpleDateFormat
        get() = arrivedTimeFormatLazy.value
    private val timeSDF: SimpleDateFormat
        get() = timeFormatLazy.value
    /**
     * Assigned only in init, so nothing that reads it may run before construction finishes.
     */
    private var session: OrderManager
    private var startIcon: Drawable? = null
    private var finishIcon: Drawable? = null
    /**
     * Loads the start marker once, tints it with start_mark_color via SRC_IN, caches it in
     * startIcon and hands the same instance to every address row; requireNotNull throws if the
     * resource could not be loaded.
     */
    private val startIconDrawable: Drawable
        get() {
            if (startIcon == null) {
                startIcon = ContextCompat.getDrawable(screen.requireContext(), DrawableRes.start_mark)
                if (startIcon != null) {
                    startIcon!!.colorFilter = ColorUtils.createColorFilter(ContextCompat.getColor(screen.requireContext(), ColorRes.start_mark_color), PorterDuffMode.SRC_IN)
                }
            }
            return requireNotNull(startIcon)
        }

    private val finishIconDrawable: Drawable
        get() {
            if (finishIcon == null) finishIcon = ContextCompat.getDrawable(screen.requireContext(), DrawableRes.finish_mark)
            return requireNotNull(finishIcon)
        }

    /**
     * Linear search of the saved card binds; returns the first whose binding id equals the
     * order's, or null.
     */
    private fun findCardBind(bindingId: String?): ParamCardBindInfo? {
        for (card in session.settings.listCardBinds) {
            if (card.getBindingId() == bindingId) return card
        }
        return null
    }

    /**
     * Coupons with a null idx are skipped; the first coupon whose idx equals the order's coupon id
     * wins.
     */
    private fun findCoupon(idx: Int): ParamCouponInfo? {
        for (coupon in session.settings.currentConfig.couponList) {
            if (coupon.idx != null && coupon.idx == idx) return coupon
        }
        return null
    }

    private fun buildPaymentText(orderInfo: ParamRespOrderInfo): String {
        val builder = StringBuilder()
        // Priority is contract name, then card, then cash; a card payment whose bind is missing or
        // has no masked PAN falls back to the generic card label.
        if (orderInfo.dogovorname != null) builder.append(orderInfo.dogovorname) else if (orderInfo.isWithcardpayment) {
            val card = findCardBind(orderInfo.bindingid)
            if (card == null || card.maskedPan == null) builder.append(screen.getString(StringRes.card_payment)) else builder.append(card.formattedPan())
        } else builder.append(screen.getString(StringRes.cash_payment))
        return builder.toString()
    }

    private fun buildTimeText(orderInfo: ParamRespOrderInfo): String {
        // A preliminary order shows the preliminary label followed by endtime in day.month
        // hour:minute form; any other order shows the as-soon-as-possible label.
        return if (orderInfo.predvar) screen.getString(StringRes.preliminary) + timeSDF.format(orderInfo.endtime) else screen.getString(StringRes.as_soon_as_possible)
    }

    /**
     * Bonus and coupon strings are appended with no separator; the result is empty when the trip
     * is not a bonus trip and no matching coupon is found, which bind uses to hide the row.
     */
    private fun buildBonusText(orderInfo: ParamRespOrderInfo): String {
        val builder = StringBuilder()
        if (orderInfo.isbonustrip) {
            builder.append(screen.getString(StringRes.pay_by_bonus))
        }
        val couponId = orderInfo.couponid
        if (couponId != null) {
            val couponInfo = findCoupon(couponId)
            if (couponInfo != null) {
                builder.append(screen.getString(StringRes.coupon_value, session.settings.formatters.configProvider.format(couponInfo.getNominal())))
            }
        }
        return builder.toString()
    }

    /**
     * For each chosen feature id, every entry of the estimate's feature list with the same idx
     * adds its name, joined by ", " in the order of the chosen list; for example chosen ids 3 then
     * 1 with names X for 3 and Y for 1 give "X, Y".
     */
    private fun buildFeaturesText(orderInfo: ParamRespOrderInfo): String {
        var isFirst = true
        val builder = StringBuilder()
        if (orderInfo.choosedFeatures != null) {
            for (choosedFeature in orderInfo.getChoosedFeatures()) {
                for (feature in orderInfo.getEstimCostInfo().getFeatureInfoList()) {
                    if (choosedFeature != null && feature.idx == choosedFeature) {
                        if (!isFirst) builder.append(", ")
                        builder.append(feature.name)
                        isFirst = false
                    }
                }
            }
        }
        return builder.toString()
    }

    private fun findFormulations(orderInfo: ParamRespOrderInfo): FormDataFormulations? {
        return FormDataManager.getFormulations(orderInfo.estimCostInfo?.getFormId())
    }

    private fun formatArrivedTime(orderInfo: ParamRespOrderInfo): String? {
        val arrivedTime = orderInfo.getArrivedTime() ?: return null
        return arrivedTimeSDF.format(arrivedTime)
    }

    private fun getAutoModelText(orderInfo: ParamRespOrderInfo): String {
        return AutoDisplayUtils.formatModelAndColor(orderInfo.autoinfo)
    }

    /**
     * Rows are rebuilt only when the address count differs from the container's child count;
     * otherwise the existing rows are reused and just refilled.
     */
    private fun updateAddressList(orderInfo: ParamRespOrderInfo){
        if(orderInfo.addressList.size != screen.binding.footerSection.addressContainer.childCount) {
            screen.binding.footerSection.addressContainer.removeAllViews()
            for (address in orderInfo.addressList) {
                val addrView: View = screen.requireActivity().layoutInflater.inflate(LayoutIds.order_form_address_element, null)
                screen.binding.footerSection.addressContainer.addView(addrView)
            }
        }

        for (address in orderInfo.addressList) {
            val addrView = screen.binding.footerSection.addressContainer
                .getChildAt(orderInfo.addressList.indexOf(address))
            // The last address gets the finish icon unless it is the only one; for three addresses
            // the icons are start, start, finish, and a single address shows start.
            if (address === orderInfo.addressList.last() && orderInfo.addressList.size != 1) {
                (addrView.findViewById<View?>(ViewIds.address_icon) as ImageView).background = finishIconDrawable
            } else {
                (addrView.findViewById<View?>(ViewIds.address_icon) as ImageView).background = startIconDrawable
            }

            (addrView.findViewById<View?>(ViewIds.address_text) as TextView).text = address.address
            // The connector above the first row and below the last row is hidden, so a single
            // address has both hidden.
            if (address === orderInfo.addressList.first()) {
                (addrView.findViewById<View?>(ViewIds.address_start) as ImageView).visibility = View.INVISIBLE
            }
            if (address === orderInfo.addressList.last()) {
                (addrView.findViewById<View?>(ViewIds.address_end) as ImageView).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The photo URI comes from OrderManager.translate; the image currently in autoPhoto serves as
     * placeholder so the old picture stays while the new one loads.
     */
    fun loadAutoPhoto(orderRefId: String, autoId: String) {
        val uri = OrderManager.getInstance().translate(orderRefId, autoId)
        CircleImageLoader.getPicasso().load(uri)
            .placeholder(screen.binding.footerSection.autoPhoto.drawable)
            .into(screen.binding.footerSection.autoPhoto)
    }

    /**
     * Unlike loadAutoPhoto, this works on any ImageView, uses a circular default driver bitmap as
     * placeholder and crops the loaded photo to a circle.
     */
    fun loadAutoPhotoInto(imageView: ImageView, orderInfo: ParamRespOrderInfo) {
        val uri = OrderManager.getInstance().translate(orderInfo.refId, orderInfo.autoinfo.idx.toString())
        CircleImageLoader.getPicasso().load(uri)
            .placeholder(BitmapDrawable(imageView.resources, CircleImageLoader.loadCircleBitmap(DrawableRes.driver_photo)))
            .transform(CircleImageLoader.CircleTransform())
            .into(imageView)
    }

    /**
     * Exactly one of contentView and loadingView is visible at a time.
     */
    fun setPanelVisible(value: Boolean) {
        if (value) {
            screen.binding.footerSection.contentView.visibility = View.VISIBLE
            screen.binding.footerSection.loadingView.visibility = View.GONE
        } else {
            screen.binding.footerSection.contentView.visibility = View.GONE
            screen.binding.footerSection.loadingView.visibility = View.VISIBLE
        }
    }

    init {
        session = OrderManager.getInstance()
    }

    fun bind(orderInfo: ParamRespOrderInfo) {
        // Without an active order progress or cost estimate the method returns before touching any
        // view, so the panel keeps whatever the previous bind showed.
        if (screen.orderProgress == null) return
        val estimCost = orderInfo.estimCostInfo ?: return
        screen.binding.footerSection.paymentText.text = buildPaymentText(orderInfo)
        val bonusText = buildBonusText(orderInfo)

        if (!bonusText.isNullOrEmpty()) {
            screen.binding.footerSection.bonusText.visibility = View.VISIBLE
            screen.binding.footerSection.bonusText.text = bonusText
        } else {
            screen.binding.footerSection.bonusText.visibility = View.GONE
        }

        // The background follows the same priority as buildPaymentText: contract, then card, then
        // cash.
        if (orderInfo.dogovorname != null) {
            screen.binding.footerSection.paymentContainer.background = ContextCompat.getDrawable(screen.binding.footerSection.paymentContainer.context, DrawableRes.dogovor_bg)
        } else {
            if (orderInfo.isWithcardpayment) {
                screen.binding.footerSection.paymentContainer.background = ContextCompat.getDrawable(screen.binding.footerSection.paymentContainer.context, DrawableRes.card_bg)
            } else {
                screen.binding.footerSection.paymentContainer.background = ContextCompat.getDrawable(screen.binding.footerSection.paymentContainer.context, DrawableRes.cash_bg)
            }
        }

        // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
        var payCard = session.settings.currentConfig.payByCardInfo != null && orderInfo.dogovorname == null && orderInfo.state != 7
        screen.binding.footerSection.payByCardButton.visibility = if (payCard) View.VISIBLE else View.INVISIBLE
        screen.binding.footerSection.timeText.text = buildTimeText(orderInfo)
        screen.binding.footerSection.optionText.text = estimCost.optionname

        // compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not equal
        // ZERO.
        if (estimCost.cost.compareTo(BigDecimal.ZERO) != 0) {
            val priceFormId = if (estimCost.isFixedCost) StringRes.price_fixed else StringRes.price
            val value = estimCost.costWithDiscount ?: estimCost.cost

            screen.binding.footerSection.costText.text = screen.getString(priceFormId, session.settings.formatters.configProvider.format(value))
        } else {
            screen.binding.footerSection.costText.text = estimCost.costStub.orEmpty()
        }

        // The original cost is shown as the old price only when a discounted cost exists; for cost
        // 500 and costWithDiscount 450, costText shows 450 and oldCostText shows 500, while with
        // no discount oldCostText is hidden.
        val oldCostValue = estimCost.costWithDiscount?.let {
            session.settings.formatters.configProvider.format(estimCost.cost)
        }

        if (oldCostValue != null) {
            screen.binding.footerSection.oldCostText.visibility = View.VISIBLE
            screen.binding.footerSection.oldCostText.text = oldCostValue
        } else {
            screen.binding.footerSection.oldCostText.visibility = View.GONE
        }

        screen.binding.footerSection.tariffText.text = estimCost.tariffname

        // The features text is built twice, once to test for emptiness and once to display it.
        if (!TextUtils.isEmpty(buildFeaturesText(orderInfo))) {
            screen.binding.footerSection.featuresContainer.visibility = View.VISIBLE
            screen.binding.footerSection.featuresText.text = buildFeaturesText(orderInfo)
        } else {
            screen.binding.footerSection.featuresContainer.visibility = View.GONE
        }

        // Car and driver are shown only while the order is in neither of these states
        var autoState = orderInfo.autoinfo != null && orderInfo.autoinfo.idx != 0 && !TextUtils.isEmpty(getAutoModelText(orderInfo)) && screen.orderProgress != null
        if (autoState) {
            val orderManager = session.getOrderListener(screen.orderProgress!!.refId)
            autoState = (orderManager != null && !orderManager.isInState(AlternativeOfferState::class.java))
        }

        if (autoState) {
            // A missing order listener also makes this false, so the car block is hidden when no
            // listener exists for the order.
            autoState = session.getOrderListener(screen.orderProgress!!.refId)?.isInState(OrderNotification::class.java) == false
        }

        if (autoState) {
            screen.binding.footerSection.autoTitleView.visibility = View.VISIBLE
            screen.binding.footerSection.autoNumberView.visibility = View.VISIBLE
            screen.binding.footerSection.driverTitleView.visibility = View.VISIBLE
            screen.binding.footerSection.autoModelText.text = getAutoModelText(orderInfo)

            orderInfo.autoinfo?.let {
                screen.binding.footerSection.plateNumberView.setNumber(orderInfo.autoinfo.auto_number)

                if (!TextUtils.isEmpty(orderInfo.autoinfo.voditelname)) {
                    screen.binding.footerSection.driverNameText.visibility = View.VISIBLE
                    screen.binding.footerSection.driverNameText.text = orderInfo.autoinfo.voditelname
                } else {
                    screen.binding.footerSection.driverNameText.visibility = View.GONE
                }
            }

            if (!TextUtils.isEmpty(orderInfo.autoinfo.transferCompanyDescrUser)) {
                screen.binding.footerSection.companyContainer.visibility = View.VISIBLE
                screen.binding.footerSection.companyText.text = orderInfo.autoinfo.transferCompanyDescrUser
            } else {
                screen.binding.footerSection.companyContainer.visibility = View.GONE
            }
            loadAutoPhoto(orderInfo.refId, orderInfo.autoinfo.idx.toString())
        } else {
            screen.binding.footerSection.autoNumberView.visibility = View.GONE
            screen.binding.footerSection.driverTitleView.visibility = View.GONE
            screen.binding.footerSection.autoTitleView.visibility = View.GONE
            screen.binding.footerSection.companyContainer.visibility = View.GONE
        }

        // formComment is used only when comment is null; an empty comment does not fall back and
        // hides the container.
        val comment = orderInfo.comment ?: orderInfo.formComment
        if (!comment.isNullOrEmpty()) {
            screen.binding.footerSection.commentContainer.visibility = View.VISIBLE
            screen.binding.footerSection.commentText.text = comment
        } else {
            screen.binding.footerSection.commentContainer.visibility = View.GONE
        }

        val arrivedTime = formatArrivedTime(orderInfo)
        val arrivedContainer = screen.binding.footerSection.arrivedContainer fillWith (!arrivedTime.isNullOrEmpty())
        // The visibility above is set on every bind, but the text is filled only when the screen
        // shows hints.
        if (screen.showHints()) {
            screen.binding.footerSection.arrivedText.text = screen.getString(StringRes.you_arrived_at_time, arrivedTime)
        }

        val orderNumber = orderInfo.orderNumber
        val orderNumberContainer = screen.binding.footerSection.orderNumberContainer fillWith (!orderNumber.isNullOrEmpty())

        if (screen.showHints()) {
            screen.binding.footerSection.orderNumberText.text = screen.getString(StringRes.you_order_number, orderNumber)
        }

        // The click listener reads costRequired.isVisible at tap time, so the explanation dialog
        // opens only while that icon is visible.
        val costRequired = screen.binding.footerSection.fixedCostIcon fillWith !orderInfo.estimCostInfo.isFixedCost
        screen.binding.footerSection.alertButton.setOnClickListener {
            if (costRequired.isVisible) {
                val alert = AlertUtils.createDialog(null, screen.getString(StringRes.description_fixed_price), null, null)
                alert.show(screen.childFragmentManager, null)
            }
        }

        updateAddressList(orderInfo)
        // The default address title is replaced by the formulation's title when the estimate's
        // form id resolves to one; the same resource goes to both title and subtitle.
        var titleRes = StringRes.address_title
        findFormulations(orderInfo)?.titleRes?.let {
            titleRes = it
        }
        screen.binding.footerSection.titleText.setText(titleRes)
        screen.binding.footerSection.subtitleText.setText(titleRes)
    }
}
