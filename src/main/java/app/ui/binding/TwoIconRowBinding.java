/*
 * Binds a row layout with left and right icons, left and right panels and two text views under a
 * LinearLayout root. inflate builds the tree and calls bind, which finds the six children in
 * order. It builds the binding only when all are present and otherwise throws a
 * NullPointerException with the resource name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class TwoIconRowBinding implements ViewBinding {
	@NonNull
	public final AppCompatImageView iconLeft;

	@NonNull
	public final AppCompatImageView iconRight;

	@NonNull
	public final LinearLayout leftPanel;

	@NonNull
	public final LinearLayout rightPanel;

	@NonNull
	private final LinearLayout rootView;

	/**
	 * titleText is the view with the primaryText id and detailText the one with the secondaryText
	 * id.
	 */
	@NonNull
	public final TextView titleText;

	@NonNull
	public final TextView detailText;

	/**
	 * Both icons are passed before the panels, matching bind; the two AppCompatImageView
	 * parameters share a type, so swapping them would still compile but cross iconLeft and
	 * iconRight.
	 */
	private TwoIconRowBinding(@NonNull LinearLayout linearLayout, @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView appCompatImageView2, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull TextView textView, @NonNull TextView textView2) {
		this.rootView = linearLayout;
		this.iconLeft = appCompatImageView;
		this.iconRight = appCompatImageView2;
		this.leftPanel = linearLayout2;
		this.rightPanel = linearLayout3;
		this.titleText = textView;
		this.detailText = textView2;
	}

	@NonNull
	public static TwoIconRowBinding bind(@NonNull View view) {
		// Each id is stored before its lookup so the throw below can report whichever child failed
		// first.
		int id = ViewIds.leftIcon;
		AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
		if ( appCompatImageView != null) {
			id = ViewIds.rightIcon;
			AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
			if ( appCompatImageView2 != null) {
				id = ViewIds.leftPanel;
				LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
				if ( linearLayout != null) {
					id = ViewIds.rightPanel;
					LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
					if ( linearLayout2 != null) {
						id = ViewIds.primaryText;
						TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
						if ( textView != null) {
							id = ViewIds.secondaryText;
							TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
							if ( textView2 != null) {
								return new TwoIconRowBinding((LinearLayout) view, appCompatImageView, appCompatImageView2, linearLayout, linearLayout2, textView, textView2);
							}
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@NonNull
	public static TwoIconRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Parent supplies layout params for the root; addView below attaches it only when
		// requested and needs a non-null parent.
		View view = inflater.inflate(LayoutIds.two_icon_row, parent, false);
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
