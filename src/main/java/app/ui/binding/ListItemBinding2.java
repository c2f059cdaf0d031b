/*
 * Binds the LayoutIds.orderWishes layout, whose root must be a LinearLayout, to eleven looked-up
 * children plus contentLayout. inflate creates the tree and passes it to bind. bind checks the
 * children in a fixed order and builds the binding only if all of them are found; the first absent
 * id is reported in a NullPointerException. Field names are generic and several ids are shared
 * with other bindings, so the mapping in bind is the only guide to which view each field holds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lime.taxi.key.lib.ngui.ListItemWidget;

import res.LayoutIds;
import res.ViewIds;

/**
 * Holds the views of the orderWishes layout. contentLayout is the root itself, so both fields refer
 * to one view.
 */
public final class ListItemBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Read from ViewIds.saveButton, the same id that EditFormBinding uses for its saveButton
     * field.
     */
    @NonNull
    public final Button actionButton;

    /**
     * Read from ViewIds.frameContainer.
     */
    @NonNull
    public final FrameLayout frameContainer;

    /**
     * Read from ViewIds.icon. iconSecond comes from ViewIds.secondaryIcon.
     */
    @NonNull
    public final ImageView iconFirst;

    @NonNull
    public final ImageView iconSecond;

    /**
     * itemFirst and itemSecond are typed as ListItemWidget and read from ViewIds.itemFirst and
     * ViewIds.itemSecond. The generic lookup returns whatever view carries the id, so a view of
     * another type fails with ClassCastException at the assignment in bind.
     */
    @NonNull
    public final ListItemWidget itemFirst;

    @NonNull
    public final ListItemWidget itemSecond;

    /**
     * rowFirst is read from ViewIds.detailsLayout and rowSecond from ViewIds.rowLayout.
     */
    @NonNull
    public final LinearLayout rowFirst;

    @NonNull
    public final LinearLayout rowSecond;

    /**
     * textFirst, textSecond and textThird come from ViewIds.primaryText, ViewIds.valueText and
     * ViewIds.extraText, in that order.
     */
    @NonNull
    public final TextView textFirst;

    @NonNull
    public final TextView textSecond;

    @NonNull
    public final TextView textThird;

    private ListItemBinding2(
        @NonNull LinearLayout root,
        @NonNull LinearLayout contentLayout,
        @NonNull Button actionButton,
        @NonNull FrameLayout frameContainer,
        @NonNull ImageView iconFirst,
        @NonNull ImageView iconSecond,
        @NonNull ListItemWidget itemFirst,
        @NonNull ListItemWidget itemSecond,
        @NonNull LinearLayout rowFirst,
        @NonNull LinearLayout rowSecond,
        @NonNull TextView textFirst,
        @NonNull TextView textSecond,
        @NonNull TextView textThird
    ) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.frameContainer = frameContainer;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.itemFirst = itemFirst;
        this.itemSecond = itemSecond;
        this.rowFirst = rowFirst;
        this.rowSecond = rowSecond;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ListItemBinding2 inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing false keeps the new view detached while still giving it layout parameters for
        // parent. The explicit addView below is the only place it gets attached.
        View root = inflater.inflate(LayoutIds.orderWishes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemBinding2 bind(@NonNull View rootView) {
        // On the first missing child, leave the block with its id set.
        int id;
        missingId: {
            // The cast comes before id is first assigned. A root of another type therefore throws
            // ClassCastException and never reaches the getResourceName path.
            LinearLayout contentLayout = (LinearLayout) rootView;
            // Order matters only for the error message. For example, if both the button and
            // ViewIds.extraText are missing, only the button's id is reported.
            id = ViewIds.saveButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.frameContainer;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ViewIds.icon;
            ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
            if (iconFirst == null) {
                break missingId;
            }

            id = ViewIds.secondaryIcon;
            ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
            if (iconSecond == null) {
                break missingId;
            }

            id = ViewIds.itemFirst;
            ListItemWidget itemFirst = ViewBindings.findChildViewById(rootView, id);
            if (itemFirst == null) {
                break missingId;
            }

            id = ViewIds.itemSecond;
            ListItemWidget itemSecond = ViewBindings.findChildViewById(rootView, id);
            if (itemSecond == null) {
                break missingId;
            }

            id = ViewIds.detailsLayout;
            LinearLayout rowFirst = ViewBindings.findChildViewById(rootView, id);
            if (rowFirst == null) {
                break missingId;
            }

            id = ViewIds.rowLayout;
            LinearLayout rowSecond = ViewBindings.findChildViewById(rootView, id);
            if (rowSecond == null) {
                break missingId;
            }

            id = ViewIds.primaryText;
            TextView textFirst = ViewBindings.findChildViewById(rootView, id);
            if (textFirst == null) {
                break missingId;
            }

            id = ViewIds.valueText;
            TextView textSecond = ViewBindings.findChildViewById(rootView, id);
            if (textSecond == null) {
                break missingId;
            }

            id = ViewIds.extraText;
            TextView textThird = ViewBindings.findChildViewById(rootView, id);
            if (textThird == null) {
                break missingId;
            }

            // Passing rootView twice gives the root and contentLayout fields the same object.
            return new ListItemBinding2((LinearLayout) rootView, contentLayout, actionButton, frameContainer,
                iconFirst, iconSecond, itemFirst, itemSecond, rowFirst, rowSecond, textFirst, textSecond,
                textThird);
        }
        // Resolves the failed id to its resource name. If the id has no resource entry,
        // getResourceName throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
