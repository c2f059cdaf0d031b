/*
 * Builds a popup menu of payment choices and fills payment rows (card, contract, default
 * placeholder, plain card list item) from the settings held by the OrderManager singleton.
 * normalizePaymentType rewrites the stored payment variant when it points at a card that is no
 * longer bound, at no card, or at a contract the checked order does not offer, then saves the
 * settings and sets the order's payment type from them. Card rows re-read the card from the
 * current bindings by binding id to show an expired or not-found note. Coupon hints first call
 * dropInvalidCoupon, so a stale coupon id is cleared before deciding whether the hint appears.
 */
package lime.taxi.key.lib.ngui.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;

import app.geocoder.OrderManager;
import app.format.LocaleFormatter;
import graphics.TintedDrawableWrapper;

import java.util.List;

import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.ListItemWidget;
import lime.taxi.key.lib.ngui.choosepayment.adapter.PaymentTypeHolder;
import lime.taxi.key.lib.ngui.widgets.PayItemWidget;
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;

import res.Colors;
import res.Drawables;
import res.Strings;

public abstract class PayTypeHelper {

    /**
     * Collects items into the single MenuBuilder created in the constructor; callers add new-card
     * and card items, then take the result with getMenu.
     */
    public static class PayTypeMenuBuilder {

        public interface CardItemClickListener {
            void onCardClicked(ParamCardBindInfo card);
        }

        private final Context context;
        private final MenuBuilder menu;

        public PayTypeMenuBuilder(Context context) {
            this.context = context;
            this.menu = new MenuBuilder(context);
        }

        /**
         * The icon is wrapped so that an SRC_IN tint recolors its pixels while keeping their
         * alpha; the item is returned so callers can attach a click listener.
         */
        private MenuItem addMenuItem(MenuBuilder popupMenu, String title, int iconId) {
            TintedDrawableWrapper icon = new TintedDrawableWrapper(ContextCompat.getDrawable(context, iconId));
            final int color = ContextCompat.getColor(popupMenu.getContext(), Colors.menu_icon_tint);
            icon.setTint(color);
            icon.setTintMode(PorterDuff.Mode.SRC_IN);

            return popupMenu.add(title).setIcon(icon);
        }

        public MenuBuilder getMenu() {
            return menu;
        }

        public void addNewCardItem(OnMenuItemClickListener onNewCardItemClicked) {
            addMenuItem(
                    menu,
                    context.getString(Strings.add_new_card),
                    Drawables.ic_add_card
            ).setOnMenuItemClickListener(onNewCardItemClicked);
        }

