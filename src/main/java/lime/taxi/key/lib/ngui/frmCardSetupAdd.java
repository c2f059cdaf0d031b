/*
 * Collects a bank card's number, expiry and three-character code, formats and colours each field
 * as the user types, and sends the card off for registration. Three inner watchers keep the fields
 * in shape and move focus forward once a field becomes valid. The submit button runs the same
 * static checks again before submitCard builds a RegisterCardTask. The task result comes back
 * through onTaskUpdate, where the presenter reduces it to success or failure and the screen then
 * opens the next card screen, reloads card bindings, or simply leaves. The screen must be created
 * through newInstance, because onCreateView reads both of its arguments from the bundle
 * newInstance fills.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.district.CardBindingsLoaded;
import app.district.RegisterCardTask;
import app.ui.binding.LoginFormBinding2;

import lime.taxi.key.lib.ngui.utils.SnackbarUtils;
import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;
import lime.taxi.taxiclient.webAPIv2.ParamRespRegisterCard;

import res.ColorRes;
import res.StringRes;
import res.ViewIds;

public class frmCardSetupAdd extends AbstractBaseFragment {
    private LoginFormBinding2 binding;
    /**
     * Request data taken from the arguments and passed unchanged into RegisterCardTask; it is only
     * set in onCreateView, so it is null before the view exists.
     */
    public ParamRespRegisterCard registerCard;
    private frmCardSetupAddPresenter presenter = new frmCardSetupAddPresenter();
    /**
     * Handed on to RegisterCardFragment when the response carries regCardInfo; it stays null if
     * the caller passed null.
     */
    private String orderRefId;

    /**
     * The bundle keys here must match the ones read in onCreateView, and putSerializable requires
     * the data type to be Serializable.
     */
    public static frmCardSetupAdd newInstance(ParamRespRegisterCard data, String orderRefId) {
        frmCardSetupAdd screen = new frmCardSetupAdd();
        Bundle bundle = new Bundle();
        bundle.putString("param_order_ref_id", orderRefId);
        bundle.putSerializable("param_register_card", data);
        screen.setArguments(bundle);
        return screen;
    }

    private void attemptSubmit() {
        //Hide keyboard before showing snackbar
        View view = this.getActivity().getCurrentFocus();
        // getCurrentFocus returns null when no view holds focus, and in that case hiding the
        // keyboard is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        //Validate input
        String cardNumber = this.binding.passwordInput.getText().toString();
        // The formatting watcher inserts spaces, so they are stripped before the length and digit
        // checks; "4111 1111 1111 1111" becomes 16 digits.
        cardNumber = cardNumber.replace(" ", "");
        // Expiry and code are checked exactly as typed, without trimming; any failed check stops
        // here with a snackbar, and no request is sent.
        if (!isValidCardNumber(cardNumber) || !isValidExpiry(this.binding.confirmInput.getText().toString())|| !isValidCvv(this.binding.usernameInput.getText().toString())) {
            SnackbarUtils.showMessageResource(getView(), StringRes.cardDataInvalid);
            return;
        }
        submitCard();
    }

    private void setupClickListeners(View container) {
        // The Kotlin helper expects a value back from the lambda, and Java returns null where
        // Kotlin would return Unit.
        OnClickListenerDebounceKt.setDebouncedClickListener(container.findViewById(ViewIds.btnAction), () -> {
            this.attemptSubmit();
            return null;
        });
        OnClickListenerDebounceKt.setDebouncedClickListener(container.findViewById(ViewIds.btnBack), () -> {
            this.leaveScreen();
            return null;
        });
    }

    /** A number of 16 or 18 digits whose check digit holds; the digit check alone passes an empty number. */
    private static boolean isValidCardNumber(String cardNumber) {
        return isValidLuhn(cardNumber) && (cardNumber.length() == 16 || cardNumber.length() == 18);
    }

    /**
     * Luhn check done in pairs from the right: the digit at i is added as it is, the digit at i-1
     * is doubled, and a two-digit product is replaced by the sum of its digits. For "59", the 5
     * doubles to 10, which counts as 1; adding 9 gives 10, so it passes. Any non-digit makes
     * Integer.valueOf throw, and the catch turns that into false.
     */
    public static boolean isValidLuhn(String cardnum) {
        // create for loop to break up the card digits
        try {
            int sumOfCardNum = 0;
            int checkDigit = 0;
            int remainder = 0;
            int i;
            int len = cardnum.length();
            //add card char to array
            String[] digits = new String[len];
            for (i = 0; i < cardnum.length(); i++) {
                digits[i] = "" + cardnum.charAt(i);
            }
            for (i = len - 1; i >= 0; i -= 2) {
                if(i>0) {
                    // A doubled digit is at most 18, so the substring split always yields two
                    // single digits, e.g. 8*2=16 becomes 1+6=7.
                    checkDigit = Integer.valueOf(digits[i-1]) * 2;
                    if (checkDigit > 9) {
                        String dig = checkDigit + "";
                        int col1 = Integer.valueOf(dig.substring(0,1));
                        int col2 = Integer.valueOf(dig.substring(1));
                        checkDigit = col1 + col2;
                    }
                    sumOfCardNum += (Integer.valueOf(digits[i]) + checkDigit);
                }
                else{
                    // Only reached when the length is odd; the leftmost digit is then added
                    // without doubling.
                    sumOfCardNum+=Integer.valueOf(digits[0]);
                }
            }
            remainder = sumOfCardNum % 10;
            return remainder == 0;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the length is tested: "123" passes, while "12" and "1234" fail. A null string throws
     * inside the try and yields false.
     */
    public static boolean isValidCvv(String cvv) {
        try {
            if (cvv.length() == 3 ){
                return true;
            }
            return false;
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Splits on "/" and accepts a month of at most 12 with a year part from 18 to 34, so "12/25"
     * passes and "13/25" and "12/35" fail. Text without a slash, or with non-numeric parts, throws
     * inside the try and yields false.
     */
    public static boolean isValidExpiry(String expire) {
        try {
            String[] partCreditCardDate;
            partCreditCardDate = expire.split("/");
            if ((Integer.parseInt(partCreditCardDate[0])<=12) && (Integer.parseInt(partCreditCardDate[1])>=18) && (Integer.parseInt(partCreditCardDate[1])<=34)){
                return true;
            }
            return false;
        } catch(Exception e) {
            return false;
        }
    }

    private void submitCard() {
        String[] dateArray;
        String expDate = binding.confirmInput.getText().toString();
        dateArray = expDate.split("/");
        // Expands the two-digit year: "07/26" sends month "07" and year "2026". attemptSubmit has
        // already checked the expiry, so the split has two numeric parts.
        int exitYear = 2000 + Integer.parseInt(dateArray[1]);
        // Arguments in order: card number with spaces removed, month, four-digit year, then the
        // code from usernameInput.
        RegisterCardTask task = new RegisterCardTask(registerCard,binding.passwordInput.getText().toString().replace(" ", ""),dateArray[0], Integer.toString(exitYear),binding.usernameInput.getText().toString()
        );
        // The outcome arrives later through onTaskUpdate.
        this.runWithProgress(task);
    }

    @Override
    protected void onTaskUpdate(int taskKey, Runnable task) {
    if (task instanceof RegisterCardTask) {
            RegisterCardTask authTask = (RegisterCardTask) task;
            // The presenter reduces the task's raw result to a success flag, a message and the
            // response.
            frmCardSetupAddPresenter.ResultRegisterCard result = this.presenter.handleResult(authTask.sbrfResult);
            if (result.success) {
                String message = result.message;
                // A server message takes precedence; the local string is used only when it is
                // missing.
                if (message == null) {
                    message = this.getActivity().getResources().getString(StringRes.cardRegistered);
                }
                SnackbarUtils.showMessage(this.getView(), message);
                // When the response carries regCardInfo, this screen closes and
                // RegisterCardFragment opens with that info and the order reference; otherwise
                // CardBindingsLoaded runs before the screen closes.
                if (result.response.regCardInfo != null) {
                    leaveScreen();
                    addFragment(RegisterCardFragment.newInstance(result.response.regCardInfo, orderRefId));
                } else {
                    runTask(new CardBindingsLoaded());
                    leaveScreen();
                }
            } else {
                // A null response shows the request-failed text and a present one shows the
                // register-failed text; the screen closes in both cases.
                if (result.response == null) {
                    SnackbarUtils.showErrorResource(getView(), StringRes.cardRegisterRequestFailed);
                } else {
                    SnackbarUtils.showErrorResource(getView(), StringRes.cardRegisterFailed);
                }
                leaveScreen();
            }

        }
        // Base handling runs for every task, after this screen's own handling.
        super.onTaskUpdate(taskKey, task);
    }

    public String getTitle() {
        return this.getString(StringRes.addCardTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        // getArguments is dereferenced without a check, so the arguments must have been set, as
        // newInstance does.
        orderRefId = args.getString("param_order_ref_id");
        registerCard = (ParamRespRegisterCard) args.getSerializable("param_register_card");
        binding = LoginFormBinding2.inflate(inflater, container, false);
        View rootView = binding.getRoot();
        setupClickListeners(rootView);

        // Card number, expiry and code live in passwordInput, confirmInput and usernameInput, and
        // each field gets its own formatter.
        binding.passwordInput.addTextChangedListener(new CreditCardFormattingTextWatcher(binding.passwordInput));
        binding.confirmInput.addTextChangedListener(new CreditCardExpireFormattingTextWatcher(binding.confirmInput));
        binding.usernameInput.addTextChangedListener(new CreditCardCvvFormattingTextWatcher(binding.usernameInput));
        // When the keyboard opens, the window resizes rather than pans; the setting applies to the
        // whole activity window, not only this fragment.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        binding.footerInclude.textView.setText(this.getTitle());

        return rootView;
    }

    @Override
    public void onPause() {
        this.hideKeyboard(this.binding.passwordInput);
        super.onPause();
    }

    /**
     * Keeps the code field at three characters by dropping the last character of longer text, then
     * colours the field by isValidCvv.
     */
    public class CreditCardCvvFormattingTextWatcher implements TextWatcher {
        private EditText editText;
        private Boolean isDeleting = false;

        public CreditCardCvvFormattingTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (i1 == 0) {
                this.isDeleting = false;
            } else {
                this.isDeleting = true;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String inputString = editable.toString();
            StringBuilder stringBuilder = new StringBuilder(inputString);

            if (stringBuilder.length() > 3) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                // setText re-enters this watcher, so pasted text that is too long is trimmed one
                // character per pass until three remain.
                editText.setText(stringBuilder);
                // setText resets the cursor, so it is moved back to the end.
                editText.setSelection(editText.getText().length());
            }

            if (isValidCvv(editText.getText().toString())) {
                editText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.inputValid));
            } else {
                editText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.inputInvalid));
            }
        }
    }

    /**
     * Puts a space before every fifth character and caps the text at 22 characters, which fits 18
     * digits in groups of four: "1234 5678 9012 3456 78".
     */
    public class CreditCardFormattingTextWatcher implements TextWatcher {
        private EditText editText;
        private Boolean isDeleting = false;

        public CreditCardFormattingTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // i1 is the number of characters replaced; a non-zero value means text was removed,
            // which tells afterTextChanged to strip a separator rather than add one.
            if (i1 == 0) {
                this.isDeleting = false;
            } else {
                this.isDeleting = true;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String inputString = editable.toString();
            int len = inputString.length();
            StringBuilder stringBuilder = new StringBuilder(inputString);

            // Lengths 5, 10, 15 and 20 are where a separator belongs before the last character:
            // typing the fifth digit turns "12345" into "1234 5". While deleting, reaching such a
            // length means the text ends in the separator, as in "1234 5678 ", and that separator
            // is dropped.
            if (len > 0 && len % 5 == 0) {
                if (isDeleting) {
                    stringBuilder.deleteCharAt(len - 1);
                } else {
                    stringBuilder.insert(len - 1, " ");

                }
                // setText re-enters this watcher, but the new length is no longer a multiple of 5,
                // so the nested pass adds or removes nothing.
                editText.setText(stringBuilder);
                editText.setSelection(editText.getText().length());
            }

            // A 23rd character is removed again.
            if (stringBuilder.length() > 22) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                editText.setText(stringBuilder);
                editText.setSelection(editText.getText().length());
            }
            // Validation uses the text as it arrived, before the edits above, with its spaces
            // stripped.
            String cardNumber = inputString;
            cardNumber = cardNumber.replace(" ", "");
            if (isValidCardNumber(cardNumber)) {
                // A valid number moves focus on to the expiry field.
                binding.confirmInput.requestFocus();
                editText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.inputValid));
            } else {
                editText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.inputInvalid));
            }
        }
    }

    /**
     * Formats the expiry as MM/YY: a slash goes in before the third character, and the text is
     * capped at five characters.
     */
    public class CreditCardExpireFormattingTextWatcher implements TextWatcher {
        private EditText editText;
        private Boolean isDeleting = false;

        public CreditCardExpireFormattingTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (i1 == 0) {
                this.isDeleting = false;
            } else {
                this.isDeleting = true;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String inputString = editable.toString();
            int len = inputString.length();
            StringBuilder stringBuilder = new StringBuilder(inputString);

            // At length 3 while typing, "122" becomes "12/2"; while deleting, "12/" loses its
            // trailing slash and becomes "12".
            if (len > 0 && len ==3) {
                if (isDeleting) {
                    stringBuilder.deleteCharAt(len - 1);
                } else {
                    stringBuilder.insert(len - 1, "/");
                }
                editText.setText(stringBuilder);
                editText.setSelection(editText.getText().length());
            }

            if (stringBuilder.length() > 5) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                editText.setText(stringBuilder);
                editText.setSelection(editText.getText().length());
            }
            // Unlike the card watcher, this reads the field after the edits above.
            String expireDate = editText.getText().toString();
            // The field counts as valid only as a full five-character date that isValidExpiry
            // accepts; only then does focus move to the code field.
            if (!isValidExpiry(expireDate) || expireDate.length()!=5) {
                editText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.inputInvalid));
            } else {
                if (expireDate.length()==5){
                    binding.usernameInput.requestFocus();
                }
                editText.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.inputValid));
            }
        }
    }





}
