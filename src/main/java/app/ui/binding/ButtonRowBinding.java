/*
 * Holds typed references to the six views of a button-row layout whose root is a FrameLayout, so
 * callers reach them without their own id lookups. A caller either inflates the layout through
 * inflate, which hands the new root to bind, or passes an existing root straight to bind. bind
 * resolves each child id in a fixed order and builds the instance only when every one is found.
 * The first absent id stops the search and is reported by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ButtonRowBinding implements ViewBinding {
    /**
     * The same object passed to bind, cast to FrameLayout; getRoot returns it so the caller can
     * attach or show the whole row.
     */
    private final FrameLayout rootView;

    public final ImageButton iconButton;

    public final FrameLayout leftContainer;

    public final Button actionButton;

    public final FrameLayout rightContainer;

    public final RelativeLayout toolbarLayout;

    public final TextView labelText;

    private ButtonRowBinding(FrameLayout rootView, ImageButton iconButton, FrameLayout leftContainer,
            Button actionButton, FrameLayout rightContainer, RelativeLayout toolbarLayout,
            TextView labelText) {
        this.rootView = rootView;
        this.iconButton = iconButton;
        this.leftContainer = leftContainer;
        this.actionButton = actionButton;
        this.rightContainer = rightContainer;
        this.toolbarLayout = toolbarLayout;
        this.labelText = labelText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ButtonRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false lets parent supply layout params without adding the view, and the
        // add is done separately below. Because of this, bind always receives the row's own root
        // rather than the parent. When attachToParent is true, parent must not be null or addView
        // throws.
        View root = inflater.inflate(LayoutIds.buttonRowLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ButtonRowBinding bind(View rootView) {
        int id;
        // The labeled block is the single failure exit: each step stores its id before looking it
        // up, so after a break id names the missing view. For example, a layout lacking
        // leftContainer stops at the second check, and the message carries leftContainer's
        // resource name.
        missingId: {
            id = ViewIds.iconButton;
            ImageButton iconButton = ViewBindings.findChildViewById(rootView, id);
            if (iconButton == null) {
                break missingId;
            }

            id = ViewIds.leftContainer;
            FrameLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftContainer == null) {
                break missingId;
            }

            id = ViewIds.actionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.rightContainer;
            FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
            if (rightContainer == null) {
                break missingId;
            }

            id = ViewIds.toolbarLayout;
            RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = ViewIds.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            return new ButtonRowBinding((FrameLayout) rootView, iconButton, leftContainer,
                    actionButton, rightContainer, toolbarLayout, labelText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