        public void addCardItems(List<ParamCardBindInfo> cards, final CardItemClickListener clickListener) {
            for (ParamCardBindInfo card : cards) {
                // Each menu item gets its own listener, and setCard, chained at creation, stores
                // the card of this iteration in it.
                OnMenuItemClickListener menuItemClickListener = new OnMenuItemClickListener() {
                    public ParamCardBindInfo card;

                    public OnMenuItemClickListener setCard(ParamCardBindInfo card) {
                        this.card = card;
                        return this;
                    }

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // An expired card shows a toast and returns false, so onCardClicked is not
                        // called for it.
                        if (card.expired()) {
                            Toast.makeText(context, context.getString(Strings.card_expired_toast), Toast.LENGTH_LONG).show();
                            return false;
                        }
                        clickListener.onCardClicked(card);
                        return true;
                    }
                }.setCard(card);

                addMenuItem(
                        menu,
                        card.formattedPan(),
                        Drawables.ic_card
                ).setOnMenuItemClickListener(menuItemClickListener);
            }
        }
    }

    /**
     * The rules run in order on the stored variant. Example: variant 3 with saved card binding "A"
     * while the bound list holds only "B" gives variant 1 and a null card, so the next check does
     * not fire. Variant 3 with no saved card gives 1, and variant 0 also gives 1.
     */
    public static void normalizePaymentType(ComposingOrderData composingOrderData) {
        UserInfo settingsData = OrderManager.getInstance().getSettings().getUserInfo();

        // A saved card counts as still bound only if some entry in the settings' card list has an
        // equal binding id.
        if (settingsData.getLastPaymentVariant() == 3 && settingsData.getLastCardUsed() != null && !containsCardBind(OrderManager.getInstance().getSettings().getListCardBinds(), settingsData.getLastCardUsed())) {
            settingsData.setLastPaymentVariant(1);
            settingsData.setLastCardUsed(null);
        }

        if (settingsData.getLastPaymentVariant() == 3 && settingsData.getLastCardUsed() == null) {
            settingsData.setLastPaymentVariant(1);
        }

        // no contract available for this order
        if (settingsData.getLastPaymentVariant() == 2 && composingOrderData.getRespCheckOrder() != null && composingOrderData.getRespCheckOrder().getPredlagdogovorid() == null) {
            settingsData.setLastPaymentVariant(1);
        }

        if (settingsData.getLastPaymentVariant() == 0) {
            settingsData.setLastPaymentVariant(1);
        }

        // Settings are saved before the order's payment type is derived from them, so the stored
        // and applied choices agree.
        OrderManager.getInstance().getSettings().setAndSaveUserInfo(settingsData);
        composingOrderData.setPaymentType(settingsData.getPaymentType(composingOrderData));
    }

    /**
     * The second line starts as the generic subtitle and is replaced by the contract comment only
     * when getPredlagdogovorblock is true.
     */
    public static void bindContractPayment(PayItemWidget widget, ParamRespCheckOrder order) {
        Drawable d = ContextCompat.getDrawable(widget.getContext(), Drawables.ic_contract);
        if (d != null) {
            d.setTint(ContextCompat.getColor(widget.getContext(), Colors.contract_icon_tint));
        }
        widget.setIcon(d);

        widget.setFirstLine(order.getPredlagdogovorname());
        widget.setSecondLine(widget.getResources().getString(Strings.contract_payment_subtitle));
        if (order.getPredlagdogovorblock()) {
            widget.setSecondLine(order.getPredlagdogovorcomment());
        }
    }

    /**
     * A linear scan matching on binding id with equals; an empty list returns false.
     */
    private static boolean containsCardBind(List<ParamCardBindInfo> list, ParamCardBindInfo settingsCard) {
        for (ParamCardBindInfo cardBindInfo : list) {
            if (cardBindInfo.getBindingId().equals(settingsCard.getBindingId())) {
                return true;
            }
        }

        return false;
    }

    private static void bindCouponLine(PayItemWidget widget, ParamCouponInfo coupon) {
        LocaleFormatter formatters = OrderManager.getInstance().getSettings().getFormatters();
        // The coupon nominal is formatted by the configured percentFormat and placed into the
        // coupon_nominal_format string.
        widget.setSecondLine(widget.getResources().getString(Strings.coupon_nominal_format, formatters.configProvider.percentFormat(coupon.getNominal())));
    }

    /**
     * The second line is reset to empty, then filled with coupon text or the no-coupon hint. The
     * card status is written last, so an expired or not-found note replaces any coupon text.
     */
    public static void bindCardPayment(PayItemWidget widget, ParamCardBindInfo card, ParamCouponInfo coupon, ComposingOrderData erderData) {
        widget.setIcon(ContextCompat.getDrawable(widget.getContext(), PaymentTypeHolder.Companion.drawableForType(card.cardTypeByPan(), Drawables.ic_card)));

        widget.setFirstLine(card.formattedPanSmall());
        widget.setSecondLine("");

        if (coupon != null) {
            bindCouponLine(widget, coupon);
        } else {
            bindNoCouponHint(widget, erderData);
        }

        // The passed card may be stale, so its binding id is looked up in the current settings;
        // null means the binding no longer exists.
        ParamCardBindInfo actualCard = OrderManager.getInstance().getSettings().getCardByBindingId(card.getBindingId());

        if (actualCard != null) {
            if (actualCard.expired()) {
                widget.setSecondLine(widget.getResources().getString(Strings.card_expired));
            }
        } else {
            widget.setSecondLine(widget.getResources().getString(Strings.card_not_found));
        }
    }

    /**
     * Same coupon handling as card rows, but with the default icon and title and no card status
     * check.
     */
    public static void bindPaymentPlaceholder(PayItemWidget widget, ParamCouponInfo coupon, ComposingOrderData erderData) {
        widget.setIcon(ContextCompat.getDrawable(widget.getContext(), Drawables.ic_default_payment));
        widget.setFirstLine(widget.getResources().getString(Strings.default_payment_title));
        widget.setSecondLine("");

        if (coupon != null) {
            bindCouponLine(widget, coupon);
        } else {
            bindNoCouponHint(widget, erderData);
        }
    }

    /**
     * Clears the order's coupon id when no coupon in the current config list has an equal non-null
     * idx. Example: coupon id "7" against idx values "3" and null leaves no match, so the id
     * becomes null.
     */
    public static void dropInvalidCoupon(ComposingOrderData orderData) {
        if (orderData.getCouponId() != null) {
            boolean foundactual = false;

            for (ParamCouponInfo coupon : OrderManager.getInstance().getSettings().getCurrentConfig().getCouponList()) {
                if (coupon.getIdx() != null && coupon.getIdx().equals(orderData.getCouponId())) {
                    foundactual = true;
                }
            }

            if (!foundactual) {
                orderData.setCouponId(null);
            }
        }
    }

    /**
     * Shows the hint only when coupons are enabled, the config lists at least one coupon, the
     * order has no valid coupon after dropInvalidCoupon has run, and the stored payment variant is
     * not 2. Otherwise the second line is left unchanged.
     */
    private static void bindNoCouponHint(PayItemWidget widget, ComposingOrderData orderData) {
        OrderManager orderManager = OrderManager.getInstance();

        if (orderManager.getSettings().getCurrentConfig().isCouponEnabled()) {
            dropInvalidCoupon(orderData);
            if (orderManager.getSettings().getCurrentConfig().getCouponList().size() > 0 && orderData.getCouponId() == null) {
                if (orderManager.getSettings().getUserInfo().getLastPaymentVariant() != 2) {
                    widget.setSecondLine(widget.getResources().getString(Strings.coupon_available_hint));
                }
            }
        }
    }

    /**
     * Shows the full PAN; the second line is written only when the current binding is expired or
     * missing, so otherwise it keeps whatever text it had.
     */
    public static void bindCardItem(ListItemWidget listItemWidget, ParamCardBindInfo card, ParamCouponInfo coupon) {
        listItemWidget.setIcon(ContextCompat.getDrawable(listItemWidget.getContext(), Drawables.ic_card));

        listItemWidget.setFirstLine(card.formattedPan());

        ParamCardBindInfo actualCard = OrderManager.getInstance().getSettings().getCardByBindingId(card.getBindingId());

        if (actualCard != null) {
            if (actualCard.expired()) {
                listItemWidget.setSecondLine(listItemWidget.getResources().getString(Strings.card_expired));
            }
        } else {
            listItemWidget.setSecondLine(listItemWidget.getResources().getString(Strings.card_not_found));
        }
    }
}
