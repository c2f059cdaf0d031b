/*
 * Lets the user enter a promo code, checks it locally, and submits it through an
 * ActionSectionBinding task run with progress. The result comes back in onTaskUpdate, and
 * showResult shows either a success dialog whose OK closes the activity or an error dialog that
 * leaves it open. On a fresh start the input is prefilled from a code held in settings, and that
 * code is then cleared. The helper and error text views show referral bonus info from the current
 * config.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.DialogFragment;

import app.district.ActionSectionBinding;
import app.geocoder.OrderManager;
import app.ui.binding.LoginFormBinding;

import java.util.Locale;

import lime.taxi.key.lib.dao.NetworkModelExtensionsKt;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.ngui.utils.DialogBtnData;
import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;
import lime.taxi.taxiclient.webAPIv2.ParamBonusInfoRef;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

import res.StringRes;
import res.ViewIds;

public class frmInputPromoCode extends AbstractBaseActivity {
    private LoginFormBinding binding;
    private final OrderManager session = OrderManager.getInstance();

    private void submitCode() {
        // The stored code is cleared on every attempt, valid or not.
        this.getServiceLocator().getSettings().setPromoCode(null);
        String inputCode = binding.input.getText().toString();
        // A trimmed length under 3 puts an error on the field, e.g. " ab " counts as 2; a longer
        // code clears any earlier error.
        if (inputCode.trim().length() < 3) {
            binding.inputLayout.setError(getString(StringRes.promoCodeTooShort));
            return;
        } else {
            binding.inputLayout.setError(null);
        }
        hideKeyboard(binding.input);
        // Locale.ROOT keeps upper-casing independent of the device language.
        inputCode = inputCode.trim().toUpperCase(Locale.ROOT);
        runWithProgress(new ActionSectionBinding(inputCode));
    }

    private void setupClickListeners() {
        OnClickListenerDebounceKt.setDebouncedClickListener(findViewById(ViewIds.btnApplyPromoCode), () -> {
            submitCode();
            return null;
        });
        OnClickListenerDebounceKt.setDebouncedClickListener(findViewById(ViewIds.btnClose), () -> {
            finish();
            return null;
        });
    }

    @Override
    public void onTaskUpdate(int taskKey, Runnable task) {
        // Only the promo request result is handled here.
        if (task instanceof ActionSectionBinding) {
            ActionSectionBinding request = (ActionSectionBinding) task;
            this.showResult(request.response);
        }
    }

    void showResult(ParamRespSucces result) {
        if (result.isSuccess()) {
            String message = result.getMsg();
            // TextUtils.isEmpty covers both null and empty, so either falls back to the local
            // activation text.
            if (TextUtils.isEmpty(message)) {
                message = this.getString(StringRes.promoCodeActivated);
            }
            AlertUtils.createDialog(getString(StringRes.promoCodeDialogTitle),
                    message,
                    new DialogBtnData(this.getString(StringRes.ok), null, () -> {
                        finish();
                        return null;
                    }),
                    null).show(getSupportFragmentManager(), null);
        } else {
            // The error dialog does not finish the activity, so the user can edit the code and
            // submit again.
            DialogFragment dialog = AlertUtils.showMessage(NetworkModelExtensionsKt.getNotNullErrorMessage(result));
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginFormBinding.inflateDetached(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.input.setImeOptions(EditorInfo.IME_ACTION_GO);
        // The keyboard's Go action submits like the apply button, and other actions are left
        // unconsumed.
        binding.input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submitCode();
                return true;
            }
            return false;
        });

        // Only on first creation, so a restored instance keeps what the user typed; clearing the
        // saved code means it prefills just once.
        if (savedInstanceState == null) {
            String promoCode = this.getServiceLocator().getSettings().getPromoCode();
            this.getServiceLocator().getSettings().setPromoCode(null);

            if (!TextUtils.isEmpty(promoCode)) {
                binding.input.setText(promoCode.toUpperCase(Locale.ROOT));
                // The cursor goes after the prefilled code.
                binding.input.setSelection(binding.input.length());
            }
        }

        this.setupClickListeners();

        ParamBonusInfoRef refBonusInfo = this.session.getSettings().getCurrentConfig().getBonusInfoRef();
        // Without bonus info, both text views are left unchanged.
        if (refBonusInfo != null) {
            String refBonusFriend = refBonusInfo.getRefBonusFriendInfo();
            // Both config strings are rendered as HTML.
            binding.helperText.setText(Html.fromHtml(refBonusFriend));

            String refBonusFriendSubj = refBonusInfo.getRefBonusInviteInfoSubj();
            binding.errorText.setText(Html.fromHtml(refBonusFriendSubj));
        }
    }
}
