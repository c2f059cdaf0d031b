/*
 * Binds a FrameLayout root that holds a header include, two waiting buttons and a ScrollView.
 * There is no inflate method, so the caller supplies the root. bind first finds the header view
 * and wraps it in an AutoNumberCardBinding, then looks up the buttons and the scroll view. The
 * first missing id raises a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import lime.taxi.key.lib.ngui.widgets.ButtonWaiting;
import lime.taxi.key.lib.ngui.widgets.ButtonWaitingBorderless;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.ViewIds;

public final class ScrollContentBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final AutoNumberCardBinding headerContent;

    /**
     * The same object as rootView; the root is passed to the constructor for both.
     */
    public final FrameLayout contentContainer;

    public final ButtonWaitingBorderless primaryButton;

    public final ButtonWaiting secondaryButton;

    public final ScrollView scrollView;

    private ScrollContentBinding(FrameLayout rootView, AutoNumberCardBinding headerContent,
            FrameLayout contentContainer, ButtonWaitingBorderless primaryButton,
            ButtonWaiting secondaryButton, ScrollView scrollView) {
        this.rootView = rootView;
        this.headerContent = headerContent;
        this.contentContainer = contentContainer;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.scrollView = scrollView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ScrollContentBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.scrollHeader;
            View headerContent = ViewBindings.findChildViewById(rootView, id);
            if (headerContent == null) {
                break missingId;
            }
            AutoNumberCardBinding binding_headerContent = AutoNumberCardBinding.bind(headerContent);
            // Cast only after the header lookup, so with a missing header the missing-view
            // exception comes before any ClassCastException from a non-FrameLayout root.
            FrameLayout contentContainer = (FrameLayout) rootView;

            id = ViewIds.primaryButton;
            ButtonWaitingBorderless primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = ViewIds.secondaryButton;
            ButtonWaiting secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            // The last lookup; reaching the return means all four required children were found and
            // the header's own binding was built.
            id = ViewIds.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            return new ScrollContentBinding(contentContainer, binding_headerContent,
                    contentContainer, primaryButton, secondaryButton, scrollView);
        }
        // id holds whichever lookup failed. For example, a layout without the secondary button
        // stops there, and the scroll view is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
