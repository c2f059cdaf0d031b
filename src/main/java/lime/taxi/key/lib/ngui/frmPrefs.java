/*
 * A settings screen that shows the user's phone, name, email with its confirmation status, chosen
 * district and app version, with rows to pick a district, re-apply it, open user details and
 * refresh the config. Loading runs through runTask and runWithProgress, and the results come back
 * in onTaskUpdate, which branches on the task's type. A UserPrefsLoader result stores the loaded
 * profile and redraws the profile views. A DistrictListLoader result fills a bottom sheet list
 * whose rows save the chosen district. The settings field is assigned in onCreateView and read by
 * refreshProfileViews, so onResume depends on onCreateView having run first.
 */
package lime.taxi.key.lib.ngui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.geocoder.OrderManager;

import java.util.List;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.ngui.utils.DialogBtnData;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.ui.binding.ListItemBinding;

import app.log.PhoneFormatter;

import app.district.DistrictListLoader;
import app.district.UserPrefsLoader;

public class frmPrefs extends AbstractBaseFragment {
	/**
	 * listContainer and bottomSheet are created together on the first non-empty district list and
	 * reused on later loads.
	 */
	private LinearLayout listContainer;
	private BottomSheetDialog bottomSheet;
	private ListItemBinding binding;

	private Settings settings;

	/**
	 * Looks up footerContainer inside the sheet, so it only works after setContentView; it is
	 * called once, right after the sheet is built.
	 */
	private void addFooterView() {
		View footerView = getLayoutInflater().inflate(LayoutRes.footer_section, null);
		TextView signOutLabel = footerView.findViewById(IdRes.signOutLabel);
		signOutLabel.setText(getString(StringRes.signOut));

		LinearLayout footerContainer = bottomSheet.findViewById(IdRes.footerContainer);
		footerContainer.addView(footerView);
	}

	/**
	 * Updates the current config, saves it, then applies the district to the order controller, so
	 * the saved config already holds the new district when it is applied.
	 */
	private void saveDistrictInfo(ParamDistrictInfo info) {
		ParamRespConfig config = getServiceLocator().getSettings().getCurrentConfig();
		config.setDistrictInfo(info);
		getServiceLocator().getSettings().setAndSaveCurrentConfig(config);
		getServiceLocator().getOrderController().applyDistrict(info);
	}

	private void openUserInfo() {
		startActivity(new Intent(getContext(), frmUserInfo.class));
	}

	/**
	 * Cancel has no action. Confirm re-applies the district already stored in the current config
	 * and does not pick a new one.
	 */
	private void showDistrictChangeDialog() {
		AlertUtils.createDialog(
			getString(StringRes.districtChangeTitle),
			getString(StringRes.districtChangeBody),
			new DialogBtnData(getString(StringRes.cancel),
				null,
				null),
			new DialogBtnData(getString(StringRes.confirm),
				null,
				() -> {
					OrderManager.getInstance().getOrderController().applyDistrict(settings.getCurrentConfig().getDistrictInfo());
					return null;
				})

		).show(getFragmentManager(), null);
	}

	private void refreshPrefs() {
		// refreshConfig runs under the base fragment's progress wrapper.
		runWithProgress(() -> getServiceLocator().refreshConfig());
	}

	private void openDistrictPicker() {
		// The loaded list is not handled here; it arrives through onTaskUpdate under the
		// DistrictListLoader branch.
		runWithProgress(new DistrictListLoader());
	}

	private void bindClickListeners(View root) {
		OnClickListenerDebounceKt.setDebouncedClickListener(root.findViewById(IdRes.districtRow), () -> {
			openDistrictPicker();
			return null;
		});
		OnClickListenerDebounceKt.setDebouncedClickListener(root.findViewById(IdRes.changeDistrictRow), () -> {
			showDistrictChangeDialog();
			return null;
		});
		OnClickListenerDebounceKt.setDebouncedClickListener(root.findViewById(IdRes.userInfoRow), () -> {
			openUserInfo();
			return null;
		});
		OnClickListenerDebounceKt.setDebouncedClickListener(root.findViewById(IdRes.refreshRow), () -> {
			refreshPrefs();
			return null;
		});
	}


	private void showEmailConfirmDialog() {
		// The email is wrapped in an anchor with an empty href and put into the body's format
		// placeholder, so it renders as a link.
		Spanned spanned = Html.fromHtml(String.format(
			getString(StringRes.emailConfirmBody),
			" <a href=\"\">" + getServiceLocator().getSettings().getUserInfo().getUserProfile().getEmail() + "</a>"));
		AlertUtils.showMessageWithTitle(
			getString(StringRes.emailConfirmTitle),
			spanned
		).show(getFragmentManager(), null);
	}

