/*
 * Collects a user name and an optional e-mail during registration and sends them to the server.
 * Submitting validates both fields, builds an auth record from the registration flow's phone and
 * PIN plus device details from settings, and runs UpdateUserPrefsRequest. When that succeeds,
 * onTaskUpdate chains a UserPrefsLoader, stores the returned profile in the registration flow and
 * reports the outcome through ICallback. The attaching context must implement ICallback, and
 * callback falls back to a do-nothing implementation after detach.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.textfield.TextInputLayout;

import app.geocoder.OrderManager;
import app.ui.binding.EditFormBinding;

import lime.taxi.key.lib.dao.NetworkModelExtensionsKt;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.ngui.utils.SnackbarUtils;
import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateUserPrefs;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

import res.StringRes;
import res.ViewIds;

import app.district.RegisterPinFlow;
import app.district.UpdateUserPrefsRequest;
import app.district.UserPrefsLoader;

public class frmRegisterUserInfo extends AbstractBaseFragment {

    /**
     * Shared singleton; submitUserInfo reads the order controller and settings from it to build
     * the request.
     */
    OrderManager app = OrderManager.getInstance();

    /**
     * Assigned in onCreateView, so submitUserInfo, onPause and onResume assume the view has
     * already been created.
     */
    private EditFormBinding binding;

    // Clears the layout's error as soon as the user edits the field.
    private TextWatcher errorClearingWatcher(TextInputLayout inputLayout) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Registration flow taken from the service locator in onCreateView; it prefills the fields
     * there and receives the loaded profile in onTaskUpdate.
     */
    RegisterPinFlow userState;

    // An empty e-mail is allowed.
    private boolean isEmailValid(String email) {
        return TextUtils.isEmpty(email) || !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void submitUserInfo() {
        // Both errors are cleared first so that the early return below sees only errors raised by
        // this attempt.
        binding.secondInput.setError(null);
        binding.firstInput.setError(null);
        // secondEdit holds the user name and firstEdit the e-mail; trimming makes a name of only
        // spaces count as empty.
        String userName = binding.secondEdit.getText().toString().trim();
        String email = binding.firstEdit.getText().toString().trim();

        // An empty name moves focus to the name field, puts the cursor at the end of its text and
        // shows the error there.
        if (TextUtils.isEmpty(userName)) {
            binding.secondEdit.setFocusableInTouchMode(true);
            binding.secondEdit.requestFocus();
            binding.secondEdit.setSelection(binding.secondEdit.getText().toString().length());
            binding.secondInput.setError(getString(StringRes.error_empty_name));
        }
        if (!isEmailValid(email)) {
            // Focus moves to the e-mail field only when the name had no error, so with both fields
            // wrong the cursor stays on the name.
            if (binding.secondInput.getError() == null) {
                binding.firstEdit.setFocusableInTouchMode(true);
                binding.firstEdit.requestFocus();
                binding.firstEdit.setSelection(binding.firstEdit.getText().toString().length());
            }
            binding.firstInput.setError(getString(StringRes.error_invalid_email));
        }
        // Any error stops the submission here, before a request is built or the host is notified.
        if (binding.secondInput.getError() != null || binding.firstInput.getError() != null) return;
        RegisterPinFlow flow = app.getOrderController().getRegistrationProcess();

        // The auth record combines the phone and PIN held by the registration flow with the
        // district index and the device, OS and app details from settings.
        ParamReqAuthRec registerRec = new ParamReqAuthRec(flow.getPhone(), flow.getPin(), app.getSettings().getCurrentConfig().getDistrictInfo().getIdx(), app.getSettings().getDeviceid(), app.getSettings().getDeviceModel(), app.getSettings().getOsVersion(), app.getSettings().getAppVersion());
        ParamReqUpdateUserPrefs prefs = new ParamReqUpdateUserPrefs(registerRec);
        prefs.getUserPreferencesMap().put("user_name", userName);
        prefs.getUserPreferencesMap().put("email", email);
        // The host hears onSubmitStarted before the request is queued; each outcome handled in
        // onTaskUpdate then ends with onSubmitFailed or onSubmitSucceeded.
        callback.onSubmitStarted();
        runTask(new UpdateUserPrefsRequest(prefs));
    }

    @Override
    protected void onTaskUpdate(int taskId, Runnable task) {
        // A null response counts as a connection error and an unsuccessful one shows the server's
        // message in an alert; a success reuses the request's auth record to load the updated
        // profile.
        if (task instanceof UpdateUserPrefsRequest) {
            UpdateUserPrefsRequest mTask = (UpdateUserPrefsRequest) task;
            ParamRespSucces answer = mTask.response;
            if (answer == null) {
                callback.onSubmitFailed();
                SnackbarUtils.showSnackbar(getView(), StringRes.error_connection);
            } else if (!answer.isSuccess()) {
                callback.onSubmitFailed();
                AlertUtils.showMessage(NetworkModelExtensionsKt.getNotNullErrorMessage(answer))
                        .show(getChildFragmentManager(), null);
            } else {
                runTask(new UserPrefsLoader(mTask.request.getAuthrec()));
            }
        }
        if (task instanceof UserPrefsLoader) {
            UserPrefsLoader mTask = (UserPrefsLoader) task;
            // A missing prefs object or profile is reported like a connection failure, and the
            // form stays open for another try.
            if (mTask.userPrefs == null || mTask.userPrefs.getUserProfile() == null) {
                callback.onSubmitFailed();
                SnackbarUtils.showSnackbar(getView(), StringRes.error_connection);
            } else {
                // The loaded profile replaces the one in the registration flow; if it needs e-mail
                // confirmation, settings are flagged so the confirmation dialog is shown later.
                userState.setUserProfile(mTask.userPrefs.getUserProfile());
                if (userState.getUserProfile().isNeedEmailConfirm())
                    app.getSettings().setNeedShowDialogConfirmEmail(true);
                callback.onSubmitSucceeded();
                hideKeyboard(getView());
            }
        }

        // The base class handles every task after this fragment's own handling.
        super.onTaskUpdate(taskId, task);
    }

    /**
     * Host-facing events for one submission; onAttach casts the context to this type, so the host
     * activity must implement it.
     */
    public interface ICallback {
        void onSubmitStarted();

        void onSubmitSucceeded();

        void onSubmitFailed();
    }

    /**
     * Do-nothing implementation used before attach and after detach, so calls on callback never
     * need a null check.
     */
    ICallback noopCallback = new ICallback() {
        @Override
        public void onSubmitStarted() {
        }

        @Override
        public void onSubmitSucceeded() {
        }

        @Override
        public void onSubmitFailed() {
        }
    };
    ICallback callback = noopCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement ICallback.
        callback = (ICallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = EditFormBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // Save goes through a debounced listener, which limits repeated taps from queuing several
        // submissions.
        OnClickListenerDebounceKt.setDebouncedClickListener(binding.saveButton, () -> {
            submitUserInfo();
            return null;
        });

        userState = getServiceLocator().getOrderController().getRegistrationProcess();

        // The fields are prefilled from the flow's profile before the watchers are attached, so
        // prefilling does not run the error-clearing code.
        binding.secondEdit.setText(userState.getUserProfile().getUserName());
        if (!TextUtils.isEmpty(userState.getUserProfile().getUserName())) {
            binding.secondEdit.setSelection(userState.getUserProfile().getUserName().length());
        }
        binding.secondEdit.addTextChangedListener(errorClearingWatcher(binding.secondInput));

        binding.firstEdit.setText(userState.getUserProfile().getEmail());
        // The GO key on the e-mail keyboard submits just as Save does; other editor actions return
        // false and keep their default handling.
        binding.firstEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        binding.firstEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submitUserInfo();
                return true;
            }
            return false;
        });
        binding.firstEdit.addTextChangedListener(errorClearingWatcher(binding.firstInput));
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting here means task results that arrive after detach no longer call into the
        // previous host.
        callback = noopCallback;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(binding.secondEdit);
    }

    @Override
    public void onResume() {
        // The keyboard for the name field is posted to show 100 ms later rather than immediately.
        binding.secondEdit.postDelayed(() -> {
            showKeyboard(binding.secondEdit);
        }, 100);
        super.onResume();
    }
}
