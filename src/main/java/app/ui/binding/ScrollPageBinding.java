/*
 * Binds the LayoutIds.scrollPage layout, a LinearLayout root, to three child views and two nested
 * bindings. bind looks up the header and body views by id and hands each one to its own binding
 * class's bind, so these sub-layouts are exposed as AutoNumberCardBinding and LinearTextBinding
 * rather than as bare views. The other children are looked up and checked in order, and the first
 * missing id ends in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lime.taxi.key.lib.ngui.widgets.ButtonWaiting;

import res.LayoutIds;
import res.ViewIds;

public final class ScrollPageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * Built by AutoNumberCardBinding.bind from the view found under ViewIds.header.
     */
    @NonNull
    public final AutoNumberCardBinding headerBinding;

    @NonNull
    public final ButtonWaiting waitingButton;

    /**
     * Built by LinearTextBinding.bind from the view found under ViewIds.body.
     */
    @NonNull
    public final LinearTextBinding bodyBinding;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView messageView;

    private ScrollPageBinding(
        @NonNull LinearLayout root,
        @NonNull AutoNumberCardBinding headerBinding,
        @NonNull ButtonWaiting waitingButton,
        @NonNull LinearTextBinding bodyBinding,
        @NonNull ScrollView scrollView,
        @NonNull TextView messageView
    ) {
        this.root = root;
        this.headerBinding = headerBinding;
        this.waitingButton = waitingButton;
        this.bodyBinding = bodyBinding;
        this.scrollView = scrollView;
        this.messageView = messageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ScrollPageBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // false keeps the inflated page detached while still giving it layout parameters for
        // parent. The page is added to parent only when attachToParent asks for it.
        View root = inflater.inflate(LayoutIds.scrollPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollPageBinding bind(@NonNull View rootView) {
        // On the first missing child, leave the block with its id set.
        int id;
        missingId: {
            id = ViewIds.header;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            // Only the presence of the header view is checked here. Anything
            // AutoNumberCardBinding.bind throws is not caught and leaves this method directly,
            // without going through the id-based message.
            AutoNumberCardBinding headerBinding = AutoNumberCardBinding.bind(headerView);

            id = ViewIds.waitingButton;
            ButtonWaiting waitingButton = ViewBindings.findChildViewById(rootView, id);
            if (waitingButton == null) {
                break missingId;
            }

            id = ViewIds.body;
            View bodyView = ViewBindings.findChildViewById(rootView, id);
            if (bodyView == null) {
                break missingId;
            }
            // As with the header, only the presence of the body view is checked before it is
            // handed on to LinearTextBinding.bind.
            LinearTextBinding bodyBinding = LinearTextBinding.bind(bodyView);

            id = ViewIds.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.messageText;
            TextView messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            // Both nested bindings and all three plain views are in hand. The cast requires the
            // root to be a LinearLayout.
            return new ScrollPageBinding((LinearLayout) rootView, headerBinding, waitingButton, bodyBinding,
                scrollView, messageView);
        }
        // id holds whichever of header, waitingButton, body, scrollView or messageText was found
        // missing first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
