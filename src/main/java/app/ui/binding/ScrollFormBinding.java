/*
 * Binds the LayoutIds.scrollForm layout, rooted at a ScrollView, to eleven typed children. Callers
 * can inflate a fresh tree, with or without a parent, or bind a tree they already have; both
 * inflate overloads end in bind. bind looks up each child in a fixed order and constructs the
 * binding only when all eleven are present. Otherwise it throws a NullPointerException naming the
 * first missing id.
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

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lime.taxi.key.lib.ngui.widgets.ButtonSmallWaiting;

import res.LayoutIds;
import res.ViewIds;

public final class ScrollFormBinding implements ViewBinding {
    /**
     * bind casts the root to ScrollView, and it does so only after every child lookup has
     * succeeded.
     */
    @NonNull
    private final ScrollView root;

    /**
     * Typed as MaterialButton, unlike the plain Button fields in the other bindings. If the view
     * under ViewIds.submitButton is not a MaterialButton, bind fails with ClassCastException.
     */
    @NonNull
    public final MaterialButton submitButton;

    /**
     * Read from ViewIds.smallWaitingButton. A view of another type under that id fails the cast in
     * bind.
     */
    @NonNull
    public final ButtonSmallWaiting waitingButton;

    /**
     * sectionFirst, sectionSecond and sectionThird come from ViewIds.scrollSectionFirst,
     * scrollSectionSecond and scrollSectionThird.
     */
    @NonNull
    public final LinearLayout sectionFirst;

    @NonNull
    public final LinearLayout sectionSecond;

    @NonNull
    public final LinearLayout sectionThird;

    @NonNull
    public final TextView hintView;

    /**
     * labelOne to labelFive map one-to-one onto ViewIds.labelOne to ViewIds.labelFive and are
     * checked in that order, after hintView.
     */
    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelFour;

    @NonNull
    public final TextView labelFive;

    private ScrollFormBinding(
        @NonNull ScrollView root,
        @NonNull MaterialButton submitButton,
        @NonNull ButtonSmallWaiting waitingButton,
        @NonNull LinearLayout sectionFirst,
        @NonNull LinearLayout sectionSecond,
        @NonNull LinearLayout sectionThird,
        @NonNull TextView hintView,
        @NonNull TextView labelOne,
        @NonNull TextView labelTwo,
        @NonNull TextView labelThree,
        @NonNull TextView labelFour,
        @NonNull TextView labelFive
    ) {
        this.root = root;
        this.submitButton = submitButton;
        this.waitingButton = waitingButton;
        this.sectionFirst = sectionFirst;
        this.sectionSecond = sectionSecond;
        this.sectionThird = sectionThird;
        this.hintView = hintView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing null with false avoids dereferencing a parent, because parent is used only when
        // attachToParent is true. Without a parent, though, the inflater creates no layout
        // parameters for the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollFormBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // With false, the inflater returns the scroll form's own root rather than parent, which is
        // what bind needs. Attaching is done separately below.
        View root = inflater.inflate(LayoutIds.scrollForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollFormBinding bind(@NonNull View rootView) {
        // On the first missing child, leave the block with its id set.
        int id;
        missingId: {
            // The first of eleven checks. Each later check runs only if every earlier one found
            // its view.
            id = ViewIds.submitButton;
            MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = ViewIds.smallWaitingButton;
            ButtonSmallWaiting waitingButton = ViewBindings.findChildViewById(rootView, id);
            if (waitingButton == null) {
                break missingId;
            }

            id = ViewIds.scrollSectionFirst;
            LinearLayout sectionFirst = ViewBindings.findChildViewById(rootView, id);
            if (sectionFirst == null) {
                break missingId;
            }

            id = ViewIds.scrollSectionSecond;
            LinearLayout sectionSecond = ViewBindings.findChildViewById(rootView, id);
            if (sectionSecond == null) {
                break missingId;
            }

            id = ViewIds.scrollSectionThird;
            LinearLayout sectionThird = ViewBindings.findChildViewById(rootView, id);
            if (sectionThird == null) {
                break missingId;
            }

            id = ViewIds.hintText;
            TextView hintView = ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }

            id = ViewIds.labelOne;
            TextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = ViewIds.labelTwo;
            TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = ViewIds.labelThree;
            TextView labelThree = ViewBindings.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }

            id = ViewIds.labelFour;
            TextView labelFour = ViewBindings.findChildViewById(rootView, id);
            if (labelFour == null) {
                break missingId;
            }

            id = ViewIds.labelFive;
            TextView labelFive = ViewBindings.findChildViewById(rootView, id);
            if (labelFive == null) {
                break missingId;
            }

            // All eleven views were found. The cast requires the top element of the layout to be a
            // ScrollView.
            return new ScrollFormBinding((ScrollView) rootView, submitButton, waitingButton, sectionFirst,
                sectionSecond, sectionThird, hintView, labelOne, labelTwo, labelThree, labelFour,
                labelFive);
        }
        // For example, if hintView and labelOne exist but ViewIds.labelTwo does not, id holds
        // labelTwo here and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
