package lime.taxi.key.lib.ngui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.binding.ScrollDialogBinding;

import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;

import res.StringRes;

/**
 * Tells the client that the chosen coupon cannot be used with this order (check-order errors "01"
 * and "02"); the extras "title" and "message" carry the server's text. The payment screens start
 * it for a result: RESULT_ADD_CARD (2) asks them to open the card registration, RESULT_CLOSE (3)
 * to close; the back key gives RESULT_CANCELED and changes nothing.
 */
public class frmErrorChooseCoupon extends AppCompatActivity {
    public static final int RESULT_ADD_CARD = 2;
    public static final int RESULT_CLOSE = 3;

    private ScrollDialogBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ScrollDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.titleText.setText(getIntent().getStringExtra("title"));
        binding.messageText.setText(getIntent().getStringExtra("message"));

        binding.actionButton.setText(StringRes.add_payment_card);
        OnClickListenerDebounceKt.setDebouncedClickListener(binding.actionButton, () -> {
            finishWith(RESULT_ADD_CARD);
            return null;
        });
        binding.button.setText(StringRes.ok);
        OnClickListenerDebounceKt.setDebouncedClickListener(binding.button, () -> {
            finishWith(RESULT_CLOSE);
            return null;
        });
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
