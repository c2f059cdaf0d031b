/*
 * Binds a layout holding an icon and a label to typed fields: inflate builds the tree and bind
 * looks up the two children, returning a binding only when both exist.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class IconLabelBinding implements ViewBinding {
	@NonNull
	public final ImageView icon;

	@NonNull
	public final TextView label;

	@NonNull
	private final LinearLayout rootView;

	private IconLabelBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull TextView textView) {
		this.rootView = linearLayout;
		this.icon = imageView;
		this.label = textView;
	}

	@NonNull
	public static IconLabelBinding bind(@NonNull View view) {
		// The icon is searched first, so when both children are missing the exception names
		// labelIcon rather than label.
		int id = ViewIds.labelIcon;
		ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
		if ( imageView != null) {
			id = ViewIds.label;
			TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
			if ( textView != null) {
				// Unlike the lookups, the root is cast without a check, so a root that is not a
				// LinearLayout throws a ClassCastException here.
				return new IconLabelBinding((LinearLayout) view, imageView, textView);
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@NonNull
	public static IconLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.icon_label, parent, false);
		if (attachToParent) {
			// Requires parent to be non-null when attachToParent is true.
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
