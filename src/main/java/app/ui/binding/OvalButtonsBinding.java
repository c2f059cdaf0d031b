/*
 * Binds the layout LayoutIds.ovalButtons, a LinearLayout holding two ButtonOvalAccent views.
 * inflate builds the tree and calls bind, which finds both buttons or throws with the resource
 * name of the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.LayoutIds;
import res.ViewIds;

import lime.taxi.key.lib.ngui.widgets.ButtonOvalAccent;

public final class OvalButtonsBinding implements ViewBinding {
    public final ButtonOvalAccent firstButton;
    private final LinearLayout root;
    /**
     * The same object as root. bind passes the root view for both fields instead of looking this
     * one up.
     */
    public final LinearLayout buttonContainer;
    public final ButtonOvalAccent secondButton;

    private OvalButtonsBinding(LinearLayout root, ButtonOvalAccent firstButton, ButtonOvalAccent secondButton, LinearLayout buttonContainer) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.buttonContainer = buttonContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * If firstOvalButton is absent, secondOvalButton is never looked up and the message names the
     * first one.
     */
    public static OvalButtonsBinding bind(View view) {
        int i = ViewIds.firstOvalButton;
        ButtonOvalAccent buttonOvalAccent = (ButtonOvalAccent) ViewBindings.findChildViewById(view, i);
        if (buttonOvalAccent != null) {
            i = ViewIds.secondOvalButton;
            ButtonOvalAccent buttonOvalAccent2 = (ButtonOvalAccent) ViewBindings.findChildViewById(view, i);
            if (buttonOvalAccent2 != null) {
                return new OvalButtonsBinding((LinearLayout) view, buttonOvalAccent, buttonOvalAccent2, (LinearLayout) view);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates with attachToRoot false and adds the view to viewGroup only when z is true.
     */
    public static OvalButtonsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(LayoutIds.ovalButtons, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
