package lime.taxi.key.lib.ngui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import res.ColorRes;

/**
 * The spinner shown while a background task of a screen runs: a turning progress circle and the
 * message beside it. The screens (AbstractBaseActivity, AbstractBaseFragment) add it under a tag
 * made of their owner id and the task id and remove it by that tag when the task reports back, so
 * the user cannot close it: back and taps outside do nothing.
 */
public class ProgressDialogFragment extends DialogFragment {

  private static final String KEY_MESSAGE = "message";

  /**
   * The message travels in the arguments, so a dialog restored after recreation shows it again.
   */
  public static ProgressDialogFragment newInstance(String message) {
    ProgressDialogFragment fragment = new ProgressDialogFragment();
    Bundle args = new Bundle();
    args.putString(KEY_MESSAGE, message);
    fragment.setArguments(args);
    // Kept in the fragment's saved state, so a restored dialog stays non-cancelable too.
    fragment.setCancelable(false);
    return fragment;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Context context = requireContext();
    Bundle args = getArguments();
    String message = args != null ? args.getString(KEY_MESSAGE) : null;

    LinearLayout content = new LinearLayout(context);
    content.setOrientation(LinearLayout.HORIZONTAL);
    content.setGravity(Gravity.CENTER_VERTICAL);
    content.setPadding(dp(24), dp(24), dp(24), dp(24));

    ProgressBar progress = new ProgressBar(context);
    progress.setIndeterminate(true);
    progress.setIndeterminateTintList(
        ColorStateList.valueOf(ContextCompat.getColor(context, ColorRes.accent)));
    content.addView(progress, new LinearLayout.LayoutParams(dp(40), dp(40)));

    TextView text = new TextView(context);
    text.setText(message);
    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    text.setTextColor(ContextCompat.getColor(context, ColorRes.defaultColor));
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    textParams.leftMargin = dp(16);
    content.addView(text, textParams);

    AlertDialog dialog = new AlertDialog.Builder(context)
        .setView(content)
        .create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  private int dp(float value) {
    return Math.round(value * getResources().getDisplayMetrics().density);
  }
}
