package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.district.RegisterPinFlow;
import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;
import res.StringRes;

/**
 * Registration step for the code sent by SMS (flow steps 4 to 6). The host activity must implement
 * ICallback: it gets the code, and is told when a check starts and when it came back with an error.
 */
public class frmRegisterPinCode extends AbstractBaseFragment {

    public interface ICallback {
        void onPinCodeEntered(String pinCode);

        void onPinCodeEnterStarted();

        void onPinCodeEnterCompleted();
    }

    private final ICallback noopCallback = new ICallback() {
        @Override
        public void onPinCodeEntered(String pinCode) {
        }

        @Override
        public void onPinCodeEnterStarted() {
        }

        @Override
        public void onPinCodeEnterCompleted() {
        }
    };
    private ICallback callback = noopCallback;

    private EditText pinInput;

    public static frmRegisterPinCode newInstance() {
        return new frmRegisterPinCode();
    }

    private RegisterPinFlow getFlow() {
        return getServiceLocator().getApplicationManager().getRegistrationProcess();
    }

    private void submitPinCode() {
        String pinCode = pinInput.getText().toString().trim();
        // An empty code is not sent.
        if (TextUtils.isEmpty(pinCode)) {
            return;
        }
        pinInput.setError(null);
        callback.onPinCodeEnterStarted();
        callback.onPinCodeEntered(pinCode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement ICallback.
        callback = (ICallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.register_pin_code, container, false);
        pinInput = root.findViewById(R.id.pinInput);
        pinInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submitPinCode();
                return true;
            }
            return false;
        });
        OnClickListenerDebounceKt.setDebouncedClickListener(root.findViewById(R.id.submitButton), () -> {
            submitPinCode();
            return null;
        });
        OnClickListenerDebounceKt.setDebouncedClickListener(root.findViewById(R.id.resendButton), () -> {
            pinInput.setError(null);
            getFlow().resendPin();
            return null;
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        pinInput.postDelayed(() -> showKeyboard(pinInput), 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(pinInput);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later events reach the no-op callback instead of the old host.
        callback = noopCallback;
    }

    /**
     * A refused or failed check (or resend) shows the server's message on the code field.
     */
    public void onEventMainThread(RegisterPinFlow.ErrorEvent event) {
        String errMsg = event.message;
        if (errMsg == null) {
            errMsg = getString(StringRes.unknownError);
        }
        pinInput.setError(errMsg);
        callback.onPinCodeEnterCompleted();
    }
}
