/*
 * Shows the user's referral invite code and lets them copy an invite message to the clipboard,
 * send it through the system share chooser, or close the screen. The constructor reads the current
 * config from the OrderManager singleton once and keeps it, along with the inviter code, for the
 * life of the activity. buildInviteText turns that config into the message, and both the copy and
 * the share actions use it. onCreate must create the view binding before setupActionButtons and
 * setupShareButton run, because both attach listeners to views in that binding.
 */
package lime.taxi.key.lib.ngui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.geocoder.OrderManager;

import java.util.Objects;

import lime.taxi.key.lib.ngui.utils.SnackbarUtils;
import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

import res.ColorRes;
import res.DrawableRes;
import res.StringRes;

import app.ui.binding.ScrollDialogBinding;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

public class frmInviteFriends extends AbstractBaseActivity {
	OrderManager session;
	ParamRespConfig config;
	private ScrollDialogBinding binding;

	/**
	 * Read once at construction, this code is shown in the message view and the copy snackbar,
	 * while buildInviteText reads the code again from config.
	 */
	private final String inviteCode;

	public frmInviteFriends() {
		super();
		session = OrderManager.getInstance();
		// Runs before onCreate, so onCreate and buildInviteText use the config as it stood when
		// the activity object was built; only the share subject re-reads the current config at
		// click time.
		config = session.getSettings().getCurrentConfig();

		inviteCode = config.getClientInfo().getRefInviterCode();
	}

	private void setupShareButton() {
		final View.OnClickListener listener = view -> {

			// The event is logged before the chooser opens, so it is recorded even if the user
			// then backs out of the chooser.
			getServiceLocator().getPaymentFlow().logEvent("other");

			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			// With no bonus info in the config, the subject extra is null and only the text extra
			// carries content.
			share.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getServiceLocator().getSettings().getCurrentConfig().getBonusInfoRef() == null ? null
					: getServiceLocator().getSettings().getCurrentConfig()
					.getBonusInfoRef().getRefBonusInviteInfoSubj());
			share.putExtra(android.content.Intent.EXTRA_TEXT, buildInviteText());
			share.setType("text/plain");
			// createChooser makes the picker appear on every tap, even when the user has chosen a
			// default app for text/plain.
			startActivity(Intent.createChooser(share,
				getString(StringRes.shareChooserTitle)));

		};

		// requireNonNull throws at setup if the drawable cannot be loaded, rather than leaving the
		// button without an icon.
		Drawable shareIcon = Objects.requireNonNull(ContextCompat.getDrawable(getApplicationContext(), DrawableRes.shareIcon));
		// SRC_IN keeps the icon's shape (its alpha) and fills it with the iconTint colour.
		shareIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(getApplicationContext(), ColorRes.iconTint), BlendModeCompat.SRC_IN));
		binding.actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, shareIcon, null);
		// The Kotlin debounce helper takes a function that returns a value, so this Java lambda
		// returns null.
		OnClickListenerDebounceKt.setDebouncedClickListener(binding.actionButton, () -> {
			listener.onClick(binding.actionButton);
			return null;
		});

	}

	/**
	 * Without a body template the message is the bare code. Otherwise the code fills up to four
	 * placeholders, and String.format ignores unused arguments: "Use %s" with code ABC gives "Use
	 * ABC".
	 */
	private String buildInviteText() {
		if (config.getBonusInfoRef() == null || config.getBonusInfoRef().getRefBonusInviteInfoBody() == null) {
			return inviteCode;
		}
		return String.format(config.getBonusInfoRef().getRefBonusInviteInfoBody(),
			config.getClientInfo().getRefInviterCode(),
			config.getClientInfo().getRefInviterCode(),
			config.getClientInfo().getRefInviterCode(),
			config.getClientInfo().getRefInviterCode());
	}

	private void setupActionButtons() {
		OnClickListenerDebounceKt.setDebouncedClickListener(binding.messageText, () -> {
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// The whole invite message goes to the clipboard, but the snackbar names only the
			// code.
			clipboardManager.setText(buildInviteText());
			SnackbarUtils.showMessage(binding.container, getString(StringRes.inviteCopied, inviteCode));
			return null;
		});

		OnClickListenerDebounceKt.setDebouncedClickListener(binding.button, () -> {
			finish();
			return null;
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = ScrollDialogBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		// setup UI
		if (config.getBonusInfoRef() != null && config.getBonusInfoRef().getRefBonusInviterInfo() != null) {
			// The inviter info is rendered from HTML; when it is absent the title keeps its layout
			// default.
			Spanned spanned = android.text.Html.fromHtml(config.getBonusInfoRef().getRefBonusInviterInfo());
			binding.titleText.setText(spanned);
		}
		binding.messageText.setText(inviteCode);

		setupActionButtons();
		setupShareButton();

		// A null saved state means first creation, so markShown is not repeated when the activity
		// is recreated, for example on rotation.
		if (savedInstanceState == null) {
			// mark as shown
			getServiceLocator().getPaymentFlow().markShown();
		}

	}

}