	private void refreshProfileViews() {
		// fill data
		binding.dateText.setText(PhoneFormatter.formatInternational(settings.getUserInfo().getPhone()));

		// An empty or null name shows the notSet string resource instead.
		if (TextUtils.isEmpty(settings.getUserInfo().getUserProfile().getUserName())) {
			binding.subtitleText.setText(StringRes.notSet);
		} else {
			binding.subtitleText.setText(settings.getUserInfo().getUserProfile().getUserName());
		}

		if (TextUtils.isEmpty(settings.getUserInfo().getUserProfile().getEmail())) {
			// With no email, the title is INVISIBLE (it keeps its space), the row listener is
			// removed and the status is hidden.
			binding.titleText.setVisibility(View.INVISIBLE);
			binding.contentLayout.setOnClickListener(null);
			binding.statusText.setVisibility(View.GONE);
		} else {
			binding.titleText.setVisibility(View.VISIBLE);
			binding.titleText.setText(settings.getUserInfo().getUserProfile().getEmail());

			// Only an unconfirmed email makes the row clickable. The other branches clear the
			// listener so one set by an earlier refresh does not linger after the email is
			// confirmed or removed.
			if (settings.getUserInfo().getUserProfile().isNeedEmailConfirm()) {
				binding.statusText.setVisibility(View.VISIBLE);
				OnClickListenerDebounceKt.setDebouncedClickListener(binding.contentLayout, () -> {
					showEmailConfirmDialog();
					return null;
				});
			} else {
				binding.contentLayout.setOnClickListener(null);
				binding.statusText.setVisibility(View.GONE);
			}
		}

		// Reads the district from the current config, so after saveDistrictInfo the new name
		// appears on the next refresh.
		binding.listItem.setFirstLine(settings.getCurrentConfig().getDistrictInfo().getName());
	}

	@Override
	protected void onTaskUpdate(int taskTag, Runnable task) {
		if (task instanceof UserPrefsLoader) {
			UserPrefsLoader loadPrefsTask = (UserPrefsLoader) task;
			// The profile is stored only when both the loaded prefs and their profile are
			// non-null; otherwise the saved user info and views are left unchanged.
			if (loadPrefsTask.userPrefs != null &&
				loadPrefsTask.userPrefs.getUserProfile() != null) {
				getServiceLocator().getSettings().getUserInfo().setUserProfile(((UserPrefsLoader) task).userPrefs.getUserProfile());
				getServiceLocator().getSettings().setAndSaveUserInfo(getServiceLocator().getSettings().getUserInfo());
				refreshProfileViews();
			}
		}
		if (task instanceof DistrictListLoader) {
			List<ParamDistrictInfo> items = ((DistrictListLoader) task).districtList;
			if (items != null && items.size() > 0) {
				// The sheet and its footer are built only once, so later loads do not add a second
				// footer.
				if (bottomSheet == null) {
					bottomSheet = new BottomSheetDialog(requireActivity());
					View sheetView =
						requireActivity().getLayoutInflater().inflate(LayoutRes.bottom_sheet_container, null);
					listContainer = sheetView.findViewById(IdRes.listContainer);
					bottomSheet.setContentView(sheetView);
					addFooterView();
				}
				// Clears the previous rows so reopening the picker does not duplicate districts.
				listContainer.removeAllViews();
				for (ParamDistrictInfo districtItem : items) {
					View listItem = getLayoutInflater().inflate(LayoutRes.district_item, null);
					TextView title = listItem.findViewById(IdRes.districtName);
					title.setText(districtItem.getName());
					// Tapping a row saves the district, closes the sheet and redraws so the row
					// shows the new district name.
					listItem.setOnClickListener(view -> {
						saveDistrictInfo(districtItem);
						bottomSheet.dismiss();
						refreshProfileViews();
					});
					listContainer.addView(listItem);
				}
				bottomSheet.show();
			} else {
				// A null or empty list shows the noDistricts toast instead of opening the sheet.
				ToastUtils.show(requireActivity(), getResources().getString(StringRes.noDistricts));
			}

		}
		// The base class sees every task after this fragment's own handling.
		super.onTaskUpdate(taskTag, task);
	}

	public String getSignOutLabel() {
		return getString(StringRes.signOutLabel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = ListItemBinding.inflate(getLayoutInflater(), container, false);

		// bind click listeners
		final View root = binding.getRoot();
		bindClickListeners(root);

		// This must be assigned before onResume calls refreshProfileViews, which reads it.
		settings = OrderManager.getInstance().getSettings();

		binding.secondaryButton.setText(settings.getAppVersion());

		binding.valueText.setText(getSignOutLabel());

		// load data
		runTask(new UserPrefsLoader(settings.getAuthRec()));

		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing here keeps the sheet from staying on screen after the fragment's view is
		// destroyed.
		if (bottomSheet != null) {
			bottomSheet.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// update preferences
		refreshProfileViews();

		// The confirm dialog is shown on resume only when an email exists and the flag is set.
		// Clearing the flag keeps later resumes from showing it again.
		if (!TextUtils.isEmpty(settings.getUserInfo().getUserProfile().getEmail()) && settings.isNeedShowDialogConfirmEmail()) {
			showEmailConfirmDialog();
			settings.setNeedShowDialogConfirmEmail(false);
		}
	}
}
