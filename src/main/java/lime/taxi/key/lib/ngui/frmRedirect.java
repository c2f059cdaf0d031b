/*
 * Hosts the map, the side drawer and one fragment container, and picks which screen or activity to
 * show from the state the application manager reports. redirectToForm asks the manager for a
 * LaunchRequest on create, on start and on each new intent. It then finishes the activity, starts
 * another activity or swaps the fragment entry tagged "top", and lastRedirect keeps an identical
 * request from being repeated. Drawer entries, the bonus or coupon bar and the tariff, payment and
 * link entries follow the current server config; they are refreshed when the drawer opens or
 * closes, when the back stack changes and when a config or order event arrives. Alert messages
 * drive a banner over the map screens, an unread badge and an alert screen shown at most once per
 * four hours, and a coupon notice slides in while an order is started.
 */
package lime.taxi.key.lib.ngui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.manager.ActiveOrderState;
import app.manager.AppState;
import app.manager.ApplicationManager;
import app.manager.LaunchRequest;
import app.manager.OrderInfo;
import app.manager.OrderManager;

import app.order.OrderStateContext;

import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.HistoryAddressRec;
import lime.taxi.key.lib.ngui.address.IAddressListItem;
import lime.taxi.key.lib.ngui.address.LimeAddress;
import lime.taxi.key.lib.ngui.address.NullAddress;
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider;
import lime.taxi.key.lib.ngui.choosepayment.frmChoosePayment;
import lime.taxi.key.lib.ngui.infomessage.FrmInfoMessageList;
import lime.taxi.key.lib.ngui.infomessage.frmAlertMessage;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.ngui.utils.DialogBtnData;
import lime.taxi.key.lib.ngui.utils.OrderChatManager;
import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;
import lime.taxi.key.lib.ngui.widgets.ActiveOrdersWidget;
import lime.taxi.key.lib.ngui.widgets.AddressInfoFrmFromMapWidget;
import lime.taxi.taxiclient.webAPIv2.ParamAddressInfo;
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo;
import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessageSingle;
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessages;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;
import lime.taxi.taxiclient.webAPIv2.ParamUrlAddInfo;
import lime.taxi.taxiclient.webAPIv2.SerializedLimeAddress;

import androidx.lifecycle.Observer;

import org.maplibre.android.maps.MapView;

import res.AnimIds;
import res.ColorIds;
import res.StringIds;
import res.ViewIds;

import app.ui.binding.MapDrawerBinding;
import app.ui.binding.SettingsListBinding;

import util.AlertMessageUtils;
import app.log.Logger;
import app.log.MapCompat;

import app.format.LocaleFormatter;

