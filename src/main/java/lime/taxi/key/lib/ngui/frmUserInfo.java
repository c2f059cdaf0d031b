/*
 * Screen for editing the signed-in user's name and optional e-mail, changing district, or deleting
 * the account. Save validates both fields and sends UpdateUserPrefsRequest with the auth record
 * stored in settings. When that succeeds, it reloads the prefs, persists the refreshed UserInfo
 * and closes. Deleting the account and changing district each go through a confirmation dialog.
 * The results of all three background tasks arrive in onTaskUpdate, and onCreate prefills the
 * fields from the stored UserInfo.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.inputmethod.EditorInfo;

import app.geocoder.OrderManager;
import app.ui.binding.RegisterFormBinding;

import lime.taxi.key.lib.dao.NetworkModelExtensionsKt;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.ngui.utils.DialogBtnData;
import lime.taxi.key.lib.ngui.utils.SnackbarUtils;
import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateUserPrefs;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

import app.log.PhoneFormatter;

import res.ColorRes;
import res.StringRes;
import res.ViewIds;

import app.district.DeleteAccountRequest;
import app.district.UpdateUserPrefsRequest;
import app.district.UserPrefsLoader;

public class frmUserInfo extends AbstractBaseActivity {

    OrderManager app = OrderManager.getInstance();
    /**
     * Loaded from settings in onCreate; onTaskUpdate replaces its profile and saves it back.
     */
    UserInfo userInfo;
    private RegisterFormBinding binding;

    // An empty e-mail is allowed.
    private boolean isEmailValid(String email) {
        // A non-empty value must match Patterns.EMAIL_ADDRESS; an empty one passes without any
        // check.
        return TextUtils.isEmpty(email) || !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Cancel does nothing; the destructive button starts DeleteAccountRequest with the stored auth
     * record while a progress indicator is shown.
     */
    private void showDeleteAccountConfirm() {
        AlertUtils
                .createDialog(
                        getString(StringRes.delete_account_title),
                        getString(StringRes.delete_account_message),
                        new DialogBtnData(getString(StringRes.cancel),
                                null,
                                () -> null),
                        new DialogBtnData(getString(StringRes.delete_account_confirm),
                                ColorRes.destructive_button,
                                () -> {
                                    runWithProgress(new DeleteAccountRequest(app.getSettings().getAuthRec()));
                                    return null;
                                })
                )
                .show(getSupportFragmentManager(), null);
    }

    private void saveUserInfo() {
        // Both errors are cleared first so that the check before sending sees only errors from
        // this attempt.
        binding.emailLayout.setError(null);
        binding.nameLayout.setError(null);
        // emailInput and emailLayout carry the user name here, and nameInput and nameLayout the
        // e-mail, matching what onCreate fills in; trimming makes a blank name count as empty.
        String userName = binding.emailInput.getText().toString().trim();
        String email = binding.nameInput.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            binding.emailInput.setFocusableInTouchMode(true);
            binding.emailInput.requestFocus();
            binding.emailInput.setSelection(binding.emailInput.getText().toString().length());
            binding.emailLayout.setError(getString(StringRes.error_empty_name));
        }
        if (!isEmailValid(email)) {
            // Focus goes to the e-mail field only if the name passed, so the first invalid field
            // gets the cursor.
            if (binding.emailLayout.getError() == null) {
                binding.nameInput.setFocusableInTouchMode(true);
                binding.nameInput.requestFocus();
                binding.nameInput.setSelection(binding.nameInput.getText().toString().length());
            }
            binding.nameLayout.setError(getString(StringRes.error_invalid_email));
        }
        // Any error returns before a request is built.
        if (binding.emailLayout.getError() != null || binding.nameLayout.getError() != null)
            return;
        // The request uses the auth record already stored in settings, not one built from a phone
        // and PIN.
        ParamReqUpdateUserPrefs prefs = new ParamReqUpdateUserPrefs(app.getSettings().getAuthRec());
        prefs.getUserPreferencesMap().put("user_name", userName);
        prefs.getUserPreferencesMap().put("email", email);
        runWithProgress(new UpdateUserPrefsRequest(prefs));
    }

    /**
     * Confirming reapplies the current config's district through the order controller; cancelling
     * does nothing.
     */
    private void showChangeDistrictConfirm() {
        AlertUtils.createDialog(getString(StringRes.change_district_title),
                getString(StringRes.change_district_message),
                new DialogBtnData(getString(StringRes.cancel),
                        null,
                        () -> null),
                new DialogBtnData(getString(StringRes.change_district_confirm),
                        null,
                        () -> {
                            app.getOrderController().applyDistrict(getServiceLocator().getSettings().getCurrentConfig().getDistrictInfo());
                            return null;
                        })).show(getSupportFragmentManager(), null);
    }

    private void bindClickListeners() {
        // All three buttons use debounced listeners, which limit repeated taps from opening
        // several dialogs or requests.
        OnClickListenerDebounceKt.setDebouncedClickListener(findViewById(ViewIds.save_button), () -> {
            saveUserInfo();
            return null;
        });
        OnClickListenerDebounceKt.setDebouncedClickListener(findViewById(ViewIds.change_district_button), () -> {
            showChangeDistrictConfirm();
            return null;
        });
        OnClickListenerDebounceKt.setDebouncedClickListener(findViewById(ViewIds.delete_account_button), () -> {
            showDeleteAccountConfirm();
            return null;
        });
    }

    @Override
    protected void onTaskUpdate(int taskId, Runnable task) {
        // A null response shows a connection snackbar anchored on the title, and a failed one
        // shows the server's error in an alert. A success reloads the prefs with the stored auth
        // record.
        if (task instanceof UpdateUserPrefsRequest) {
            UpdateUserPrefsRequest mTask = (UpdateUserPrefsRequest) task;
            ParamRespSucces answer = mTask.response;
            if (answer == null) {
                SnackbarUtils.showSnackbar(binding.titleText, StringRes.error_connection);
            } else if (!answer.isSuccess()) {
                AlertUtils.showMessage(NetworkModelExtensionsKt.getNotNullErrorMessage(answer))
                        .show(getSupportFragmentManager(), null);
            } else {
                runWithProgress(new UserPrefsLoader(app.getSettings().getAuthRec()));
            }
        }
        if (task instanceof UserPrefsLoader) {
            UserPrefsLoader mTask = (UserPrefsLoader) task;
            // A missing prefs object or profile counts as a connection error, and the screen stays
            // open.
            if (mTask.userPrefs == null || mTask.userPrefs.getUserProfile() == null) {
                SnackbarUtils.showSnackbar(binding.titleText, StringRes.error_connection);
            } else {
                // The profile is replaced and the whole UserInfo is persisted; if e-mail
                // confirmation is needed, settings are flagged for the dialog. The screen then
                // closes.
                userInfo.setUserProfile(mTask.userPrefs.getUserProfile());
                getServiceLocator().getSettings().setAndSaveUserInfo(userInfo);
                if (userInfo.getUserProfile().isNeedEmailConfirm())
                    app.getSettings().setNeedShowDialogConfirmEmail(true);
                finish();
            }
        }
        if (task instanceof DeleteAccountRequest) {
            DeleteAccountRequest mTask = (DeleteAccountRequest) task;
            // A successful deletion shows the server's message, and its OK button reapplies the
            // current district. A failure shows the server's error, and a null response shows the
            // connection snackbar.
            ParamRespSucces answer = mTask.getResponse();
            if (answer == null) {
                SnackbarUtils.showSnackbar(binding.titleText, StringRes.error_connection);
            } else if (answer.isSuccess()) {
                // The settings object is captured now, but its current config is read only when OK
                // is pressed.
                Settings settings = OrderManager.getInstance().getSettings();
                AlertUtils
                        .createDialog(null,
                                answer.getMsg(),
                                new DialogBtnData(
                                        getString(StringRes.ok),
                                        null,
                                        () -> {
                                            OrderManager.getInstance().getOrderController().applyDistrict(settings.getCurrentConfig().getDistrictInfo());
                                            return null;
                                        }),
                                null)
                        .show(getSupportFragmentManager(), null);
            } else {
                AlertUtils.showMessage(NetworkModelExtensionsKt.getNotNullErrorMessage(answer))
                        .show(getSupportFragmentManager(), null);
            }
        }

        // The base class handles every task after the handling above.
        super.onTaskUpdate(taskId, task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RegisterFormBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindClickListeners();
        userInfo = app.getSettings().getUserInfo();
        // The title shows the stored phone number in international format.
        binding.titleText.setText(PhoneFormatter.formatInternational(userInfo.getPhone()));

        // The stored name goes into emailInput with the cursor after it, and the stored e-mail
        // goes into nameInput.
        binding.emailInput.setText(userInfo.getUserProfile().getUserName());
        if (!TextUtils.isEmpty(userInfo.getUserProfile().getUserName())) {
            binding.emailInput.setSelection(userInfo.getUserProfile().getUserName().length());
        }
        binding.nameInput.setText(userInfo.getUserProfile().getEmail());

        // The GO key on the e-mail field saves just as the Save button does; other actions return
        // false and keep their default handling.
        binding.nameInput.setImeOptions(EditorInfo.IME_ACTION_GO);
        binding.nameInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                saveUserInfo();
                return true;
            } else {
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden when the screen pauses.
        hideKeyboard(binding.emailInput);
    }

    @Override
    public void onResume() {
        // The keyboard for the name field is posted to show 100 ms after resume.
        binding.emailInput.postDelayed(() -> {
            showKeyboard(binding.emailInput);
        }, 100);
        super.onResume();
    }
}
