/*
 * Binds a settings row layout to typed fields: three images, three nested LinearLayouts and three
 * text views under a LinearLayout root. inflate builds the tree and passes it to bind, which
 * resolves nine children one after another, each lookup nested inside the previous success. A
 * binding is returned only when all nine exist; otherwise a NullPointerException names the first
 * id in lookup order that was not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class SettingsRowBinding implements ViewBinding {
	/**
	 * arrow and icon are AppCompatImageView while badge is a plain ImageView, so the found views
	 * must have matching types or the casts in bind throw ClassCastException.
	 */
	@NonNull
	public final AppCompatImageView arrow;

	@NonNull
	public final ImageView badge;

	@NonNull
	public final LinearLayout content;

	@NonNull
	public final AppCompatImageView icon;

	@NonNull
	public final LinearLayout footer;

	@NonNull
	public final LinearLayout header;

	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final TextView subtitle;

	@NonNull
	public final TextView title;

	@NonNull
	public final TextView value;

	/**
	 * The constructor's parameter order follows the lookups in bind: icon, badge, arrow, then
	 * content, header, footer, then title, subtitle, value.
	 */
	private SettingsRowBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatImageView appCompatImageView, @NonNull ImageView imageView, @NonNull AppCompatImageView appCompatImageView2, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
		this.rootView = linearLayout;
		this.icon = appCompatImageView;
		this.badge = imageView;
		this.arrow = appCompatImageView2;
		this.content = linearLayout2;
		this.header = linearLayout3;
		this.footer = linearLayout4;
		this.title = textView;
		this.subtitle = textView2;
		this.value = textView3;
	}

	@NonNull
	public static SettingsRowBinding bind(@NonNull View view) {
		// Example: if rowIcon, rowBadge and rowArrow are found but rowContent is absent, id was
		// last set to rowContent and the exception message uses its resource name.
		int id = ViewIds.rowIcon;
		AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
		if ( appCompatImageView != null) {
			id = ViewIds.rowBadge;
			ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
			if ( imageView != null) {
				id = ViewIds.rowArrow;
				AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
				if ( appCompatImageView2 != null) {
					id = ViewIds.rowContent;
					LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
					if ( linearLayout != null) {
						id = ViewIds.rowHeader;
						LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
						if ( linearLayout2 != null) {
							id = ViewIds.rowFooter;
							LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, id);
							if ( linearLayout3 != null) {
								id = ViewIds.rowTitle;
								TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
								if ( textView != null) {
									id = ViewIds.rowSubtitle;
									TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
									if ( textView2 != null) {
										id = ViewIds.rowValue;
										TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
										if ( textView3 != null) {
											// The root itself is cast to LinearLayout without a
											// check, after all nine children have been found.
											return new SettingsRowBinding((LinearLayout) view, appCompatImageView, imageView, appCompatImageView2, linearLayout, linearLayout2, linearLayout3, textView, textView2, textView3);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@NonNull
	public static SettingsRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The row is inflated detached and attached only via addView, which needs parent non-null
		// when attachToParent is true.
		View view = inflater.inflate(LayoutIds.settings_row, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	@Override
	 public LinearLayout getRoot() {
		return rootView;

	}
}
