/*
 * Holds typed references to the views of one card layout. inflate builds the view tree and hands
 * its root to bind, which finds each required child by id and returns a binding only when every
 * one exists; otherwise it throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import q7.LayoutIds;
import q7.ViewIds;

public final class CardItemBinding implements ViewBinding {
	@NonNull
	public final CardView card;

	@NonNull
	public final ImageView icon;

	@NonNull
	private final CardView rootView;

	@NonNull
	public final TextView subtitle;

	@NonNull
	public final TextView title;

	private CardItemBinding(@NonNull CardView cardView, @NonNull ImageView imageView, @NonNull CardView cardView2, @NonNull TextView textView, @NonNull TextView textView2) {
		this.rootView = cardView;
		this.icon = imageView;
		// card is the root CardView itself, because bind passes the same view for both rootView
		// and card.
		this.card = cardView2;
		this.title = textView;
		this.subtitle = textView2;
	}

	@NonNull
	public static CardItemBinding bind(@NonNull View view) {
		int id = ViewIds.cardIcon;
		ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
		// id is reassigned before each lookup, so a failed check leaves it naming the first absent
		// child, and the final throw reports that id.
		if ( imageView != null) {
			CardView cardView = (CardView) view;
			id = ViewIds.primaryText;
			TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
			if ( textView != null) {
				id = ViewIds.secondaryText;
				TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
				if ( textView2 != null) {
					return new CardItemBinding((CardView) view, imageView, cardView, textView, textView2);
				}
			}
		}
		throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
	}

	@NonNull
	public static CardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.card_item, parent, false);
		if (attachToParent) {
			// Attaching needs a non-null parent; with attachToParent true and a null parent this
			// call throws.
			parent.addView(view);
		}
		return bind(view);
	}

	@NonNull
	@Override
	 public CardView getRoot() {
		return rootView;

	}
}
