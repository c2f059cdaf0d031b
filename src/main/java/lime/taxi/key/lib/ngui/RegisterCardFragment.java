/*
 * A screen that binds a payment card inside the base class's web view. On a fresh start it resets
 * the payment flow and runs LoadCardTask. Depending on the result, it shows an error dialog, hands
 * off to frmCardSetupAdd when extra fields are present, or loads the bank URL. If 3DS data was
 * supplied instead, it posts that form directly. When the base class reports the success URL, the
 * saved cards are snapshotted and the bindings reloaded. The first new binding is saved as the
 * last card used and, if the order matches the session, set on the order being composed.
 * buildAddCardDialog lets other screens open this one.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.geocoder.OrderManager;
import app.log.ViewUtils;

import java.util.List;
import java.util.Objects;

import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.orderprogress.frmOrderProgressOnMap;
import lime.taxi.key.lib.web.RegisterCard3dsInfo;
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo;

import res.ColorRes;
import res.StringRes;

import app.district.CardBindingsLoaded;
import app.district.LoadCardTask;

public class RegisterCardFragment extends AbstractWebViewCardFragment {
    /**
     * Set only by newInstance and not stored in the argument Bundle. When it is non-null,
     * onCreateView posts its form and does not run LoadCardTask.
     */
    public RegisterCard3dsInfo card3dsInfo = null;
    private AlertDialog dialog;
    /**
     * Read from the arguments in onCreateView and compared with the session id when a card is
     * picked.
     */
    private String orderRefId;
    // The saved card list from before the bindings are reloaded: a binding missing from it is new.
    private List<ParamCardBindInfo> savedCards;

    static RegisterCardFragment newInstance(RegisterCard3dsInfo card3dsInfo, String orderRefId) {
        final RegisterCardFragment bindFragment = new RegisterCardFragment();
        Bundle args = new Bundle();
        args.putString("param_order_ref_id", orderRefId);
        bindFragment.setArguments(args);
        bindFragment.card3dsInfo = card3dsInfo;
        return bindFragment;
    }

    /**
     * The dialog is kept so onDestroyView can dismiss it. OK also closes this screen.
     */
    private void showErrorDialog(int error) {
        dialog = new AlertDialog.Builder(requireContext())
                .setTitle(getResources().getString(StringRes.dialogTitle))
                .setMessage(error)
                .setPositiveButton(StringRes.okButton, (dialogInterface, i) -> {
                    dialogInterface.dismiss();

                    closeIfNotDestroyed();
                }).show();
    }

    @Override
    protected void onTaskUpdate(int taskType, Runnable task) {
        // Every failed or null result shows a dialog whose OK button also closes this screen.
        if (task instanceof LoadCardTask) {
            final LoadCardTask loadCardTask = (LoadCardTask) task;
            if (loadCardTask.card == null
                    || loadCardTask.card.result == null
                    || !loadCardTask.card.result.isSuccess()) {
                showErrorDialog(loadCardTask.card == null ? StringRes.genericError : StringRes.errorMessage);
            } else if (loadCardTask.card.url == null) {
                showErrorDialog(loadCardTask.card == null ? StringRes.genericError : StringRes.errorMessage);
            } else if (loadCardTask.card.ext != null && loadCardTask.card.ext.size() > 0){
                closeIfNotDestroyed();
                final frmCardSetupAdd frm = frmCardSetupAdd.newInstance(loadCardTask.card,  orderRefId);
                addFragment(frm);
            } else {
                loadRedirectUrl(loadCardTask.card.url);
            }
        }

        if (task instanceof CardBindingsLoaded) {
            final CardBindingsLoaded taskLoadCardBindings = (CardBindingsLoaded) task;
            if (taskLoadCardBindings.cards == null) {
                showErrorDialog(StringRes.genericError);
            } else {
                // The bank reported the card bound and the bindings were reloaded.
                getServiceLocator().getPaymentFlow().markSuccess();

                // Example: if savedCards held bindings A and B and the reload returns A, B and C,
                // then C is chosen.
                ParamCardBindInfo bindInfoToSelect = null;
                // The new card is the first binding not in the list saved before the reload. With a
                // null refId nothing is chosen and the error dialog follows.
                if (taskLoadCardBindings.refId != null) {
                    for (ParamCardBindInfo info : taskLoadCardBindings.cards) {
                        if (getServiceLocator().getSettings().getCardByBindingId(savedCards, info.getBindingId()) == null) {
                            bindInfoToSelect = info; // select first new card
                            break;
                        }
                    }
                }

                if (bindInfoToSelect != null) {
                    UserInfo userInfo = getServiceLocator().getSettings().getUserInfo();
                    // Records the card together with payment variant 3, then persists the whole
                    // user info.
                    userInfo.setLastCardUsed(bindInfoToSelect);
                    userInfo.setLastPaymentVariant(3);
                    getServiceLocator().getSettings().setAndSaveUserInfo(userInfo);

                    // The session id is the receiver of equals, so it must be non-null; orderRefId
                    // may be null and then simply does not match.
                    if (getServiceLocator().getSessionId().equals(orderRefId)) {
                        getServiceLocator().getOrderController().getComposingOrder().setCard(bindInfoToSelect);
                    }

                    closeIfNotDestroyed();
                } else {
                    showErrorDialog(StringRes.errorMessage);
                }
            }
        }

        // Runs after both task types have been handled, so the base class also sees every update.
        super.onTaskUpdate(taskType, task);
    }

    @Override
    public String getTitleText() {
        return getString(StringRes.cardTitle);
    }

    @Override
    protected void onErrorUrl() {
        showErrorDialog(StringRes.errorMessage);
    }

    @Override
    protected void onSuccessUrl() {
        // The snapshot must be taken before CardBindingsLoaded runs, because onTaskUpdate compares
        // the reloaded list against it.
        savedCards = getServiceLocator().getSettings().getListCardBinds();
        runWithProgress(new CardBindingsLoaded());
    }

    protected void loadRedirectUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderRefId = Objects.requireNonNull(getArguments()).getString("param_order_ref_id");

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Without 3DS data, the card task starts only on a fresh create. A recreated view with a
        // saved state starts neither path.
        if (card3dsInfo != null) {
            postFormData(webView,card3dsInfo.url, card3dsInfo.params);
        } else if(savedInstanceState == null) {
            getServiceLocator().getPaymentFlow().reset();
            runWithProgress(new LoadCardTask());
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismissing here stops the error dialog from outliving the fragment's view.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds and immediately shows the dialog, then returns it. The default message is replaced by
     * the configured HTML message, with web links made clickable, when one exists. The positive
     * button always notifies the delegate first, then stops for a frmOrderProgressOnMap that has
     * no order progress. Otherwise it opens this screen with no 3DS data, so the new screen starts
     * LoadCardTask.
     */
    public static AlertDialog buildAddCardDialog(AbstractBaseFragment ctx, OnClickAddCard delegate, String orderRefId) {
        Spanned message = new SpannedString(ClientApplication.getInstance().getResources().getString(StringRes.defaultCardMessage));
        if(OrderManager.getInstance().getSettings().getCurrentConfig().getPayByCardInfo().getMessageBeforeAddCard() != null) {
            message = new SpannableString(Html.fromHtml(OrderManager.getInstance().getSettings().getCurrentConfig().getPayByCardInfo().getMessageBeforeAddCard()));
            ViewUtils.addWebLinks((SpannableString) message);
        }
        final TextView view = new TextView(ctx.getContext());
        view.setText(message);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // 20dp converted using screen density; for example, at density 2.0 this is 40px of side
        // padding and 20px of top padding.
        final int padding = (int)(20 * ctx.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(ContextCompat.getColor(ctx.requireContext(), ColorRes.accentColor));

        return new AlertDialog.Builder(ctx.requireContext())
                .setTitle(StringRes.addCardTitle)
                .setView(view)
                .setPositiveButton(StringRes.addCardButton, (dialog, which) -> {
                    if (delegate != null) {
                        delegate.onAddCardClicked();
                    }
                    if(ctx instanceof frmOrderProgressOnMap && ((frmOrderProgressOnMap)ctx).getOrderProgress() == null) return;

                    if (ctx instanceof frmOrderProgressOnMap) {
                        ((frmOrderProgressOnMap)ctx).scrollToTop();
                    }
                    ctx.addFragment(RegisterCardFragment.newInstance(null, orderRefId));
                })
                .setNegativeButton(StringRes.cancelButton, null).show();
    }

    public interface OnClickAddCard {
        void onAddCardClicked();
    }
}
