/*
 * Gives typed, non-null access to the views of the LayoutIds.constraintForm layout. inflate builds
 * the view tree and hands it to bind. bind looks up nine children by id in a fixed order and calls
 * the private constructor only after all nine are found, so a constructed instance has every field
 * filled. If any child is absent, bind throws a NullPointerException naming the first missing id
 * instead of returning a partial binding. The fields are final, set once, and the class holds no
 * other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import res.LayoutIds;
import res.ViewIds;

public final class ConstraintFormBinding implements ViewBinding {
    /**
     * Exposed only through getRoot. bind casts the inflated root to ConstraintLayout, so the
     * layout's top element must be of that type.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * Read from ViewIds.formButton. Because it is the first lookup in bind, its id is the one
     * reported when the layout has none of the expected children.
     */
    @NonNull
    public final Button actionButton;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final TextInputLayout textInputLayout;

    @NonNull
    public final LinearLayout firstSection;

    @NonNull
    public final LinearLayout secondSection;

    @NonNull
    public final LinearLayout thirdSection;

    @NonNull
    public final LinearLayout fourthSection;

    @NonNull
    public final TextView titleView;

    /**
     * Read from ViewIds.formSubtitle, the last id bind checks.
     */
    @NonNull
    public final TextView subtitleView;

    private ConstraintFormBinding(
        @NonNull ConstraintLayout root,
        @NonNull Button actionButton,
        @NonNull FrameLayout frameContainer,
        @NonNull TextInputLayout textInputLayout,
        @NonNull LinearLayout firstSection,
        @NonNull LinearLayout secondSection,
        @NonNull LinearLayout thirdSection,
        @NonNull LinearLayout fourthSection,
        @NonNull TextView titleView,
        @NonNull TextView subtitleView
    ) {
        this.root = root;
        this.actionButton = actionButton;
        this.frameContainer = frameContainer;
        this.textInputLayout = textInputLayout;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.thirdSection = thirdSection;
        this.fourthSection = fourthSection;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintFormBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent with false lets the inflater build layout parameters for that parent
        // without adding the view. The result is the inflated layout itself, not the parent. When
        // attachToParent is true, the view is attached by hand afterwards with addView.
        View root = inflater.inflate(LayoutIds.constraintForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintFormBinding bind(@NonNull View rootView) {
        // On the first missing child, leave the block with its id set.
        int id;
        missingId: {
            id = ViewIds.formButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.formFrame;
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ViewIds.formInput;
            TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout == null) {
                break missingId;
            }

            id = ViewIds.formSectionFirst;
            LinearLayout firstSection = ViewBindings.findChildViewById(rootView, id);
            if (firstSection == null) {
                break missingId;
            }

            id = ViewIds.formSectionSecond;
            LinearLayout secondSection = ViewBindings.findChildViewById(rootView, id);
            if (secondSection == null) {
                break missingId;
            }

            id = ViewIds.formSectionThird;
            LinearLayout thirdSection = ViewBindings.findChildViewById(rootView, id);
            if (thirdSection == null) {
                break missingId;
            }

            id = ViewIds.formSectionFourth;
            LinearLayout fourthSection = ViewBindings.findChildViewById(rootView, id);
            if (fourthSection == null) {
                break missingId;
            }

            id = ViewIds.formTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.formSubtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            // Reached only after all nine lookups returned non-null. The cast throws
            // ClassCastException if rootView is not a ConstraintLayout.
            return new ConstraintFormBinding((ConstraintLayout) rootView, actionButton, frameContainer,
                textInputLayout, firstSection, secondSection, thirdSection, fourthSection, titleView,
                subtitleView);
        }
        // id still holds the lookup that failed. For example, if the button and frame exist but
        // ViewIds.formInput does not, bind leaves the block at the third check and the message
        // names formInput's resource. getResourceName renders it in the package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
