package app.log

import android.content.Context
import android.text.Spannable
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import app.geocoder.OrderManager
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessageSingle
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessages
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import res.ColorRes
import java.util.Calendar
import java.util.Date

/**
 * View helpers shared by the screens, plus two order helpers the order managers call: copying an
 * order into a composing draft and the order alert. Members are static for the Java callers.
 */
object ViewUtils {

    /** VISIBLE when visible is true, else GONE. Returns the view, so the call can be chained. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean): View {
        view.visibility = if (visible) View.VISIBLE else View.GONE
        return view
    }

    @JvmStatic
    fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** Hides the view with GONE, so it takes no space. */
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** Same as show. */
    @JvmStatic
    fun showView(view: View) = show(view)

    /** Same as hide. */
    @JvmStatic
    fun hideView(view: View) = hide(view)

    /**
     * Makes the plain web addresses in text tappable and keeps the links it already has, which
     * Linkify alone would drop.
     */
    @JvmStatic
    fun addWebLinks(text: Spannable) {
        val anchors = text.getSpans(0, text.length, URLSpan::class.java)
        val ranges = anchors.map { intArrayOf(text.getSpanStart(it), text.getSpanEnd(it), text.getSpanFlags(it)) }
        Linkify.addLinks(text, Linkify.WEB_URLS)
        anchors.forEachIndexed { i, anchor -> text.setSpan(anchor, ranges[i][0], ranges[i][1], ranges[i][2]) }
    }

    /** Enables or disables the view and, for a group, every view inside it. */
    @JvmStatic
    fun setEnabledState(view: View, enabled: Boolean) {
        view.isEnabled = enabled
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setEnabledState(view.getChildAt(i), enabled)
            }
        }
    }

    /** Sets the margins given, in dp; a margin left null keeps its current value. */
    @JvmStatic
    @JvmOverloads
    fun setMargins(view: View, left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val ctx = view.context
        lp.setMargins(
            left?.let { dpToPx(it, ctx) } ?: lp.leftMargin,
            top?.let { dpToPx(it, ctx) } ?: lp.topMargin,
            right?.let { dpToPx(it, ctx) } ?: lp.rightMargin,
            bottom?.let { dpToPx(it, ctx) } ?: lp.bottomMargin,
        )
        view.layoutParams = lp
    }

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /** The form values entered for the order being checked, as a new map. */
    @JvmStatic
    fun getFormData(checkOrder: ComposingOrderData): Map<String, Any?> = HashMap<String, Any?>(checkOrder.formDataList)

    /** The one pending alert message of a reply: its first message, or null when it has none. */
    @JvmStatic
    fun firstAlertMessage(messages: ParamRespAlertMessages): ParamRespAlertMessageSingle? =
        messages.messages?.firstOrNull()

    /** Same as firstAlertMessage. */
    @JvmStatic
    fun singleMessage(messages: ParamRespAlertMessages): ParamRespAlertMessageSingle? = firstAlertMessage(messages)

    /** Same as firstAlertMessage. */
    @JvmStatic
    fun toSingle(messages: ParamRespAlertMessages): ParamRespAlertMessageSingle? = firstAlertMessage(messages)

    /**
     * Card colour resource of an alert: messages from before today use the plain card colour,
     * current ones (today or undated) the highlighted one.
     */
    @JvmStatic
    fun getAlertColor(message: ParamRespAlertMessageSingle): Int {
        val date: Date = message.date ?: return ColorRes.importantCardBackground
        val startOfToday = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return if (date.before(startOfToday.time)) ColorRes.cardBackground else ColorRes.importantCardBackground
    }

    /**
     * The order alert: sound and vibration played count times. With forced, the repeats after the
     * first play only while refId's order is the session's order and the car is waiting.
     */
    @JvmStatic
    fun showOrderNotification(count: Int, context: Context, forced: Boolean, refId: String?) {
        AlarmPlayer.playAlarm(count, context, forced, refId)
    }

    /**
     * Copies an order's addresses, comment, option, wishes, form values and (for a future
     * pre-booked order) time into a draft. False when the order has no address or one of its
     * addresses cannot be restored; the draft may then hold part of the order.
     */
    @JvmStatic
    fun copyOrderData(target: ComposingOrderData, order: ParamRespOrderInfo?): Boolean {
        if (order == null) return false
        val addresses = order.addressList ?: return false
        if (addresses.isEmpty()) return false
        val provider = OrderManager.getInstance().settings.addressProvider
        for ((i, info) in addresses.withIndex()) {
            val address = info.serAddress?.let { provider.createAddress(it) } ?: return false
            target.setAddressByIdent(address, target.getNthIdent(i + 1))
        }
        target.comment = order.comment
        val estim = order.estimCostInfo
        if (estim != null) {
            target.choosedOrderOptionId = estim.optionid
            val chosen = order.choosedFeatures ?: emptyList()
            estim.featureInfoList?.filter { chosen.contains(it.idx) }?.forEach { target.selectFeature(it) }
        }
        order.formData?.data?.forEach { (key, value) ->
            if (value != null) target.formDataList[key] = value.toString()
        }
        val end = order.endtime
        if (order.predvar && end != null && end.after(Date())) {
            target.endTime = end
        }
        return true
    }
}
