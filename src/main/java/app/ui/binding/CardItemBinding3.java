/*
 * Binds a card layout whose root is itself the CardView, exposing that card twice (as root and as
 * cardView) plus its one title text. inflate inflates without attaching, optionally adds the root
 * to parent, then calls bind, which needs only the title id to be present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class CardItemBinding3 implements ViewBinding {
    private final CardView rootView;

    public final CardView cardView;

    public final TextView titleText;

    private CardItemBinding3(CardView rootView, CardView cardView, TextView titleText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.titleText = titleText;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    public static CardItemBinding3 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.cardItemLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CardItemBinding3 bind(View rootView) {
        int id;
        missingId: {
            // No lookup here: the root is cast directly, so a root that is not a CardView throws
            // ClassCastException instead of the missing-view error.
            CardView cardView = (CardView) rootView;

            id = ViewIds.cardTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new CardItemBinding3((CardView) rootView, cardView, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
