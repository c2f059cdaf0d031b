/*
 * Collects a phone number for registration as a country dial code, chosen from a bottom sheet,
 * plus a body typed into an edit field. When valid, the combined number is passed to the host's
 * ICallback in E.164 form. The listed countries are those in both the server's ISO list and
 * libphonenumber's supported regions. The default country comes from the saved phone, then the
 * SIM, then the locale. A text watcher keeps the body to digits without the dial code and blocks
 * typing past an already valid number. The phone-number hint picker can fill the field and submit
 * it automatically. The host activity must implement ICallback, because onAttach casts to it.
 * onCreate builds the country sheet before onCreateView wires the views and selects the default
 * country.
 */
package lime.taxi.key.lib.ngui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.core.text.HtmlCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lime.taxi.key.lib.comm.ClientAgreeLicense;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.district.RegisterPinFlow;

import app.ui.binding.DialogInputBinding;

import app.log.PhoneFormatter;
import app.log.ViewUtils;

import com.google.android.gms.auth.api.credentials.Credentials;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public class frmRegisterPhone extends AbstractBaseFragment {

	private DialogInputBinding binding;

	private BottomSheetDialog countryDialog;
	/**
	 * Stays null until applyCountry runs, and the text watcher makes no changes while it is null.
	 */
	private CountryListItem selectedCountry;

	private PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

	private TextWatcher textWatcher = new TextWatcher() {
		private String previousText = "";

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Snapshot of the text before each edit, kept so afterTextChanged can roll back an
			// edit.
			previousText = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (selectedCountry != null) {
				String updatedBodyText = s.toString();
				// Only edits that lengthen the text are checked, so deletions always pass. If the
				// previous full number was valid and the new one is not, the body reverts. For
				// example, if "+7" plus "9001234567" is valid and one more digit makes it invalid,
				// the extra digit is dropped.
				if (updatedBodyText.length() > previousText.length()) {
					String prevFullPhoneNumber = joinPhoneNumber(selectedCountry.dialCode, previousText);
					if (PhoneFormatter.isValidPhone(prevFullPhoneNumber)) {
						String updatedFullPhone = joinPhoneNumber(selectedCountry.dialCode, updatedBodyText);
						if (!PhoneFormatter.isValidPhone(updatedFullPhone)) {
							updatedBodyText = previousText;
						}
					}
				}
				showPhoneError(null);
				String fullNumber = joinPhoneNumber(selectedCountry.dialCode, updatedBodyText);
				// format the number
				updatedBodyText = PhoneFormatter.filterPhoneDigits(fullNumber);
				updatedBodyText = stripDialCode(selectedCountry.dialCode, updatedBodyText);

				// Replacing the text fires this watcher again. On that pass the text is already
				// normalised, so no further replace happens and the loop stops.
				if (!TextUtils.equals(s, updatedBodyText)) {
					s.replace(0, s.length(), updatedBodyText);
				}
			}
		}
	};
	/**
	 * A no-op callback, so onPhoneEntered calls made after onDestroy do nothing.
	 */
	ICallback defaultCallback = new ICallback() {
		@Override
		public void onPhoneEntered(String phone) {
		}
	};
	ICallback callback = defaultCallback;

	/**
	 * One picker entry: the ISO region code, its country name in the user's language, and the dial
	 * code with a leading "+".
	 */
	static class CountryListItem {
		public String isoCode;
		public String displayName;
		public String dialCode;

		public CountryListItem(String isoCode, String displayName, String dialCode) {
			this.isoCode = isoCode;
			this.displayName = displayName;
			this.dialCode = dialCode;
		}
	}

	private void addHeaderView() {
		View headerView = getLayoutInflater().inflate(LayoutRes.country_header, null);

		// The country header goes into the sheet's footerContainer, which must be found after
		// setContentView.
		LinearLayout footerContainer = countryDialog.findViewById(IdRes.footerContainer);
		footerContainer.addView(headerView);
	}
	/**
	 * Builds the sheet once, in onCreate. Each row selects its country and closes the sheet.
	 */
	private void populateCountryList() {
		countryDialog = new BottomSheetDialog(requireActivity());
		View sheetView = requireActivity().getLayoutInflater().inflate(LayoutRes.bottom_sheet_container, null);
		LinearLayout listContainer = sheetView.findViewById(IdRes.listContainer);
		countryDialog.setContentView(sheetView);

		addHeaderView();
		List<String> supportedCountries = getSupportedCountries();

		for (String isoCode : supportedCountries) {

			try {
				final CountryListItem item = createCountryItem(isoCode);

				View listItem = getLayoutInflater().inflate(LayoutRes.country_item, null);

				TextView dialCodeLabel = listItem.findViewById(IdRes.countryDialCode);
				dialCodeLabel.setText(item.dialCode);

				TextView districtNameLabel = listItem.findViewById(IdRes.districtName);
				districtNameLabel.setText(item.displayName);

				listItem.findViewById(IdRes.countryRow)
					.setOnClickListener(view -> {
						onCountrySelected(item);
						countryDialog.dismiss();
					});
				listContainer.addView(listItem);
			} catch (Exception e) {
				// a country that cannot be resolved is left out of the list
			}
		}
	}

	/**
	 * Regions are tried in order: the phone saved with the last registration, then the SIM
	 * country, then the locale's country. If none is supported, the first supported country is
	 * used; with an empty list selectedCountry stays null.
	 */
	private void selectDefaultCountry() {

		// The region of the previously saved phone takes priority; parseRegionCode returns null
		// when there is none or it cannot be parsed.
		final String serverRegion = parseRegionCode(getServiceLocator().getSettings().getUserInfo().getPhone());
		String defaultRegion = serverRegion;
		if (defaultRegion == null) {
			final TelephonyManager manager = (TelephonyManager) requireActivity().getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				defaultRegion = manager.getSimCountryIso();
			}
		}
		if (TextUtils.isEmpty(defaultRegion)) {
			defaultRegion = Locale.getDefault().getCountry();
		}

		for (String isoCode : getSupportedCountries()) {
			// SIM and locale codes may be lowercase, so the region is upper-cased before comparing
			// it with the ISO codes.
			if (defaultRegion.toUpperCase(Locale.ROOT).equals(isoCode)) {
				applyCountry(createCountryItem(defaultRegion.toUpperCase(Locale.ROOT)));
			}
		}
		if (selectedCountry == null) {
			if (!getSupportedCountries().isEmpty())
				applyCountry(createCountryItem(getSupportedCountries().get(0)));
		}
	}

	private String parseRegionCode(String number) {
		if (number != null && !number.isEmpty()) {
			try {
				// Numbers without a leading "+" are read as belonging to the default locale's
				// country.
				PhoneNumber phoneNumber = phoneUtil.parse(number, Locale.getDefault().getCountry());
				return phoneUtil.getRegionCodeForNumber(phoneNumber);
			} catch (NumberParseException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	private CountryListItem createCountryItem(String isoCode) {
		String countryDialName = new Locale(Locale.getDefault().getLanguage(), isoCode).getDisplayCountry();
		// The dial code is "+" plus libphonenumber's calling code for the region, for example "DE"
		// gives "+49".
		String countryDialCode = "+" + phoneUtil.getCountryCodeForRegion(isoCode);
		return new CountryListItem(isoCode, countryDialName, countryDialCode);
	}

	private String joinPhoneNumber(String dialCode, String bodyText) {
		return dialCode + bodyText;
	}

	private String stripDialCode(String dialCode, String phoneNumber) {
		// Removes each occurrence of the dial code text: "+71234" with "+7" gives "1234".
		return phoneNumber.replace(dialCode, "");
	}

	/**
	 * Keeps the server list's order, but only codes that libphonenumber also supports.
	 */
	private List<String> getSupportedCountries() {
		final List<String> result = new ArrayList<>();
		final Set<String> registered = phoneUtil.getSupportedRegions();
		final List<String> isoList = getServiceLocator().getSettings().getCurrentConfig()
			.getCountryISOList();
		for (String alpha2 : isoList) {
			for (String dirty : registered) {
				if (alpha2.equals(dirty)) {
					result.add(alpha2);
				}
			}
		}
		return result;
	}

	private void submitPhoneNumber() {
		try {
			// The dial code shown in firstText is prepended to the typed body.
			String fullPhone = binding.firstText.getText() + binding.editText.getText().toString();
			// A valid number is sent to the callback in E.164 form and the license step follows.
			// An invalid number or a parse exception falls through to the error message.
			if (PhoneFormatter.isValidPhone(fullPhone)) {
				String formatted = PhoneFormatter.formatE164(fullPhone);
				callback.onPhoneEntered(formatted);
				saveLicenseAgreement();
				return;
			}
		} catch (NumberParseException ignore) {
		}

		showPhoneError(getResources().getString(StringRes.invalidPhone));
	}

	// Construct a request for phone numbers and show the picker
	private void requestPhoneHint() {
		try {
			// Asks the credentials API for the device's phone numbers. The result returns to
			// onActivityResult under hintRequestCode, and failures are only logged.
			HintRequest hintRequest = new HintRequest.Builder()
				.setPhoneNumberIdentifierSupported(true)
				.build();

			PendingIntent intent = Credentials.getClient(requireActivity())
				.getHintPickerIntent(hintRequest);
			startIntentSenderForResult(intent.getIntentSender(),
				hintRequestCode,
				null,
				0,
				0,
				0, null);
		} catch (Exception ex) {
			logger.log("requestHint" + ex.toString());
		}
	}

	private void saveLicenseAgreement() {
		Settings settings = getServiceLocator().getSettings();
		// When the stored agreement version matches the current one, nothing changes. Otherwise a
		// ClientAgreeLicense is stored with false for the current version, and the agreement text
		// is shown.
		if (settings.getClientAgreedLicense() != null &&
			settings.getClientAgreedLicense().getAgreementVer() == settings.getCurrentConfig()
			.getUserAgreementVer()) {
			return;
		}
		settings.setClientAgreedLicense(
			new ClientAgreeLicense(false,
				settings.getCurrentConfig().getUserAgreementVer())
		);
		showUserAgreement();
	}

	private void onCountrySelected(CountryListItem countryItem) {
		final String currentPhoneCode = parseRegionCode(
			binding.editText.getText().toString()
		);
		// Choosing the region the typed text already parses to leaves the field untouched.
		if (countryItem.isoCode.equals(currentPhoneCode)) {
			return;
		}
		applyCountry(countryItem);
	}

	private void applyCountry(CountryListItem countryItem) {
		binding.firstText.setText(countryItem.dialCode);
		// The body is cleared because digits typed for the previous dial code no longer apply; the
		// cursor is then placed at the end.
		binding.editText.setText("");
		binding.editText.setSelection(binding.editText.getText().length());
		selectedCountry = countryItem;
	}

	private void showPhoneError(String error) {
		binding.textInputLayout.setError(error);
	}

	private void showUserAgreement() {
		String agreement = getServiceLocator().getSettings().getCurrentConfig().getUserAgreementTextHtml();
		if (!TextUtils.isEmpty(agreement)) {
			Spanned spanned = HtmlCompat.fromHtml(agreement, 0);
			SpannableString linked = new SpannableString(spanned);
			// Web links are added to the rendered HTML, and LinkMovementMethod makes them
			// clickable.
			ViewUtils.addWebLinks(linked);
			binding.secondText.setText(linked);
			binding.secondText.setMovementMethod(LinkMovementMethod.getInstance());
			binding.secondText.setVisibility(View.VISIBLE);
		} else {
			binding.secondText.setVisibility(View.GONE);
		}
	}

	private int hintRequestCode = 1;

	// Obtain the phone number from the result
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == hintRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// The credential's id holds the chosen phone number. Its dial code is removed when
				// a country is selected, and the number is then submitted without a tap.
				Credential credential = intent.getParcelableExtra("com.google.android.gms.credentials.Credential");
				if (credential != null) {
					String credentialPhoneNumber = credential.getId();
					if (selectedCountry != null) {
						binding.editText.setText(stripDialCode(selectedCountry.dialCode, credentialPhoneNumber));
					} else {
						binding.editText.setText(credentialPhoneNumber);
					}
					binding.editText.setSelection(binding.editText.getText().length());
					submitPhoneNumber();
				}
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host does not implement ICallback.
		callback = (ICallback) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Building the sheet here means it exists before firstLayout can be tapped and before
		// onDestroyView dismisses it.
		populateCountryList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DialogInputBinding.inflate(inflater, container, false);
		View parentView = binding.getRoot();
		OnClickListenerDebounceKt.setDebouncedClickListener(parentView.findViewById(IdRes.submitButton), () -> {
			submitPhoneNumber();
			return null;
		});

		OnClickListenerDebounceKt.setDebouncedClickListener(binding.firstLayout, () -> {
			// only allow countries to be selected when multiple are supported
			if (getSupportedCountries().size() > 1) {
				countryDialog.show();
			}
			return null;
		});

		getServiceLocator().getApplicationManager().registrationState.reset();

		binding.editText.setImeOptions(EditorInfo.IME_ACTION_GO);
		binding.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					submitPhoneNumber();
					return true;
				}
				return false;
			}
		});
		// The watcher is attached before selectDefaultCountry, so the text cleared by applyCountry
		// also passes through it.
		binding.editText.addTextChangedListener(textWatcher);
		selectDefaultCountry();
		requestPhoneHint();
		showUserAgreement();
		return parentView;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (countryDialog != null) {
			countryDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the host reference so later calls go to the no-op callback.
		callback = defaultCallback;
	}
	public interface ICallback {
		void onPhoneEntered(String phone);
	}

	public void onEventMainThread(RegisterPinFlow.ErrorEvent event) {
		String errMsg = event.message;
		// A null message shows the unknownError string to the user, while the original, possibly
		// null, message is what gets logged.
		if (errMsg == null) {
			errMsg = getResources().getString(StringRes.unknownError);
		}
		showPhoneError(errMsg);
		// log
		getServiceLocator().getPaymentFlow().showError(event.message);
	}
}
