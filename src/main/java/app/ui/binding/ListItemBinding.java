/*
 * Binds the layout LayoutIds.listItem, whose root is a LinearLayout with buttons, a card, an
 * image, layouts, a ListItemWidget, text views and a nested content section. inflate builds the
 * tree and delegates to bind, which looks the children up in order and throws on the first missing
 * id. The nested section is not kept as a plain view. Its view is found under ViewIds.content and
 * handed to LinearTextBinding.bind, so this binding holds a second binding object for that
 * subtree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

import lime.taxi.key.lib.ngui.ListItemWidget;

public final class ListItemBinding implements ViewBinding {
    public final CardView card;
    /**
     * Created during bind from the child found under ViewIds.content. It wraps that subtree rather
     * than this root.
     */
    public final LinearTextBinding contentBinding;
    public final LinearLayout container;
    public final LinearLayout contentLayout;
    public final TextView dateText;
    public final ImageView image;
    public final ListItemWidget listItem;
    private final LinearLayout root;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView statusText;
    public final TextView valueText;

    /**
     * Private, so instances come only from bind, which passes a non-null value for every argument.
     */
    private ListItemBinding(LinearLayout root, Button primaryButton, Button secondaryButton, CardView card, ImageView image, LinearLayout container, ListItemWidget listItem, LinearLayout contentLayout, LinearTextBinding contentBinding, TextView titleText, TextView subtitleText, TextView dateText, TextView statusText, TextView valueText) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.card = card;
        this.image = image;
        this.container = container;
        this.listItem = listItem;
        this.contentLayout = contentLayout;
        this.contentBinding = contentBinding;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.valueText = valueText;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ListItemBinding bind(View view) {
        // Holds the content view between the null check that finds it and the
        // LinearTextBinding.bind call.
        View findViewById;
        int i = ViewIds.primaryButton;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = ViewIds.secondaryButton;
            Button button2 = (Button) ViewBindings.findChildViewById(view, i);
            if (button2 != null) {
                i = ViewIds.card;
                CardView cardView = (CardView) ViewBindings.findChildViewById(view, i);
                if (cardView != null) {
                    i = ViewIds.image;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView != null) {
                        i = ViewIds.container;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                        if (linearLayout != null) {
                            i = ViewIds.listItem;
                            ListItemWidget listItemWidget = (ListItemWidget) ViewBindings.findChildViewById(view, i);
                            if (listItemWidget != null) {
                                i = ViewIds.contentLayout;
                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                // Two lookups share one condition. Because && stops at a false
                                // left side, i is set to ViewIds.content only when contentLayout
                                // was found. A missing contentLayout therefore reports
                                // contentLayout, and a missing content view reports content.
                                if (linearLayout2 != null && (findViewById = ViewBindings.findChildViewById(view, (i = ViewIds.content))) != null) {
                                    // Nothing here catches exceptions, so any exception from
                                    // LinearTextBinding.bind leaves this bind unchanged. The later
                                    // title and status lookups then never run.
                                    LinearTextBinding bind = LinearTextBinding.bind(findViewById);
                                    i = ViewIds.titleText;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView != null) {
                                        i = ViewIds.subtitleText;
                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView2 != null) {
                                            i = ViewIds.dateText;
                                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView3 != null) {
                                                i = ViewIds.statusText;
                                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (textView4 != null) {
                                                    i = ViewIds.valueText;
                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (textView5 != null) {
                                                        // The root is cast to LinearLayout only here, after
                                                        // every lookup has succeeded.
                                                        return new ListItemBinding((LinearLayout) view, button, button2, cardView, imageView, linearLayout, listItemWidget, linearLayout2, bind, textView, textView2, textView3, textView4, textView5);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: the buttons, card, image and container are found but listItem is not, so the
        // message names ViewIds.listItem.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates with attachToRoot false so viewGroup only supplies layout parameters, then adds the
     * view by hand when z is true. bind always runs on the new view itself.
     */
    public static ListItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(LayoutIds.listItem, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
