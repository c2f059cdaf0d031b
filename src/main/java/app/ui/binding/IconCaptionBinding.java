/*
 * Binds a layout of an icon and a caption text to typed fields; inflate creates the tree and bind
 * fills the fields, throwing a NullPointerException that names the first id in lookup order with
 * no matching child.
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

public final class IconCaptionBinding implements ViewBinding {
	@NonNull
	public final TextView caption;

	@NonNull
	public final LinearLayout body;

	@NonNull
	public final ImageView icon;

	@NonNull
	private final LinearLayout rootView;

	private IconCaptionBinding(@NonNull LinearLayout linearLayout, @NonNull ImageView imageView, @NonNull LinearLayout linearLayout2, @NonNull TextView textView) {
		this.rootView = linearLayout;
		this.icon = imageView;
		// body is the root LinearLayout itself, because bind passes the root view for both
		// rootView and body.
		this.body = linearLayout2;
		this.caption = textView;
	}

	@NonNull
	public static IconCaptionBinding bind(@NonNull View view) {
		int id = ViewIds.captionIcon;
		ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
		if ( imageView != null) {
			LinearLayout linearLayout = (LinearLayout) view;
			id = ViewIds.caption;
			TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
			if ( textView != null) {
				return new IconCaptionBinding((LinearLayout) view, imageView, linearLayout, textView);
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@NonNull
	public static IconCaptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The parent is given only so the inflater can create layout params for the root;
		// attachment happens through addView below.
		View view = inflater.inflate(LayoutIds.icon_caption, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	@Override
	 public LinearLayout getRoot() {
		// Returns the same view that was passed to bind.
		return rootView;

	}
}
