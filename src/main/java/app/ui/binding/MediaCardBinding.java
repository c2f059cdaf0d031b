/*
 * Binds a media card layout whose FrameLayout root holds a material card, an image and three text
 * views. inflate builds the tree and calls bind, which finds each child by id in order and throws
 * a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class MediaCardBinding implements ViewBinding {
	@NonNull
	public final MaterialCardView card;

	@NonNull
	public final TextView footer;

	@NonNull
	public final ImageView image;

	@NonNull
	private final FrameLayout rootView;

	@NonNull
	public final TextView subtitle;

	@NonNull
	public final TextView title;

	private MediaCardBinding(@NonNull FrameLayout frameLayout, @NonNull MaterialCardView materialCardView, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3) {
		this.rootView = frameLayout;
		this.card = materialCardView;
		this.image = imageView;
		this.title = textView;
		this.subtitle = textView2;
		// footer holds the view with the secondaryText id and subtitle the one with primaryText,
		// while title comes from mediaTitle.
		this.footer = textView3;
	}

	@NonNull
	public static MediaCardBinding bind(@NonNull View view) {
		int id = ViewIds.mediaCard;
		MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(view, id);
		if ( materialCardView != null) {
			id = ViewIds.mediaImage;
			ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
			if ( imageView != null) {
				id = ViewIds.mediaTitle;
				TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
				if ( textView != null) {
					// The subtitle and footer use the shared primaryText and secondaryText ids
					// rather than ids named for this card.
					id = ViewIds.primaryText;
					TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
					if ( textView2 != null) {
						id = ViewIds.secondaryText;
						TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
						if ( textView3 != null) {
							// Unlike the children, the root is cast without a null or type check,
							// so a root that is not a FrameLayout throws a ClassCastException.
							return new MediaCardBinding((FrameLayout) view, materialCardView, imageView, textView, textView2, textView3);
						}
					}
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@NonNull
	public static MediaCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// The root is inflated detached; it is added to parent only when attachToParent is true,
		// which then needs parent to be non-null.
		View view = inflater.inflate(LayoutIds.media_card, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	@Override
	 public FrameLayout getRoot() {
		return rootView;

	}
}
