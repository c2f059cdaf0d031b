/*
 * Shows a bottom sheet where the user picks how an order is paid: cash, a contract, a bound card
 * or a new card, plus an optional coupon or referral bonus. refreshList builds a flat list of row
 * data objects, and the LimeRecyclerAdapter maps each class to a holder registered in
 * onViewCreated. Taps on rows change the composing order or the saved user info and rebuild the
 * list. State changes for the order arrive through EventBus, and handleComposingState turns them
 * into progress, snackbars, dismissal or a rebuild. The order id comes from the arguments in
 * onCreateView, and onResume fills the list before selecting that order and asking for its state.
 */
package lime.taxi.key.lib.ngui.choosepayment

import de.greenrobot.event.EventBus
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.geocoder.OrderManager
import app.ui.binding.CoordinatorListBinding
import databinding.DividerBinding
import app.ui.binding.ImageTextBinding
import app.ui.binding.OvalButtonBinding
import app.ui.binding.OvalButtonsBinding
import app.ui.binding.RadioImageBinding
import app.ui.binding.RadioOptionBinding
import events.OrderStateChangedEvent as ComposingStateChangedEvent
import events.EstimateCostEvent
import events.RunningEvent
import events.StepEvent
import lime.taxi.key.lib.R
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.dao.Settings
import lime.taxi.key.lib.ngui.AbstractBaseFragment
import lime.taxi.key.lib.ngui.BottomSheetDialogFragmentBase
import lime.taxi.key.lib.ngui.RegisterCardFragment
import lime.taxi.key.lib.ngui.adapter.LimeRecyclerAdapter
import lime.taxi.key.lib.ngui.choosepayment.adapter.AddCardHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.CouponHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.Divider2dpHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.DividerHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.PaymentHeaderHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.PaymentTypeHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.ReferralHolder
import lime.taxi.key.lib.ngui.frmErrorChooseCoupon
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.DialogBtnData
import lime.taxi.key.lib.ngui.utils.PayTypeHelper
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo
import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo
import app.order.ComposingStateManager
import steps.ActionSectionBinding
import steps.ActionSectionUpdateStep
import steps.CouponErrorStep
import steps.PaymentChangeFailedStep
import steps.PaymentChangeStep
import steps.PaymentChangedStep
import steps.PaymentStep
import steps.RefreshStep
import steps.StepBase
import steps.TimeoutStep

class BottomSheetChoosePayment() : BottomSheetDialogFragmentBase<CoordinatorListBinding>(CoordinatorListBinding::inflate) {

    /**
     * Request code for the coupon error screen, matched again in onActivityResult.
     */
    private val requestCode: Int = 1
    /**
     * The shared OrderManager instance; settings, the composing order and the order controller are
     * all reached through it.
     */
    private val appHolder = OrderManager.getInstance()
    /**
     * Read once when the fragment object is built; refreshList also reads config through
     * appHolder.settings on each call, while its coupon switch checks this value.
     */
    private val currentConfig = appHolder.settings.currentConfig
    /**
     * The same user info object that onPaymentTypeSelectAndSaving and the coupon error branch
     * change and then save with setAndSaveUserInfo.
     */
    private val userInfo = appHolder.settings.userInfo

    /**
     * The cast runs on first use and throws ClassCastException if parentFragment is not an
     * IParentBottomSheetChooseOnMap.
     */
    private val parentHandler: IParentBottomSheetChooseOnMap by lazy { parentFragment as IParentBottomSheetChooseOnMap }

    /**
     * Kept so onDestroyView can dismiss the card dialog; null until card registration has been
     * shown.
     */
    private var registerCardDialog: AlertDialog? = null
    /**
     * Created with the fragment, so it outlives a recreated view; it is attached to the recycler
     * in onViewCreated and filled by refreshList.
     */
    private val adapter = LimeRecyclerAdapter()