public class frmRedirect extends AbstractBaseActivity implements IMapHolder, IActionBarHolder {
    /**
     * Static, so the four-hour limit spans every instance of this activity in the process. It
     * starts at zero, so the first alert after process start always passes the interval test.
     */
    private static long lastAlertTime;
    private final Logger logger3 = Logger.getInstance();
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The last request that was acted on. redirectToForm skips a request equal to it, and
     * onRedirectHandled clears it so the same target can be shown again.
     */
    private LaunchRequest lastRedirect;
    private BonusBarController bonusBarController;
    private CouponBarController couponBarController;
    /**
     * Main-thread handler that runs only updateBarRunnable. onPause removes all of its callbacks,
     * which stops the one-second polling until onResume starts it again.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapDrawerBinding binding;
    /**
     * onCreate subscribes its recreate observer, onResume registers its coupon observer, and
     * onDestroy unsubscribes the recreate observer.
     */
    private final FeatureChooseCouponAutomatically couponAutoChooser = new FeatureChooseCouponAutomatically();
    /**
     * Kept so onDestroy can dismiss a dialog that is still open when the activity goes away.
     */
    private androidx.appcompat.app.AlertDialog bonusDialog;
    /**
     * Polls once a second while the activity is resumed. onResume runs it once directly and each
     * run schedules the next, so the chain continues until onPause clears the handler or a run
     * finds the activity destroyed and returns without rescheduling.
     */
    Runnable updateBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActivityDestroyed()) {
                return;
            }
            if (hasComposingOrders()) {
                binding.ordersPanel.setVisibility(View.VISIBLE);
            } else {
                binding.ordersPanel.setVisibility(View.GONE);
            }
            handler.postDelayed(this, 1000);
        }
    };

    private void openPrefs() {
        pushFragment(new frmPrefs());
        binding.drawer.closeDrawers();
    }

    private void openTripHistory() {
        pushFragment(frmTripHistory.Companion.newInstance(false));
        binding.drawer.closeDrawers();
    }

    /**
     * A null URL, an empty one or one made only of whitespace counts as absent.
     */
    private boolean hasAboutTariffsUrl() {
        String url = getServiceLocator().getSettings().getCurrentConfig().getUrl_abouttarrifs();
        return url != null && !url.trim().isEmpty();
    }

    /**
     * True when the controller lists more than one order, or lists at least one while an order is
     * started, because && binds tighter than ||. For example, one listed order gives true only if
     * isStartedOrder is true, and an empty list always gives false.
     */
    private boolean hasComposingOrders() {
        List<OrderInfo> orders = getServiceLocator().getApplicationManager().orderController.getOrderListItems();
        boolean hasActiveOrder = getServiceLocator().getApplicationManager().orderController.isStartedOrder();
        return orders.size() > 1 || hasActiveOrder && orders.size() > 0;
    }

    /**
     * The bonus dialog wins when bonuses and coupons are both enabled. When neither is enabled the
     * click does nothing.
     */
    private void openBonusOrCoupon() {
        if (getServiceLocator().getSettings().getCurrentConfig().isBonusEnabled()) {
            bonusDialog = frmUseBonusDialog.createBonusDialog(this);
        } else if (getServiceLocator().getSettings().getCurrentConfig().isCouponEnabled()) {
            pushFragment(frmChoosePayment.newInstance(selectedOrderRefId)); // open coupon
        }
    }

    /**
     * Holds the flags and order reference read from a launch intent; only parseExtras builds it.
     */
    private class ExtrasParams {
        boolean forced, showCurrentOrder, openChat;
        String orderRefId;

        public ExtrasParams(boolean forced, boolean showCurrentOrder, boolean openChat, String orderRefId) {
            this.forced = forced;
            this.showCurrentOrder = showCurrentOrder;
            this.openChat = openChat;
            this.orderRefId = orderRefId;
        }
    }

    /**
     * Every value keeps its default when the intent carries no extras at all. When extras exist
     * but lack "param_orderRefId", getStringExtra returns null, so orderRefId can be null as well
     * as empty. Callers test it with TextUtils.isEmpty, which treats both the same.
     */
    private ExtrasParams parseExtras(Intent intent) {
        boolean forced = false, needOpenCurrentOrder = false, needOpenMessageChat = false;
        String orderRefId = "";
        if (intent.getExtras() != null) {
            forced = intent.getBooleanExtra("param_forced", false);
            needOpenCurrentOrder = intent.getBooleanExtra("param_need_show_current_order", false);
            needOpenMessageChat = intent.getBooleanExtra("param_need_open_chat_messages", false);
            orderRefId = intent.getStringExtra("param_orderRefId");
        }
        return new ExtrasParams(forced, needOpenCurrentOrder, needOpenMessageChat, orderRefId);
    }

    /**
     * Static, so it runs without an instance. It resets the shared suggest states of the from-map,
     * main map and favorite address screens to null.
     */
    public static void clearStaticRefs() {
        frmFromMap.Companion.setSuggestShowedState(null);
        frmMainWithMap.Companion.setSuggestState(null);
        frmFavoriteAddress.suggestState = null;
    }

    /**
     * Each drawer entry gets a debounced click handler. The lambdas return null because the
     * debounce helper takes a function with a Unit result.
     */
    private void setupClickListeners() {
        // Refreshes whether the clear-order entry is shown before the drawer opens, so the drawer
        // reflects the current order list.
        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.infoCard, () -> {
            updateOrdersVisibility();
            binding.drawer.openDrawer(Gravity.START);

            getResources().getColor(ColorIds.ACCENT_COLOR);
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.sheetContainer, () -> {
            openBonusOrCoupon();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemTwelve, () -> {
            showClearOrderDialog();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemEight, () -> {
            openFavoriteAddress();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemTen, () -> {
            openTripHistory();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemTwo, () -> {
            openBonusDialog();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemThree, () -> {
            openInviteAndClose();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemFive, () -> {
            openPaymentMethods();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemFour, () -> {
            openPromoCodeAndClose();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemSix, () -> {
            openPaymentMethodsAlt();
            return null;
        });

        // updateMenuItems shows the tariffs item only while the configured URL is not blank.
        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemOne, () -> {
            openTariffs();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemNine, () -> {
            openTripHistoryAll();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemThirteen, () -> {
            openPrefs();
            return null;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemSeven, () -> {
            closeDrawerAndReset();
            return null;
        });

        // Any touch on the coupon notice, not only a tap, hides it and forwards a click to the
        // sheet, which runs openBonusOrCoupon. Returning true consumes the event.
        binding.couponWidget.setOnTouchListener((v, event) -> {
            binding.couponWidget.setVisibility(View.GONE);
            binding.sheetContainer.callOnClick();
            return true;
        });

        OnClickListenerDebounceKt.setDebouncedOnClickListener(binding.includedToolbar.itemEleven, () -> {
            openInfoMessages();
            return null;
        });
    }

    /**
     * The clear-order entry is offered only while the order controller lists at least one order.
     */
    private void updateOrdersVisibility() {
        if (getServiceLocator().getApplicationManager().orderController.getOrderListItems().isEmpty()) {
            binding.includedToolbar.itemTwelve.setVisibility(View.GONE);
        } else {
            binding.includedToolbar.itemTwelve.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a coupon notice that slides in from the right when the order data reports a coupon
     * while an order is started, and slides it out again. It uses its own main-thread handler for
     * the delayed hide, separate from the activity's handler. The recreate observer clears that
     * handler and hides the notice whenever the order controller's state notifier fires.
     */
    private class FeatureChooseCouponAutomatically {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ObserveChoosedCouponAutomatically couponObserver = new ObserveChoosedCouponAutomatically();
        private final ObserveRecreateComposingState recreateObserver = new ObserveRecreateComposingState();

        private class ObserveChoosedCouponAutomatically {
            /**
             * Reacts only while an order is started. A coupon value that arrives at any other time
             * is ignored and no hide is scheduled.
             */
            private final Observer listener = (value) -> {
                ParamCouponInfo info = (ParamCouponInfo) value;
                if (getServiceLocator().getApplicationManager().orderController.isStartedOrder()) {
                    showCouponMessage(info);
                    // через 10 секунд естественно убираем надпись
                    handler.postDelayed(() -> hideCouponMessage(FeatureChooseCouponAutomatically.this), 10000);
                }
            };

            /**
             * Called from each onResume. It registers only if an order is started at that moment
             * and the coupon observable exists, and it passes the activity as owner.
             */
            private void observeCoupon() {
                if (getServiceLocator().getApplicationManager().orderController.isStartedOrder()) {
                    if (getServiceLocator().getOrderData().getCouponObservable() != null) {
                        getServiceLocator().getOrderData().getCouponObservable().observe(frmRedirect.this, listener);
                    }
                }
            }

            private void showCouponMessage(ParamCouponInfo info) {
                // Each plain space in the formatted nominal becomes the non-breaking space entity
                // before the amount is put into the message format.
                String sum = getServiceLocator().getSettings().getFormatters().configProvider.formatAmount(info.getNominal()).replace(" ", "&#160;");
                // Caps the message at two fifths of the screen width, in integer math. On a screen
                // 1080 pixels wide that is 1080 * 2 / 5 = 432 pixels.
                binding.couponWidget.setMaxMessageWidth(getResources().getDisplayMetrics().widthPixels * 2 / 5);
                binding.couponWidget.setMessage(getString(StringIds.COUPON_MESSAGE_FORMAT, sum));

                // Measures the widget first so its width is known. The animation runs translationX
                // from that width to 0, so the notice starts pushed right by exactly its own
                // width.
                binding.couponWidget.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int width = binding.couponWidget.getMeasuredWidth();
                ObjectAnimator animator = ObjectAnimator.ofFloat(binding.couponWidget, View.TRANSLATION_X, width, 0);
                // After the one-second delay the slide takes half a second. The widget becomes
                // visible only when the animation starts, so it is not seen at its resting place
                // during the delay.
                animator.setStartDelay(1000);
                animator.setDuration(500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation, boolean isReverse) {
                        binding.couponWidget.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        }

        private class ObserveRecreateComposingState {
            private final Observer listener = (value) -> {
                // Drops any pending ten-second hide and then hides at once, so a stale delayed
                // hide cannot run against a later notice.
                handler.removeCallbacksAndMessages(null);
                hideCouponMessage(FeatureChooseCouponAutomatically.this);
            };

            /**
             * onCreate subscribes once; unsubscribeRecreate in onDestroy undoes it.
             */
            private void subscribeRecreate() {
                getServiceLocator().getApplicationManager().orderController.getStateNotifier().subscribe(listener);
            }

            private void unsubscribeRecreate() {
                getServiceLocator().getApplicationManager().orderController.getStateNotifier().unsubscribe(listener);
            }
        }

        /**
         * Does nothing unless the notice is visible. Otherwise it slides translationX from 0 to
         * the measured width over half a second, and sets the widget GONE only when the slide
         * ends.
         */
        private void hideCouponBar() {
            if (binding.couponWidget.getVisibility() == View.VISIBLE) {
                binding.couponWidget.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int width = binding.couponWidget.getMeasuredWidth();

                ObjectAnimator animator = ObjectAnimator.ofFloat(binding.couponWidget, View.TRANSLATION_X, 0, width);
                animator.setDuration(500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        binding.couponWidget.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }
        }

        /**
         * Static entry point that the listeners use to reach hideCouponBar on the given feature
         * instance.
         */
        static void hideCouponMessage(FeatureChooseCouponAutomatically instance) {
            instance.hideCouponBar();
        }
    }

    /**
     * Sets the top margin of the drawer menu's scroll view and of the info card to the status bar
     * height and keeps their other margins. This is needed because onCreate lets the layout run
     * under the status bar.
     */
    private void updateMargins() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.includedToolbar.scrollView.getLayoutParams();
        params.setMargins(params.leftMargin,
                getServiceLocator().getStatusBarHeight(),
                params.rightMargin, params.bottomMargin
        );
        binding.includedToolbar.scrollView.requestLayout();
        params = (ViewGroup.MarginLayoutParams) binding.infoCard.getLayoutParams();
        params.setMargins(params.leftMargin,
                getServiceLocator().getStatusBarHeight(),
                params.rightMargin, params.bottomMargin
        );
        binding.infoCard.requestLayout();
    }

    /**
     * Opens the promo code screen only when all four hold: the current state is an OrderManager,
     * the selected order is cancellable, bonuses or coupons are enabled, and a promo code is
     * stored. onResume calls it every time, so the screen opens on each resume while these
     * conditions hold.
     */
    private void checkPromoCode() {
        if (getServiceLocator().getApplicationManager().getCurrentState() instanceof OrderManager) {
            if (getServiceLocator().getApplicationManager().orderController.isOrderCancellable(selectedOrderRefId)) {
                Settings settings = getServiceLocator().getSettings();
                if (settings.getCurrentConfig().isBonusEnabled() || settings.getCurrentConfig().isCouponEnabled()) {
                    if (settings.getPromoCode() != null) {
                        Intent intent = new Intent(this, frmInputPromoCode.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Replaces the container content without adding a back stack entry, so back does not return to
     * the replaced screen.
     */
    private void replaceMainFragment(Fragment fragment) {
        getBackStack().beginTransaction()
                .setCustomAnimations(AnimIds.ENTER, AnimIds.EXIT, AnimIds.POP_ENTER, AnimIds.POP_EXIT)
                .replace(ViewIds.FRAGMENT_CONTAINER, fragment).commit();
    }

    private FragmentManager getBackStack() { return getSupportFragmentManager(); }

    /**
     * Starts empty and is set only from a non-empty "param_orderRefId" extra. While it is empty,
     * redirectToForm uses the controller's current ref id instead.
     */
    private String selectedOrderRefId = "";
    /**
     * Read only for the log line in redirectToForm.
     */
    private AppState previousState = null;

    private void refreshBars() {
        updateMenuItems();
    }

    /**
     * Each back stack change refreshes the drawer entries and decides the alert banner again from
     * the first fragment in the manager's list.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            refreshBars();
            updateBottomVisibility(null);
        }
    };

    /**
     * Starts a new order and seeds its pick-up address from the last listed order when the
     * composing order has none. Restoring is flagged on the order manager first. If an order is
     * already started, nothing is looked up and startNewOrder receives null.
     */
    private void fillAddressFromHistory(){
        OrderManager orderManager = getServiceLocator().getApplicationManager().orderController;
        orderManager.setRestoring(true);
        ComposingOrderData orderData = null;
        if (!orderManager.isStartedOrder()) {
            orderData = getServiceLocator().getOrderController().getComposingOrder();
            Address resAddress = null;
            // Applies only when the controller lists orders and the composing from-address is a
            // NullAddress. The last entry of the order list supplies the address.
            if(!orderManager.getOrderListItems().isEmpty() && orderData.getAddressFrom() instanceof NullAddress) {
                OrderStateContext orderStateContext = orderManager.getOrderInfoHolder(((OrderInfo) orderManager.getOrderListItems().get(orderManager.getOrderListItems().size() - 1)).getRefId());
                if (orderStateContext != null) {
                    // The first entry of that order's address list is taken as its pick-up
                    // address, so get(0) needs the list to hold at least one entry.
                    ParamAddressInfo addressInfo = (ParamAddressInfo) orderStateContext.getCurrentOrder().getAddressList().get(0);
                    if (addressInfo.getSerAddress() instanceof SerializedLimeAddress) {
                        // the matching address is looked up in the history by its index
                        List<HistoryAddressRec> addressRecs = (List<HistoryAddressRec>) AddressHistoryProvider.getInstance().getHistory();
                        // The loop does not stop at a match, so when several history records share
                        // the index, the last one wins. With no match, resAddress stays null and
                        // the composing order is left unchanged.
                        for (HistoryAddressRec currAddressRec : addressRecs) {
                            if (currAddressRec.getAddress() instanceof LimeAddress) {
                                if (((SerializedLimeAddress) addressInfo.getSerAddress()).getIdx() == ((LimeAddress) currAddressRec.getAddress()).getSerialized().getIdx()) {
                                    resAddress = currAddressRec.getAddress();
                                }
                            }
                        }
                    } else {
                        // Any other serialized address kind is rebuilt through the address
                        // provider from the current settings.
                        resAddress = getServiceLocator().getSettings().getAddressProvider().createAddress(addressInfo.getSerAddress());
                    }
                }

                if(resAddress != null){
                    orderData.setAddressFrom(resAddress);
                }
            }
        }
        getServiceLocator().getApplicationManager().orderController.startNewOrder(orderData);
    }


    /**
     * Sets each drawer entry's visibility from the current config. The bonus balance entry keeps
     * its formatted bonus sum only when bonuses are enabled and coupons are not, because an
     * enabled coupon hides it again further down. For example, with bonuses and coupons both
     * enabled and no bonus info reference, the balance, info and shadow entries end up hidden and
     * the footer is shown.
     */
    public void updateMenuItems() {
        LocaleFormatter formatters = getServiceLocator().getSettings().getFormatters();
        SettingsListBinding includedToolbar = binding.includedToolbar;
        ListItemWidget bonusClear = includedToolbar.itemTwo;
        View bonusInfo = includedToolbar.itemThree;
        View bonusShadow = includedToolbar.itemFour;
        View tvTopBonus = includedToolbar.footerView;
        if (getServiceLocator().getSettings().getCurrentConfig().isBonusEnabled()) {
            bonusClear.setFirstLine(String.format(getString(StringIds.BONUS_BALANCE_FORMAT), formatters.configProvider.formatMoney(getServiceLocator().getSettings().getCurrentConfig().getClientInfo().getBonusSum())));
            bonusClear.setVisibility(View.VISIBLE);
            if (getServiceLocator().getSettings().getCurrentConfig().getBonusInfoRef() != null) {
                bonusInfo.setVisibility(View.VISIBLE);
                bonusShadow.setVisibility(View.VISIBLE);
            } else {
                bonusInfo.setVisibility(View.GONE);
                bonusShadow.setVisibility(View.GONE);
            }
            tvTopBonus.setVisibility(View.VISIBLE);
        } else {
            // Without bonuses, the info entry's visibility set here is overwritten by the bonus
            // info reference test a few steps below, so in this branch it follows that reference
            // alone.
            if (!getServiceLocator().getSettings().getCurrentConfig().isCouponEnabled()) {
                bonusClear.setVisibility(View.GONE);
                bonusInfo.setVisibility(View.GONE);
                tvTopBonus.setVisibility(View.GONE);
            } else {
                bonusInfo.setVisibility(View.VISIBLE);
            }

            bonusShadow.setVisibility(View.GONE);
            if (getServiceLocator().getSettings().getCurrentConfig().getBonusInfoRef() != null) {
                bonusInfo.setVisibility(View.VISIBLE);
            } else {
                bonusInfo.setVisibility(View.GONE);
            }
        }

        // Coupon mode hides the balance entry whatever the bonus branch did.
        if (getServiceLocator().getSettings().getCurrentConfig().isCouponEnabled()) {
            bonusClear.setVisibility(View.GONE);
        }

        // Visible only for a URL that is not blank; openTariffs itself checks only for null.
        includedToolbar.itemOne.setVisibility(hasAboutTariffsUrl() ? View.VISIBLE : View.GONE);
        View payByCardView = binding.includedToolbar.itemFive;
        if (getServiceLocator().getSettings().getCurrentConfig().getPayByCardInfo() != null) {
            payByCardView.setVisibility(View.VISIBLE);
        } else {
            payByCardView.setVisibility(View.GONE);
        }
        View couponView = binding.includedToolbar.itemSix;
        if (getServiceLocator().getSettings().getCurrentConfig().isCouponEnabled()) {
            couponView.setVisibility(View.VISIBLE);
        } else {
            couponView.setVisibility(View.GONE);
        }

        //UrlInfo
        if (getServiceLocator().getSettings().getCurrentConfig().getUrlAddInfoList() != null
                && getServiceLocator().getSettings().getCurrentConfig().getUrlAddInfoList().size() > 0) {
            // The link list is cleared and rebuilt from the config only when the list has entries.
            // A null or empty list leaves the links added by an earlier call in place.
            binding.includedToolbar.itemsContainer.removeAllViews();
            // Adds one entry per configured link, titled with its name and with no subtitle, icon
            // or hint. Tapping it opens the URL in the in-app browser screen under the same name
            // and closes the drawer.
            for (final ParamUrlAddInfo urlInfo : getServiceLocator().getSettings().getCurrentConfig().getUrlAddInfoList()) {
                ListItemWidget infoView = ListItemWidget.create(frmRedirect.this, new IAddressListItem() {
                    @Override
                    public String getTitle() {
                        return urlInfo.getName();
                    }

                    @Override
                    public String getSubtitle() {
                        return "";
                    }

                    @Override
                    public Integer getIcon() {
                        return null;
                    }

                    @Override
                    public String getHint() {
                        return null;
                    }
                });
                OnClickListenerDebounceKt.setDebouncedOnClickListener(infoView, () -> {
                    pushFragment(frmBrowser.newInstance(urlInfo.getName(), urlInfo.getUrl()));
                    binding.drawer.closeDrawers();
                    return null;
                });
                infoView.setFirstLineTextColor(ContextCompat.getColor(getApplicationContext(), ColorIds.TEXT_ACCENT));
                binding.includedToolbar.itemsContainer.addView(infoView);
            }
        }
    }

    @Override
    public ActiveOrdersWidget getActiveOrders() {
        return binding.activeOrders;
    }

    @Override
    public ProgressBar getProgressBar() {
        return binding.progressBar;
    }

    @Override
    public void hideActiveOrders() {
        binding.activeOrders.setVisibility(View.GONE);
    }

    @Override
    public AddressInfoFrmFromMapWidget getAddressInfo() {
        return binding.addressInfo;
    }

    @Override
    public void setInfoPanelVisibility(int visibility) {
        binding.infoPanel.setVisibility(visibility);
    }

    /**
     * Four hours in milliseconds: 4 * 60 * 60 * 1000 = 14,400,000.
     */
    private final long alertIntervalMillis = TimeUnit.HOURS.toMillis(4);
    // Whether a redirect has shown a screen: the start's redirects clear what is above the screen.
    private boolean redirected;

    /**
     * Opens the picked alert as a screen only after a redirect has shown a screen, and at most
     * once per interval. An alert shown at time T blocks the next one until more than four hours
     * after T. When the pick is null or no redirect has happened yet, lastAlertTime is left
     * unchanged.
     */
    private void showAlertMessage(ParamRespAlertMessages messages) {
        ParamRespAlertMessageSingle alert = AlertMessageUtils.pickSingleAlert(messages);
        if (alert == null || !redirected) {
            return;
        }
        if (System.currentTimeMillis() - lastAlertTime > alertIntervalMillis) {
            pushFragment(frmAlertMessage.Companion.newInstance(alert));
            lastAlertTime = System.currentTimeMillis();
        }
    }

    /**
     * Counts unread info messages from the config plus the current alert messages. For example, 2
     * unread messages and 1 alert give 3, and any count above zero also shows the ring image.
     */
    @Override
    public void updateInfoBadge() {
        ParamRespConfig config = getServiceLocator().getSettings().getCurrentConfig();
        ListItemWidget infoMessageClear = binding.includedToolbar.itemEleven;
        int count = config.getUnreadInfoMessagesCount();

        ParamRespAlertMessages alerts = (ParamRespAlertMessages) getServiceLocator().getAlertMessagesManager().getAlertMessages().getValue();
        if (alerts != null && alerts.getMessages() != null) {
            count += alerts.getMessages().size();
        }

        if (count > 0) {
            binding.topImage.setVisibility(View.VISIBLE);
        } else {
            binding.topImage.setVisibility(View.GONE);
        }
        infoMessageClear.setUnreadCount(count);
    }

    /**
     * Observed with the activity as owner. A non-empty list sets the banner from its single alert,
     * if one is extracted, decides the banner's visibility again and may open the alert screen. A
     * null or empty list hides the banner. The badge is updated in both cases.
     */
    private void subscribeAlertMessages() {
        getServiceLocator().getAlertMessagesManager().getAlertMessages().observe(this, o -> {
            ParamRespAlertMessages alerts = (ParamRespAlertMessages) o;
            if (alerts != null && !alerts.getMessages().isEmpty()) {
                ParamRespAlertMessageSingle single = AlertMessageUtils.extractSingleAlert(alerts);
                if (single != null) {
                    binding.alertMessage.setData(single);
                    updateBottomVisibility(null);
                }
                showAlertMessage(alerts);
            } else {
                binding.alertMessage.hide();
            }
            updateInfoBadge();
        });
    }

    private void updateBottomVisibility(Fragment fragment) {
        boolean hasAlert = getServiceLocator().getAlertMessagesManager().hasAlertMessages();
        // With no fragment given, the first entry of getBackStack().getFragments() is used instead. If
        // that list is empty too, the method returns and the alert banner keeps its current
        // visibility.
        if (fragment == null && !getBackStack().getFragments().isEmpty()) {
            fragment = (Fragment) getBackStack().getFragments().get(0);
        }
        if (fragment == null) {
            return;
        }
        // the alert is shown only over the map screens
        if (hasAlert && (fragment instanceof frmFromMap || fragment instanceof frmMainWithMap)) {
            binding.alertMessage.show();
            return;
        }
        binding.alertMessage.hide();
    }

    /** The shown screen has handled an order change: the next redirect is carried out even to the same target. */
    public void onRedirectHandled() {
        lastRedirect = null;
    }

    /**
     * Asks the application manager which target fits the current state, then acts on the first
     * case that applies. An equal repeat is ignored, a finish request closes the activity, an
     * intent starts another activity, and a fragment replaces the "top" entry. A request with none
     * of these does nothing and leaves lastRedirect unchanged.
     */
    private void redirectToForm(boolean forced) {
        AppState currentState;
        ApplicationManager manager = getServiceLocator().getApplicationManager();
        currentState = manager.getCurrentState();
        logger3.log(true, "call redirectToForm, oldState = " + previousState + ", state = " + currentState);
        previousState = currentState;
        Fragment oldFragment = getBackStack().findFragmentById(ViewIds.FRAGMENT_CONTAINER);
        // When forced, the current fragment is not passed, so createNavigation decides without
        // regard to what is on screen. While selectedOrderRefId is empty (it starts as ""), the
        // current order's ref id is used.
        LaunchRequest redirect = manager.createNavigation(this, TextUtils.isEmpty(selectedOrderRefId) ? getServiceLocator().getApplicationManager().orderController.getCurrentRefId() : selectedOrderRefId, forced ? null : oldFragment);
        // Equality follows LaunchRequest.equals. onStart calls this method after onCreate already
        // has, and this test keeps an identical second request from recreating the screen.
        if (redirect.equals(lastRedirect)) {
            return;
        }
        if (redirect.shouldFinish()) {
            finish();
            return;
        }
        if (redirect.getIntent() != null) {
            lastRedirect = redirect;
            startActivity(redirect.getIntent());
            return;
        }
        Fragment newFragment = redirect.getFragment();
        if (newFragment != null) {
            lastRedirect = redirect;
            logger3.info("oldFragment=" + oldFragment + ", newFragment=" + newFragment);
            // The flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the earlier "top" entry
            // and everything above it are removed. As a result there is at most one "top" entry at
            // a time.
            getBackStack().popBackStack("top", 1);
            FragmentTransaction transaction = getBackStack().beginTransaction().replace(ViewIds.FRAGMENT_CONTAINER, newFragment).addToBackStack("top");
            // Animations are set only when the request clears the back stack and a fragment was
            // already showing, so the first screen appears without an animation.
            if (redirect.clearsBackStack()) {
                if (oldFragment != null) {
                    transaction.setCustomAnimations(
                            AnimIds.ENTER, AnimIds.EXIT,
                            AnimIds.POP_ENTER, AnimIds.POP_EXIT);
                }
            }
            transaction.commit();
            // An alert loaded before the first screen a redirect shows goes over that screen now.
            if (!redirected) {
                redirected = true;
                showAlertMessage((ParamRespAlertMessages) getServiceLocator().getAlertMessagesManager().getAlertMessages().getValue());
            }
            // The new fragment is passed directly because commit runs asynchronously, and the
            // manager's fragment list may not include the fragment yet.
            updateBottomVisibility(newFragment);
        }
    }


    private void openPromoCode() {
        Intent intent = new Intent(this, frmInputPromoCode.class);
        startActivity(intent);
        binding.drawer.closeDrawers();
    }

    private void openInviteFriends() {
        Intent intent = new Intent(this, frmInviteFriends.class);
        startActivity(intent);
        binding.drawer.closeDrawers();
    }

    /**
     * The drawer closes first; a null URL then only closes the drawer.
     */
    private void openTariffs() {
        binding.drawer.closeDrawers();
        if (getServiceLocator().getSettings().getCurrentConfig().getUrl_abouttarrifs() != null) {
            pushFragment(frmBrowser.newInstance(getString(StringIds.TARIFFS_TITLE), getServiceLocator().getSettings().getCurrentConfig().getUrl_abouttarrifs()));
        }
    }

    /**
     * Opens the bonus dialog without checking the config, unlike openBonusOrCoupon.
     */
    private void openBonusDialog() {
        bonusDialog = frmUseBonusDialog.createBonusDialog(this);
        binding.drawer.closeDrawers();
    }

    private void openInviteAndClose() {
        openInviteFriends();
        binding.drawer.closeDrawers();
    }

    private void openPromoCodeAndClose() {
        openPromoCode();
        binding.drawer.closeDrawers();
    }

    /**
     * Opens payment choice for selectedOrderRefId, which may still be empty.
     */
    private void openPaymentMethods() {
        pushFragment(frmChoosePayment.newInstance(selectedOrderRefId));
        binding.drawer.closeDrawers();
    }

    /**
     * Goes to the same target as openPaymentMethods. It is bound to the coupon entry, which
     * updateMenuItems shows only while coupons are enabled.
     */
    private void openPaymentMethodsAlt() {
        pushFragment(frmChoosePayment.newInstance(selectedOrderRefId));
        binding.drawer.closeDrawers();
    }

    /**
     * The drawer closes first, then the application manager moves to its waiting state.
     */
    private void closeDrawerAndReset() {
        binding.drawer.closeDrawers();
        getServiceLocator().getApplicationManager().moveToWaiting();
    }

    /**
     * Pushed with the tag "favorite_address" so popBackTo can return to it by name.
     */
    private void openFavoriteAddress() {
        pushFragmentWithTag(new frmFavoriteAddress(), "favorite_address");
        binding.drawer.closeDrawers();
    }

    private void openTripHistoryAll() {
        pushFragment(frmTripHistory.Companion.newInstance(true));
        binding.drawer.closeDrawers();
    }

    private void openInfoMessages() {
        pushFragment(FrmInfoMessageList.Companion.newInstance(null, false));
        binding.drawer.closeDrawers();
    }

    /**
     * Pushes without a tag, so popBackTo cannot target this entry by name.
     */
    public void pushFragment(Fragment fragment) {
        pushFragmentWithTag(fragment, null);
    }

    /**
     * Each push replaces the container content and adds a back stack entry, so back restores the
     * previous screen using the pop animations.
     */
    public void pushFragmentWithTag(Fragment fragment, String tag) {
        getBackStack().beginTransaction()
                .setCustomAnimations(AnimIds.ENTER, AnimIds.EXIT, AnimIds.POP_ENTER, AnimIds.POP_EXIT)
                .replace(ViewIds.FRAGMENT_CONTAINER, fragment)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public FloatingActionButton getFab() {
        return binding.fab;
    }

    @Override
    public ImageView getCenterImage() {
        return binding.centerImage;
    }

    @Override
    public ImageView getCompassImage() {
        return binding.compassImage;
    }

    @Override
    public FrameLayout getCardContainer() {
        return binding.cardContainer;
    }

    /**
     * Hiding the card also locks the drawer closed, so it cannot be swiped open while the card is
     * gone. Showing the card unlocks the drawer.
     */
    @Override
    public void setCardVisibility(int visibility) {
        binding.infoCard.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            binding.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public MapView getMap() {
        return binding.mapView;
    }

    /**
     * Uses the same rule as the once-a-second orders panel check, hasComposingOrders, and passes
     * the full order list to the widget.
     */
    @Override
    public void updateActiveOrders() {
        if (hasComposingOrders()) {
            binding.activeOrders.setVisibility(View.VISIBLE);
            List<OrderInfo> orders = getServiceLocator().getApplicationManager().orderController.getOrderListItems();
            binding.activeOrders.showOrders(orders);
        } else {
            binding.activeOrders.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the main screen without a back stack entry.
     */
    public void openFromMap(String refId) {
        replaceMainFragment(frmFromMap.newInstance(refId));
    }

    @Override
    public ImageView getPinImage() {
        return binding.pinImage;
    }

    @Override
    public ImageView getMarkerImage() {
        return binding.markerImage;
    }

    @Override
    public FrameLayout getMapContainer() {
        return binding.mapContainer;
    }

    @Override
    public ImageView getCurrentImage() {
        return binding.locateButton;
    }

    @Override
    public ImageView getRingImage() {
        return binding.topImage;
    }

    @Override
    public View getMapOverlay() {
        return binding.loadingLayout;
    }

    @Override
    public View getTopOverlay() {
        return binding.topCard;
    }

    @Override
    public View getView() {
        return binding.addressPanel;
    }

    @Override
    public void initMap() {
        binding.mapContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setup() {
        binding.addressPanel.setVisibility(View.GONE);
        binding.pinImage.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the drawer icon on the home button. With the icon off, onOptionsItemSelected can let
     * home act as back.
     */
    @Override
    public void setHomeEnabled(boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    @Override
    public void resetActionBar() {
        setHomeEnabled(true);
        setActionBarVisibility(View.VISIBLE);
    }

    @Override
    public void clearState() {
        resetActionBar();
    }

    @Override
    public void updateActionBar(int visibility) {
        setActionBarVisibility(visibility);
    }

    /**
     * Reports the action bar's visibility. The result is GONE when there is no action bar at all.
     */
    @Override
    public int getVisibility() {
        return getSupportActionBar() != null && getSupportActionBar().isShowing() ? View.VISIBLE : View.GONE;
    }

    @Override
    public void setVisibility(int visibility) {
        setActionBarVisibility(visibility);
    }

    /**
     * The call is ignored when there is no action bar. Any value other than VISIBLE hides the bar,
     * so INVISIBLE and GONE act the same.
     */
    @Override
    public void setActionBarVisibility(int visibility) {
        if (getSupportActionBar() == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void setLeftButtonVisibility(int visibility) {
        // Hiding the left button turns the drawer icon off.
        setHomeEnabled(visibility == View.VISIBLE);
    }

    @Override
    public void setRightButtonVisibility(int visibility) {
        // This bar has no right button; fab is the order screen's align button, which it shows itself.
    }

    /**
     * Flag 0 keeps the named entry and pops only what lies above it. After the state is saved the
     * pop is skipped, because the fragment manager throws IllegalStateException for a pop at that
     * point.
     */
    public void popBackTo(String s) {
        FragmentManager manager = getBackStack();
        if (!manager.isStateSaved()) {
            manager.popBackStack(s, 0);
        }
    }

    public void openMainWithMap(String refId) {
        replaceMainFragment(frmMainWithMap.Companion.newInstance(refId));
    }

    public void openSearchingForAuto(String s) {
        replaceMainFragment(frmSearchingForAutoChoose.Companion.newInstance(s));
    }

    public void openSearchingConfirm(String refId, ParamAutoInfo autoInfo) {
        replaceMainFragment(frmSearchingForAutoChooseConfirm.Companion.newInstance(autoInfo, refId));
    }

    /**
     * An open drawer is closed first. Otherwise the front fragment decides. For an
     * AbstractBaseFragment, the back step goes on only when isBackEnabled returns false and, for
     * an AbstractBaseFragmentKt, its own onBackPressed also returns false; any other fragment, or
     * none, lets it go on. The step pops one entry when more than one exists, or else moves the
     * manager to waiting.
     */
    @Override
    public void onBackPressed() {
        if (binding.drawer.isDrawerOpen(Gravity.START)) {
            binding.drawer.closeDrawers();
        } else {
            Fragment fragment = getBackStack().findFragmentById(ViewIds.FRAGMENT_CONTAINER);
            // The test short-circuits: when isBackEnabled returns true, the fragment's
            // onBackPressed is never called.
            boolean back_enabled = fragment instanceof AbstractBaseFragment ?
                    !((AbstractBaseFragment) fragment).isBackEnabled() && !(fragment instanceof AbstractBaseFragmentKt && ((AbstractBaseFragmentKt<?>) fragment).onBackPressed()) : true;
            if (back_enabled) {
                if (getBackStack().getBackStackEntryCount() > 1) {
                    getBackStack().popBackStack();
                } else {
                    getServiceLocator().getApplicationManager().moveToWaiting();
                }
            }
        }
    }

    /**
     * Order matters here. The binding must exist before the listeners, the drawer toggle and the
     * first redirect touch its views, and the back stack listener is added only after the initial
     * redirect or restore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MapDrawerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        View decorView = getWindow().getDecorView();
        // This flag lets the layout extend under the status bar. updateMargins below must then
        // push the menu and info card down by the status bar height, or both would sit under it.
        // Without LAYOUT_STABLE the content starts below the action bar whenever the bar shows.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(ContextCompat.getColor(getApplicationContext(), ColorIds.STATUS_BAR_COLOR));
        setupClickListeners();
        drawerToggle = new ActionBarDrawerToggle(this, binding.drawer, 0, 0) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // refreshBars also calls updateMenuItems, so each drawer open or close refreshes
                // the entries from the config.
                updateMenuItems();
                refreshBars();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                updateMenuItems();
                refreshBars();
            }
        };
        drawerToggle.syncState();
        binding.drawer.setDrawerListener(drawerToggle);
        ExtrasParams extrasParams = parseExtras(getIntent());
        // Only a non-empty ref id from the extras replaces the selected order; otherwise it stays
        // "".
        if (!TextUtils.isEmpty(extrasParams.orderRefId)) {
            selectedOrderRefId = extrasParams.orderRefId;
        }
        ApplicationManager manager = getServiceLocator().getApplicationManager();
        logger3.info("frmRedirect savedInstanceState=" + savedInstanceState + ", state=" + manager.getCurrentState());
        // An ActiveOrderState on create is treated as a restore. The whole back stack is popped (a
        // null name with the inclusive flag), the current state is aborted, and the from-map
        // screen opens for the composing order only if the manager is then an OrderManager with a
        // started order. No redirect runs here in that case; onStart runs one.
        if (manager.getCurrentState() instanceof ActiveOrderState) {
            logger3.info("frmRedirect restored within EXIT state. Emulating standard app run...");
            getBackStack().popBackStack(null, 1);
            getServiceLocator().getApplicationManager().abortCurrent();
            if (getServiceLocator().getApplicationManager().getCurrentState() instanceof OrderManager
                    && getServiceLocator().getApplicationManager().orderController.isStartedOrder()) {
                openFromMap(getServiceLocator().getOrderController().getComposingOrder().getRefid());
            }
        } else {
            redirectToForm(false);
        }
        getBackStack().addOnBackStackChangedListener(backStackListener);
        // Forwarded so the map view can restore its own saved state.
        binding.mapView.onCreate(savedInstanceState);
        binding.activeOrders.setMapHolder(this);
        updateMargins();
        // unsubscribeRecreate in onDestroy undoes this subscription.
        couponAutoChooser.recreateObserver.subscribeRecreate();
        subscribeAlertMessages();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the back stack listener, the map view, any bonus dialog
        // still open and the state notifier subscription.
        super.onDestroy();
        getBackStack().removeOnBackStackChangedListener(backStackListener);
        // Applied before mapView.onDestroy.
        MapCompat.applyDeviceWorkaround(binding.mapView);
        binding.mapView.onDestroy();
        if (bonusDialog != null) bonusDialog.dismiss();
        couponAutoChooser.recreateObserver.unsubscribeRecreate();
    }

    /**
     * Event handler in the greenrobot EventBus naming form, which runs on the main thread. A
     * change to the composed order refreshes the drawer entries.
     */
    public void onEventMainThread(ComposingOrderData.ComposingOrderChangedEvent event) {
        refreshBars();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        binding.mapView.onLowMemory();
    }

    /**
     * Reads the extras of the new intent. With the show-current-order flag, the controller selects
     * the order instead of redirecting; otherwise the redirect runs, forced when the intent asks.
     * A chat-open request carrying selectedOrderRefId is posted on the default EventBus after
     * either path.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ExtrasParams extrasParams = parseExtras(intent);
        if (!TextUtils.isEmpty(extrasParams.orderRefId)) {
            selectedOrderRefId = extrasParams.orderRefId;
        }
        if (extrasParams.showCurrentOrder) {
            getServiceLocator().getApplicationManager().orderController.selectOrder(selectedOrderRefId);
        } else {
            redirectToForm(extrasParams.forced);
        }

        if (extrasParams.openChat) {
            de.greenrobot.event.EventBus.getDefault().post(new OrderChatManager.OrderChatNeedOpenEvent(selectedOrderRefId));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the item. Home acts as back only when
        // getBackStack().getBackStackEntryCount() exceeds 1, the same test onBackPressed uses.
        if (drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == android.R.id.home && getBackStack().getBackStackEntryCount() > 1) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing all handler callbacks stops the one-second orders panel polling while the
        // activity is paused.
        handler.removeCallbacksAndMessages(null);
        binding.mapView.onPause();
    }

    public void onEventMainThread(Settings.CurrentConfigChangedEvent event) {
        refreshBars();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the drawer entries, starts the polling, may open the promo code screen,
        // resumes the map, registers the coupon observer and updates the badge, in that order.
        refreshBars();
        updateBarRunnable.run();
        checkPromoCode();
        binding.mapView.onResume();
        couponAutoChooser.couponObserver.observeCoupon();
        updateInfoBadge();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        binding.mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redirects on every start, so returning to the activity checks the screen against the
        // current state. Alerts are then requested again from the manager.
        redirectToForm(false);
        binding.mapView.onStart();
        getServiceLocator().getAlertMessagesManager().refresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        binding.mapView.onStop();
    }

    @Override
    public void updateBar(boolean isHidden) {
        // Coupons take priority, so with coupons and bonuses both enabled and no composing orders,
        // only the coupon bar is built. The sheet's views are cleared and the controller replaced
        // only on first use or when switching from the other kind; after that the same controller
        // just updates. While hasComposingOrders is true the panel is hidden and any existing
        // controllers are kept.
        ParamRespConfig config = getServiceLocator().getSettings().getCurrentConfig();
        if (config.isCouponEnabled() && !hasComposingOrders()) {
            setInfoPanelVisibility(View.VISIBLE);
            if (couponBarController == null) {
                binding.sheetContainer.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The new controller inflates its bar into the sheet container that was just
                // cleared.
                couponBarController = new CouponBarController(this, inflater, binding.sheetContainer);
                bonusBarController = null;
            }
            couponBarController.updateCoupon(isHidden);
        } else if (config.isBonusEnabled() && !hasComposingOrders()) {
            setInfoPanelVisibility(View.VISIBLE);
            if (bonusBarController == null) {
                binding.sheetContainer.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                bonusBarController = new BonusBarController(this, inflater, binding.sheetContainer);
                couponBarController = null;
            }
            bonusBarController.updateBonus(isHidden);
        } else {
            setInfoPanelVisibility(View.GONE);
        }
    }

    /**
     * The drawer closes before the dialog opens. The yes button seeds and starts a new order
     * through fillAddressFromHistory, and the no button has no action.
     */
    public void showClearOrderDialog() {
        binding.drawer.closeDrawers();

        AlertUtils.showDialogResources(StringIds.CLEAR_ORDER_TITLE,
                StringIds.CLEAR_ORDER_MESSAGE,
                new DialogBtnData(getString(StringIds.CLEAR_ORDER_YES), null, () -> {
                    fillAddressFromHistory();
                    return null;
                }),
                new DialogBtnData(getString(StringIds.CLEAR_ORDER_NO), null, null)
        ).show(getBackStack(), null);
    }
}
