/*
 * Collects the views of a profile screen into one object of typed references. Its LinearLayout
 * root holds a submit button, an included header, four ListItemWidget rows, seven section layouts,
 * a detail container, a MapView, a progress bar, a scroll view and four text views. Callers either
 * inflate the layout through inflate or hand an existing root to bind. bind resolves the children
 * in one fixed sequence, wrapping the header include in a LinearTextBinding as soon as it is
 * found, and builds the instance only after the last lookup succeeds. The first absent id ends the
 * sequence in a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import lime.taxi.key.lib.ngui.ListItemWidget;

import org.maplibre.android.maps.MapView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

public final class ProfileFormBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final MaterialButton submitButton;

    /**
     * A nested binding for the included header; its own views are reached through it, not through
     * fields here.
     */
    public final LinearTextBinding headerContent;

    public final ListItemWidget firstItem;

    public final ListItemWidget secondItem;

    public final ListItemWidget thirdItem;

    public final ListItemWidget fourthItem;

    public final LinearLayout sectionOne;

    public final LinearLayout sectionTwo;

    public final LinearLayout sectionThree;

    public final LinearLayout sectionFour;

    public final FrameLayout detailContainer;

    public final LinearLayout sectionFive;

    public final LinearLayout sectionSix;

    public final LinearLayout sectionSeven;

    /**
     * Only located here; this class calls none of its methods.
     */
    public final MapView mapView;

    public final ProgressBar progressBar;

    public final ScrollView scrollView;

    public final TextView titleText;

    public final TextView nameText;

    public final TextView emailText;

    public final TextView footerText;

    /**
     * Private, so an instance comes only from bind, which ensures every argument is non-null. The
     * argument order must match the call in bind. Several arguments share a type, so a swapped
     * pair would still compile.
     */
    private ProfileFormBinding(LinearLayout rootView, MaterialButton submitButton,
            LinearTextBinding headerContent, ListItemWidget firstItem, ListItemWidget secondItem,
            ListItemWidget thirdItem, ListItemWidget fourthItem, LinearLayout sectionOne,
            LinearLayout sectionTwo, LinearLayout sectionThree, LinearLayout sectionFour,
            FrameLayout detailContainer, LinearLayout sectionFive, LinearLayout sectionSix,
            LinearLayout sectionSeven, MapView mapView, ProgressBar progressBar,
            ScrollView scrollView, TextView titleText, TextView nameText, TextView emailText,
            TextView footerText) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.headerContent = headerContent;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.sectionFour = sectionFour;
        this.detailContainer = detailContainer;
        this.sectionFive = sectionFive;
        this.sectionSix = sectionSix;
        this.sectionSeven = sectionSeven;
        this.mapView = mapView;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.nameText = nameText;
        this.emailText = emailText;
        this.footerText = footerText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ProfileFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached, using parent only for layout params, then added explicitly when
        // attachToParent is true. In that case parent must be non-null or addView throws.
        View root = inflater.inflate(LayoutIds.profileFormLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProfileFormBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.profileSubmitButton;
            // findChildViewById is generic, so the result is cast to the declared type on
            // assignment. A view with this id but of another class fails with ClassCastException
            // rather than the missing-view message.
            MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = ViewIds.headerContent;
            View headerContent = ViewBindings.findChildViewById(rootView, id);
            if (headerContent == null) {
                break missingId;
            }
            // Bound right away, before the remaining lookups, so any error raised by
            // LinearTextBinding.bind surfaces ahead of any later missing id.
            LinearTextBinding binding_headerContent = LinearTextBinding.bind(headerContent);

            id = ViewIds.firstItem;
            ListItemWidget firstItem = ViewBindings.findChildViewById(rootView, id);
            if (firstItem == null) {
                break missingId;
            }

            id = ViewIds.secondItem;
            ListItemWidget secondItem = ViewBindings.findChildViewById(rootView, id);
            if (secondItem == null) {
                break missingId;
            }

            id = ViewIds.thirdItem;
            ListItemWidget thirdItem = ViewBindings.findChildViewById(rootView, id);
            if (thirdItem == null) {
                break missingId;
            }

            id = ViewIds.fourthItem;
            ListItemWidget fourthItem = ViewBindings.findChildViewById(rootView, id);
            if (fourthItem == null) {
                break missingId;
            }

            id = ViewIds.sectionOne;
            LinearLayout sectionOne = ViewBindings.findChildViewById(rootView, id);
            if (sectionOne == null) {
                break missingId;
            }

            id = ViewIds.sectionTwo;
            LinearLayout sectionTwo = ViewBindings.findChildViewById(rootView, id);
            if (sectionTwo == null) {
                break missingId;
            }

            id = ViewIds.sectionThree;
            LinearLayout sectionThree = ViewBindings.findChildViewById(rootView, id);
            if (sectionThree == null) {
                break missingId;
            }

            id = ViewIds.sectionFour;
            LinearLayout sectionFour = ViewBindings.findChildViewById(rootView, id);
            if (sectionFour == null) {
                break missingId;
            }

            id = ViewIds.detailContainer;
            FrameLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
            if (detailContainer == null) {
                break missingId;
            }

            id = ViewIds.sectionFive;
            LinearLayout sectionFive = ViewBindings.findChildViewById(rootView, id);
            if (sectionFive == null) {
                break missingId;
            }

            id = ViewIds.sectionSix;
            LinearLayout sectionSix = ViewBindings.findChildViewById(rootView, id);
            if (sectionSix == null) {
                break missingId;
            }

            id = ViewIds.sectionSeven;
            LinearLayout sectionSeven = ViewBindings.findChildViewById(rootView, id);
            if (sectionSeven == null) {
                break missingId;
            }

            id = ViewIds.mapView;
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            // ViewIds.progressBar and ViewIds.scrollView are also used by other bindings here.
            // Each binding searches only under its own root, so the same id in different layouts
            // does not clash.
            id = ViewIds.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The title and footer use profile-specific ids, so the field names titleText and
            // footerText do not mean the same resource across bindings.
            id = ViewIds.profileTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.nameText;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = ViewIds.emailText;
            TextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = ViewIds.profileFooterText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // Reached only when all twenty-one lookups succeeded, so every field of the new
            // instance is non-null.
            return new ProfileFormBinding((LinearLayout) rootView, submitButton,
                    binding_headerContent, firstItem, secondItem, thirdItem, fourthItem,
                    sectionOne, sectionTwo, sectionThree, sectionFour, detailContainer,
                    sectionFive, sectionSix, sectionSeven, mapView, progressBar, scrollView,
                    titleText, nameText, emailText, footerText);
        }
        // id still holds the last id tried, which is the missing one. For example, if sectionThree
        // is absent, the message names sectionThree's resource and none of the later ids are
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