    companion object {
        /**
         * OrderRefId
         */
        private const val PARAM_ORDER_REF_ID = "param_order_ref_id"

        private val TAG = BottomSheetChoosePayment::class.java.name

        fun getTag(): String {
            return TAG
        }

        // Stores orderRefId in the arguments, where onCreateView reads it back.
        fun newInstance(orderRefId: String): BottomSheetChoosePayment {
            val fragment = BottomSheetChoosePayment()
            val bundle = Bundle()
            bundle.putString(PARAM_ORDER_REF_ID, orderRefId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no space in the layout.
     */
    private fun setProgressVisible(visible: Boolean) {
        binding().frameLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * parentFragment must be an AbstractBaseFragment or the cast throws ClassCastException; when a
     * card is registered the dialog calls onCardRegistered.
     */
    private fun showCardRegistration() {
        this.registerCardDialog = RegisterCardFragment.buildAddCardDialog(parentFragment as AbstractBaseFragment, { this.onCardRegistered() }, getOrderRefId())
    }

    /**
     * Tells the parent a card was added, then closes the sheet; the list is not rebuilt here.
     */
    private fun onCardRegistered() {
        this.parentHandler.onCardAdded()
        dismiss()
    }

    /**
     * Rebuilds every row from scratch and hands the whole list to the adapter. The order is fixed:
     * cash, an optional contract, the cards, an optional add-card row, then the coupon section.
     * Each group after cash is preceded by a full-width divider, so with nothing else configured
     * the list holds the cash row alone.
     */
    private fun refreshList() {
        val list = ArrayList<Any>()

        // The payment type on the order is normalized first, and invalid coupons are dropped
        // before the coupon rows are built, so both run on every rebuild.
        PayTypeHelper.normalizePaymentType(getComposingOrder())

        val data = PaymentTypeHolder.Companion.PaymentTypeHolderData(PaymentTypeHolder.Companion.PaymentTypeCash)
        list.add(data)

        // The contract row appears only when the last check response offers a contract id;
        // respCheckOrder is then non-null, which the !! below relies on.
        val lastPaymentIsContract = getComposingOrder().respCheckOrder?.predlagdogovorid != null
        if (lastPaymentIsContract) {
            list += DividerHolder.Companion.DividerHolderData(0f, 0f)
            list += PaymentTypeHolder.Companion.PaymentTypeHolderData(PaymentTypeHolder.Companion.PaymentTypeContract(getComposingOrder().respCheckOrder!!))
        }

        val listCardBinds = appHolder.settings.listCardBinds
        if (listCardBinds.isNotEmpty()) {
            // Sorts the settings list itself in place. Preferred cards come first, since false
            // sorts before true, then newer lastorderstarttime first, with a missing time counting
            // as 0 and so last. Example: A preferred at 100, B at 500 and C with no time give A,
            // B, C.
            listCardBinds.sortWith(compareBy({ !it.isPreferProps }, { -(it.lastorderstarttime?.time ?: 0) }))

            list += DividerHolder.Companion.DividerHolderData(0f, 0f)
            for (cardBinds in listCardBinds) {
                // Every card but the first gets an indented 36f divider above it, and only the
                // first is flagged isFirst. Both tests compare by equality, not by loop position.
                if (cardBinds != listCardBinds.first())
                    list += DividerHolder.Companion.DividerHolderData(36f, 0f)
                val isFirst = listCardBinds.indexOf(cardBinds) == 0
                list += PaymentTypeHolder.Companion.PaymentTypeHolderData(PaymentTypeHolder.Companion.PaymentTypeCard(cardBinds, isFirst))
            }
        }

        // The add-card row depends only on payByCardInfo being set, not on whether any card is
        // bound.
        if (appHolder.settings.currentConfig.payByCardInfo != null) {
            list += AddCardHolder.Companion.AddCardHolderData
        }

        PayTypeHelper.dropInvalidCoupon(getComposingOrder())

        val couponList = appHolder.settings.currentConfig.couponList
        // A copy, so the sort below leaves the config's own coupon list in its original order.
        val couponDataList = ArrayList<ParamCouponInfo>(couponList)

        // When coupons are off, the whole section, including the referral row, is left out.
        if (currentConfig.isCouponEnabled()) {
            list += Divider2dpHolder.Companion.Divider2dpHolderData
            list += PaymentHeaderHolder.Companion.PaymentHeaderHolderData
            // The no-coupon row always comes first in the section, even when couponDataList is
            // empty.
            list += createCouponInfo()
            if (couponDataList.isNotEmpty()) {

                // Compares by whether idx, written as text, contains the PROP_COUPON character. If
                // first contains it the result is -1; else if first lacks it entirely the result
                // is 1; else -1 when second lacks it, otherwise 1. A null idx makes both flags
                // false for that coupon.
                val sortFunction: (first: ParamCouponInfo, second: ParamCouponInfo) -> Int = fun(first, second): Int {

                    val firstIsFull = first.idx?.toString()?.all { it.toByte() != Coupons.PROP_COUPON.toByte() } ?: false
                    val secondIsFull = second.idx?.toString()?.all { it.toByte() != Coupons.PROP_COUPON.toByte() } ?: false
                    val firstIsProp = first.idx?.toString()?.any { it.toByte() == Coupons.PROP_COUPON.toByte() } ?: false

                    return when {
                        firstIsProp -> -1
                        firstIsFull -> 1
                        secondIsFull -> -1
                        else -> 1
                    }

                }
                couponDataList.sortWith(Comparator(sortFunction))
            }
            // Coupon objects are added as they are; the adapter matches them to CouponHolder by
            // their class.
            list.addAll(couponDataList)
            // The referral row is shown only when bonusInfoRef is set.
            if (currentConfig.bonusInfoRef != null)
                list += ReferralHolder.Companion.RefferalHolderData
        }

        this.adapter.submitList(list)
    }

    /**
     * Builds the no-coupon row. Its null idx is what onCouponListener copies to couponId, so
     * choosing it clears the coupon on the order.
     */
    private fun createCouponInfo(): ParamCouponInfo {
        val instance = ParamCouponInfo()
        instance.idx = null
        instance.name = getString(R.string.no_coupon)
        return instance
    }

    private fun getComposingStateManager(): ComposingStateManager {
        return appHolder.orderData
    }

    private fun getComposingOrder(): ComposingOrderData {
        // Throws NullPointerException when no order is being composed, so each caller needs one to
        // exist.
        return appHolder.orderController.composingOrder!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            // result codes returned by frmErrorChooseCoupon: 2 - add a card, 3 - close the sheet
            when (resultCode) {
                2 -> {
                    showCardRegistration()
                }
                3 -> {
                    dismiss()
                }
            }
        }
        // super runs for every request code, after this sheet's own handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // requireNotNull throws IllegalArgumentException when there are no arguments, and !!
        // throws when the id is missing, so the sheet has to be made through newInstance.
        val orderRefId = requireNotNull(arguments).getString(PARAM_ORDER_REF_ID)!!
        setOrderRefId(orderRefId)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this)
        // Closes an open card dialog so it does not stay on screen after this view.
        if (this.registerCardDialog != null)
            this.registerCardDialog!!.dismiss()
    }

    /**
     * Reads the latest state held for this sheet's order and reacts to it, doing nothing unless
     * the fragment is resumed and some state is held. A RunningEvent shows the progress overlay; a
     * StepEvent hides it and acts on its step.
     */
    fun handleComposingState() {
        if (isResumed) {
            val composingStateManager = appHolder.orderController.orderController
            val orderData = composingStateManager.getStateForRefId(getOrderRefId())
            if (orderData != null) {
                val event = orderData.event()
                when (event) {
                    is RunningEvent -> {
                        setProgressVisible(true)
                    }
                    is StepEvent -> {
                        setProgressVisible(false)
                        val step = event.step
                        if (step != null) {
                            if (step is StepBase && isResumed) {
                                // The state is cleared before the step is acted on. The checks
                                // below are separate ifs, so a step matching several types runs
                                // each matching branch.
                                orderData.clear()
                                when (step) {
                                    is PaymentStep -> {
                                        dismiss()
                                    }
                                    is TimeoutStep -> {
                                        SnackbarUtils.showSnackbar(view, R.string.timeout_error)
                                    }
                                    is CouponErrorStep -> {
                                        run handled@{
                                            // Throws if respCheckOrder is null. Only the first
                                            // error with code "01" or "02" opens the coupon error
                                            // screen. If neither code is present, dismiss() runs
                                            // instead.
                                            for (error in getComposingOrder().respCheckOrder!!.responseErrorInfoList)
                                                if (error.code == "01" || error.code == "02") {
                                                    val intent = Intent(context, frmErrorChooseCoupon::class.java)
                                                    intent.putExtra("title", error.title ?: "")
                                                    intent.putExtra("message", error.message.replace("\n", ""))
                                                    startActivityForResult(intent, requestCode)

                                                    // The coupon is cleared and the list rebuilt right
                                                    // after the screen starts. Its result comes back
                                                    // later through onActivityResult with code 2 or 3.
                                                    getComposingOrder().couponId = null
                                                    appHolder.settings.setAndSaveUserInfo(userInfo)
                                                    refreshList()

                                                    return@handled

                                                }
                                            dismiss()
                                        }
                                    }
                                }
                            }
                            if (step is ActionSectionBinding) {
                                // Any ActionSectionBinding step is cleared, but only
                                // ActionSectionUpdateStep rebuilds the list.
                                orderData.clear()
                                when (step) {
                                    is ActionSectionUpdateStep -> {
                                        refreshList()
                                    }
                                }
                            }
                            if (step is RefreshStep) {
                                orderData.clear()
                                refreshList()
                            }
                            // Unlike the branches above, payment change steps do not clear the
                            // stored state. A failure shows an error and rebuilds the list from
                            // the order; success only shows a message.
                            if (step is PaymentChangeStep) {
                                when (step) {
                                    is PaymentChangeFailedStep -> {
                                        SnackbarUtils.showErrorSnackbar(view, R.string.change_payment_type_failed)
                                        refreshList()
                                    }
                                    is PaymentChangedStep -> {
                                        SnackbarUtils.showSnackbar(view, R.string.change_payment_type_ok)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Any change to the bound cards rebuilds the list; the event itself, which may be null, is not
     * read. As an EventBus onEventMainThread method it is delivered on the main thread.
     */
    fun onEventMainThread(event: Settings.CardBindListChangedEvent?) {
        this.refreshList()
    }

    override fun onResume() {
        super.onResume()
        refreshList()
        // Posted rather than called directly, so it runs after refreshList() has returned; the list
        // is taken now, as the sheet's view may be gone by then.
        binding().recyclerView.let { list -> list.post { list.scrollToPosition(0) } }

        // The order is selected before its state is requested, both for this sheet's order.
        appHolder.orderController.orderController.selectOrder(getOrderRefId(), false)
        appHolder.orderController.orderController.notifyOrderCreatedAsync(getOrderRefId())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Guarded so a recreated view does not register twice; EventBus throws when a subscriber
        // that is already registered registers again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        val btnOK = binding().actionButton
        // The action button only closes the sheet; choices are saved as rows are tapped.
        btnOK.setOnClickListenerDebounce { dismiss() }

        binding().recyclerView.adapter = adapter

        // Each registerHolder links a row data class to a holder factory and a binding factory.
        // The coupon and payment holders get this sheet's order id and call back into
        // onCouponListener and onPaymentTypeSelectAndSaving.
        adapter.registerHolder(ParamCouponInfo::class.java, { view_, parent -> CouponHolder(view_, parent, getOrderRefId(), { currentData, newData -> onCouponListener(currentData, newData) })}, { createCouponBinding() })
        adapter.registerHolder(ReferralHolder.Companion.RefferalHolderData::class.java, { view_, parent -> ReferralHolder(view_, parent, { onReferralSelectListener() }, { onReferralCloseListener() }) }, { createReferralBinding() })
        adapter.registerHolder(PaymentTypeHolder.Companion.PaymentTypeHolderData::class.java, { view_, parent -> PaymentTypeHolder(view_, parent, getOrderRefId(), { data, _ -> onPaymentTypeSelectAndSaving(data.paymentData) }, { onPaymentTypeViewContractListener(it) }) }, { createPaymentTypeBinding() })
        adapter.registerHolder(PaymentHeaderHolder.Companion.PaymentHeaderHolderData::class.java, { view_, parent -> PaymentHeaderHolder(view_, parent) }, { createPaymentHeaderBinding() })
        adapter.registerHolder(DividerHolder.Companion.DividerHolderData::class.java, { view_, parent -> DividerHolder(view_, parent) }, { createDividerBinding() })
        // The 2dp divider inflates DividerBinding, the same layout as the plain divider.
        adapter.registerHolder(Divider2dpHolder.Companion.Divider2dpHolderData::class.java, { view_, parent -> Divider2dpHolder(view_, parent) }, { createDivider2dpBinding() })
        adapter.registerHolder(AddCardHolder.Companion.AddCardHolderData::class.java, { view_, parent -> AddCardHolder(view_, parent, { onAddCard() }) }, { createAddCardBinding() })
    }

    private fun createReferralBinding(): OvalButtonsBinding {
        val itemViewBinding = OvalButtonsBinding.inflate(LayoutInflater.from(requireContext()), binding().recyclerView, false)
        return itemViewBinding
    }

    /**
     * Selecting the referral only rebuilds the list.
     */
    private fun onReferralSelectListener() {
        refreshList()
    }

    private fun onReferralCloseListener() {
        dismiss()
    }

    private fun createCouponBinding(): RadioImageBinding {
        val itemViewBinding = RadioImageBinding.inflate(LayoutInflater.from(requireContext()), binding().recyclerView, false)
        return itemViewBinding
    }

    /**
     * Acts only when the composing state manager's current order is this sheet's order. With a
     * last payment variant of 2, the contract choice, the tapped row is redrawn and a message says
     * coupons are not allowed. Otherwise the tapped coupon's idx becomes couponId, both changed
     * rows are redrawn, and a cost estimate is dispatched when none is held.
     */
    private fun onCouponListener(currentData: ParamCouponInfo, newData: ParamCouponInfo?) {
        if (getComposingStateManager().currentOrder.refid == getOrderRefId()) {
            if (userInfo.getLastPaymentVariant() == 2) {
                adapter.notifyItemChanged(adapter.getItems().indexOf(currentData))
                AlertUtils.showMessageResource(R.string.coupons_not_allowed_for_corp_card).show(childFragmentManager, null)
            } else {
                getComposingOrder().couponId = currentData.idx
                adapter.notifyItemChanged(adapter.getItems().indexOf(currentData))
                adapter.notifyItemChanged(adapter.getItems().indexOf(newData))
                if (getComposingOrder().getEstimCostInfo() == null)
                    getComposingStateManager().dispatch(EstimateCostEvent())
            }
        }
    }

    /**
     * Shows a dialog with disconnect and cancel buttons for the tapped contract row.
     */
    private fun onPaymentTypeViewContractListener(cardBinds: ParamCardBindInfo) {
        AlertUtils.createDialog(getString(R.string.cancel_bind), null, DialogBtnData(getString(R.string.disconnect_device), null) { }, DialogBtnData(getString(R.string.cancel), null)).show(childFragmentManager, null)
    }

    /**
     * The tapped row becomes the user's payment choice (1 cash, 2 contract, 3 card) and is saved;
     * the composing state is handled, then the list is rebuilt, which applies it to the order.
     */
    private fun onPaymentTypeSelectAndSaving(paymentType: PaymentTypeHolder.Companion.PaymentData) {
        userInfo.lastPaymentVariant = when (paymentType) { is PaymentTypeHolder.Companion.PaymentTypeCash -> 1; is PaymentTypeHolder.Companion.PaymentTypeContract -> 2; is PaymentTypeHolder.Companion.PaymentTypeCard -> 3 }
        // lastCardUsed changes only when a card is chosen, so picking cash or the contract keeps
        // the card saved before.
        if (paymentType is PaymentTypeHolder.Companion.PaymentTypeCard) userInfo.lastCardUsed = paymentType.cardBindInfo
        appHolder.settings.setAndSaveUserInfo(userInfo)
        handleComposingState()
        refreshList()
    }

    private fun createPaymentTypeBinding(): RadioOptionBinding {
        val itemViewBinding = RadioOptionBinding.inflate(LayoutInflater.from(requireContext()), binding().recyclerView, false)
        return itemViewBinding
    }

    private fun createPaymentHeaderBinding(): ImageTextBinding {
        val itemViewBinding = ImageTextBinding.inflate(LayoutInflater.from(requireContext()), binding().recyclerView, false)
        return itemViewBinding
    }

    private fun createDividerBinding(): DividerBinding {
        val itemViewBinding = DividerBinding.inflate(LayoutInflater.from(requireContext()), binding().recyclerView, false)
        return itemViewBinding
    }

    private fun createDivider2dpBinding(): DividerBinding {
        val itemViewBinding = DividerBinding.inflate(LayoutInflater.from(requireContext()), binding().recyclerView, false)
        return itemViewBinding
    }

    /**
     * Takes the same path as result code 2 from the coupon error screen.
     */
    private fun onAddCard() {
        showCardRegistration()
    }

    private fun createAddCardBinding(): OvalButtonBinding {
        val itemViewBinding = OvalButtonBinding.inflate(LayoutInflater.from(requireContext()), binding().recyclerView, false)
        return itemViewBinding
    }

    /**
     * State changes for other orders are ignored; for this order the stored state is read and
     * handled.
     */
    fun onEventMainThread(event: ComposingStateChangedEvent) {
        if (event.orderRefId == getOrderRefId())
            handleComposingState()
    }

}
