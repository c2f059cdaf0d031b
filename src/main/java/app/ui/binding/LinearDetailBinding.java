/*
 * Binds the LayoutIds.linearDetail layout to a LinearLayout root and thirteen further fields. bind
 * first casts the root itself into contentLayout. It then looks up the other twelve by id in a
 * fixed order and constructs the binding only when every lookup succeeds; otherwise it throws a
 * NullPointerException naming the first missing id. inflate only creates the tree and calls bind.
 * Several fields have names that differ from the ids they are read from, so check bind before
 * assuming which view a field holds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class LinearDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * Not a child view: bind sets it to rootView itself, so it is the same object that root and
     * getRoot() return.
     */
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Read from ViewIds.detailButton.
     */
    @NonNull
    public final Button actionButton;

    /**
     * iconFirst, iconSecond and iconThird come from ViewIds.detailIcon, ViewIds.icon and
     * ViewIds.secondaryIcon, in that order.
     */
    @NonNull
    public final ImageView iconFirst;

    @NonNull
    public final ImageView iconSecond;

    @NonNull
    public final ImageView iconThird;

    @NonNull
    public final LinearLayout detailsLayout;

    @NonNull
    public final TextView titleView;

    /**
     * Read from ViewIds.primaryText, not from an id named after a subtitle.
     */
    @NonNull
    public final TextView subtitleView;

    /**
     * valueView through footerView map onto ViewIds.valueText, labelText, noteText, statusText and
     * footerText, in that order.
     */
    @NonNull
    public final TextView valueView;

    @NonNull
    public final TextView labelView;

    @NonNull
    public final TextView noteView;

    @NonNull
    public final TextView statusView;

    @NonNull
    public final TextView footerView;

    private LinearDetailBinding(
        @NonNull LinearLayout root,
        @NonNull LinearLayout contentLayout,
        @NonNull Button actionButton,
        @NonNull ImageView iconFirst,
        @NonNull ImageView iconSecond,
        @NonNull ImageView iconThird,
        @NonNull LinearLayout detailsLayout,
        @NonNull TextView titleView,
        @NonNull TextView subtitleView,
        @NonNull TextView valueView,
        @NonNull TextView labelView,
        @NonNull TextView noteView,
        @NonNull TextView statusView,
        @NonNull TextView footerView
    ) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.detailsLayout = detailsLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
        this.labelView = labelView;
        this.noteView = noteView;
        this.statusView = statusView;
        this.footerView = footerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LinearDetailBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating against parent but with false keeps the view unattached while still giving it
        // layout parameters for parent. Attaching, if requested, happens on the next line.
        View root = inflater.inflate(LayoutIds.linearDetail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinearDetailBinding bind(@NonNull View rootView) {
        // On the first missing child, leave the block with its id set.
        int id;
        missingId: {
            // This cast runs before any lookup and before id is first assigned. A root that is not
            // a LinearLayout therefore fails with ClassCastException instead of the missing-view
            // message.
            LinearLayout contentLayout = (LinearLayout) rootView;
            id = ViewIds.detailButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.detailIcon;
            ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
            if (iconFirst == null) {
                break missingId;
            }

            // ViewIds.icon and ViewIds.secondaryIcon are also read by other bindings. The search
            // covers only rootView's tree, so a view with the same id elsewhere on screen is not
            // matched.
            id = ViewIds.icon;
            ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
            if (iconSecond == null) {
                break missingId;
            }

            id = ViewIds.secondaryIcon;
            ImageView iconThird = ViewBindings.findChildViewById(rootView, id);
            if (iconThird == null) {
                break missingId;
            }

            id = ViewIds.detailsLayout;
            LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailsLayout == null) {
                break missingId;
            }

            id = ViewIds.detailTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.primaryText;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = ViewIds.valueText;
            TextView valueView = ViewBindings.findChildViewById(rootView, id);
            if (valueView == null) {
                break missingId;
            }

            id = ViewIds.labelText;
            TextView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = ViewIds.noteText;
            TextView noteView = ViewBindings.findChildViewById(rootView, id);
            if (noteView == null) {
                break missingId;
            }

            id = ViewIds.statusText;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }

            id = ViewIds.footerText;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            // rootView is passed twice, once as root and once as contentLayout.
            return new LinearDetailBinding((LinearLayout) rootView, contentLayout, actionButton, iconFirst,
                iconSecond, iconThird, detailsLayout, titleView, subtitleView, valueView, labelView,
                noteView, statusView, footerView);
        }
        // For example, if every view up to ViewIds.valueText exists but ViewIds.labelText does
        // not, id still holds labelText here and the message names it. The ids after it are never
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
