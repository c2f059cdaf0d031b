/*
 * Static helpers that decide whether the composing order may be paid with bonuses and show a
 * dialog with a switch for that choice. createBonusDialog returns null, opens the invite-friends
 * screen, or builds the dialog through buildBonusDialog. The switch's state reaches the composing
 * order only when the positive button is pressed. All state comes from the OrderManager
 * singleton's current config and composing order.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.geocoder.OrderManager;
import app.format.LocaleFormatter;

import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.taxiclient.webAPIv2.ParamBonusInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

import res.LayoutIds;
import res.StringRes;
import res.ViewIds;

public abstract class frmUseBonusDialog {
    public static AlertDialog createBonusDialog(Context context){
        ParamRespConfig cfg = OrderManager.getInstance().getSettings().getCurrentConfig();
        // Returns null when bonuses are off, so callers must handle a missing dialog.
        if (! cfg.isBonusEnabled())
            return null;

        double bonusSum = cfg.getClientInfo().getBonusSum();
        // With no bonuses yet, offer the invite screen instead of the dialog.
        if (cfg.getBonusInfoRef() != null && bonusSum <= 0.01){
            final Intent bonusAffilate = new Intent(context, frmInviteFriends.class);
            context.startActivity(bonusAffilate);
            return null;
        }
        // With no listener, pressing OK only updates the composing order.
        return buildBonusDialog(context, null);
    }

    public static boolean isBonusPayAvailable(){
        OrderManager app = OrderManager.getInstance();
        ParamRespConfig cfg = app.getSettings().getCurrentConfig();
        ComposingOrderData composingOrder = app.getOrderController().getComposingOrder();
        // The estimate may be missing, which leaves bonusInfo null and makes bonus payment
        // unavailable.
        ParamBonusInfo bonusInfo = composingOrder.getEstimCostInfo() == null ? null : composingOrder.getEstimCostInfo().getBonusInfo();
        double bonusSum = cfg.getClientInfo().getBonusSum();
        // All four conditions must hold: bonuses are enabled, the order is not withdogovor, the
        // estimate allows bonus pay, and the balance is above 0.01, so a balance of exactly 0.01
        // gives false.
        return
                cfg.isBonusEnabled() && !composingOrder.getWithdogovor()
                        && bonusInfo != null && bonusInfo.getBonusPayEnabled()
                        && bonusSum > 0.01;
    }

    public static AlertDialog buildBonusDialog(Context context, final DialogInterface.OnClickListener clickListener){
        View view = View.inflate(context, LayoutIds.dialog_bonus, null);

        OrderManager app = OrderManager.getInstance();
        ParamRespConfig cfg = app.getSettings().getCurrentConfig();
        final ComposingOrderData composingOrder = app.getOrderController().getComposingOrder();
        ParamBonusInfo bonusInfo = composingOrder.getEstimCostInfo() == null ? null : composingOrder.getEstimCostInfo().getBonusInfo();

        double bonusSum = cfg.getClientInfo().getBonusSum();

        // The switch starts from the order's current choice but is forced off whenever bonus
        // payment is unavailable.
        boolean initialChecked = composingOrder.getWithbonus();
        boolean initialEnabled = isBonusPayAvailable();

        if (!initialEnabled)
            initialChecked = false;
        // A required bonus payment is forced on and can't be switched off.
        if (isBonusPayAvailable() && cfg.isRequiredBonusPay()) {
            initialChecked = true;
            initialEnabled = false;
        }

        final SwitchCompat bonusSwitch = view.findViewById(ViewIds.bonus_switch);
        bonusSwitch.setChecked(initialChecked);
        bonusSwitch.setEnabled(initialEnabled);

        // The message is the estimate's bonus info followed by any error text, or the
        // connection-error string when there is no bonus info.
        String warningMsgAdd = bonusInfo == null || bonusInfo.getBonusPayErrorMsg() == null ? "" : bonusInfo.getBonusPayErrorMsg();
        String warningMsg = (bonusInfo == null ? context.getString(StringRes.error_connection) : bonusInfo.getBonusPayInfo()) + warningMsgAdd;
        LocaleFormatter formatters = OrderManager.getInstance().getSettings().getFormatters();

        // The title shows the balance formatted by the settings' formatter, and show() displays
        // the dialog before it is returned.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(StringRes.bonus_dialog_title, formatters.configProvider.format(bonusSum)))
                .setMessage(warningMsg)
                .setPositiveButton(StringRes.bonus_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button copies the switch into the order, so dismissing
                        // the dialog leaves withbonus unchanged.
                        composingOrder.setWithbonus(bonusSwitch.isChecked());
                        if (clickListener != null)
                            clickListener.onClick(dialog, which);
                    }
                })
                .setView(view)
                .show();
        return dialog;
    }
}
