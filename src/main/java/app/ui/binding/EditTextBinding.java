/*
 * Binds the layout LayoutIds.editText to typed fields. inflate builds the view tree and passes it
 * to bind. bind looks up a button, a CustomEditTextWidget and two TextViews below the root, and
 * throws on the first one that is absent. The result keeps final references to that one view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

import lime.taxi.key.lib.ngui.widgets.CustomEditTextWidget;

public final class EditTextBinding implements ViewBinding {
    public final Button actionButton;
    public final CustomEditTextWidget editText;
    public final TextView messageText;
    private final CoordinatorLayout root;
    public final TextView titleText;

    private EditTextBinding(CoordinatorLayout root, Button actionButton, CustomEditTextWidget editText, TextView titleText, TextView messageText) {
        this.root = root;
        this.actionButton = actionButton;
        this.editText = editText;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Each id is stored in i just before its lookup. A null result skips every remaining check and
     * reaches the throw, so i names the first missing view. The root is cast to CoordinatorLayout
     * only after all four views are found. A root of another type therefore fails with
     * ClassCastException at that point.
     */
    public static EditTextBinding bind(View view) {
        int i = ViewIds.actionButton;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = ViewIds.editText;
            CustomEditTextWidget customEditTextWidget = (CustomEditTextWidget) ViewBindings.findChildViewById(view, i);
            if (customEditTextWidget != null) {
                // The field titleText is filled from the inputTitleText id, not from an id named
                // like the field.
                i = ViewIds.inputTitleText;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = ViewIds.messageText;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView2 != null) {
                        return new EditTextBinding((CoordinatorLayout) view, button, customEditTextWidget, textView, textView2);
                    }
                }
            }
        }
        // Example: actionButton and editText are found but inputTitleText is not, so i still holds
        // ViewIds.inputTitleText and the message ends with that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * The layout is inflated with attachToRoot false, so the parent only supplies layout
     * parameters. The view is added to the parent by hand when z is true. bind runs in both cases.
     */
    public static EditTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(LayoutIds.editText, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
