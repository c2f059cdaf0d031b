/*
 * Maps an already inflated LinearLayout tree onto typed fields. These cover buttons, tip buttons,
 * a chip group, an image, a list item widget, several layouts, a rating bar, a scroll view and
 * many text views. Only bind creates instances. It casts the given view to LinearLayout, then
 * looks up children by id in a fixed sequence and stops at the first absent one, naming it in the
 * exception. There is no inflate method here, so callers must supply the view tree themselves. The
 * root is stored twice, as root and as headerLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.chip.ChipGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.ViewIds;

import lime.taxi.key.lib.ngui.ListItemWidget;
import lime.taxi.key.lib.ngui.TipButton;
import lime.taxi.key.lib.ngui.widgets.ButtonWaiting;

/**
 * Holds references only and never changes the views. Every field is final, so binding a different
 * view tree needs a new bind call.
 */
public final class KeywordListBinding implements ViewBinding {
    public final TextView abstractText;
    public final ButtonWaiting buttonWaiting;
    public final LinearLayout constLayout;
    public final TextView continueText;
    public final TextView defaultText;
    public final LinearLayout finalLayout;
    public final TextView finallyText;
    /**
     * getRoot returns this field. It is the same LinearLayout instance that headerLayout refers
     * to.
     */
    private final LinearLayout root;
    /**
     * This field is not looked up by id. bind passes the root view for it, so it never names a
     * separate child.
     */
    public final LinearLayout headerLayout;
    /**
     * Filled from ViewIds.actionButton. Each lookup is confined to the tree passed to bind, so
     * this id only has to identify one view within that tree.
     */
    public final Button firstButton;
    public final Button secondButton;
    public final ChipGroup chipGroup;
    public final AppCompatImageView iconImage;
    /**
     * Filled from ViewIds.ratingListItem rather than an id named after the field.
     */
    public final ListItemWidget listItem;
    public final RatingBar ratingBar;
    public final TipButton firstTipButton;
    public final TipButton secondTipButton;
    public final ScrollView scrollView;
    public final TextView staticText;
    public final TextView switchText;
    public final TextView throwsText;
    public final TextView extendsText;
    public final TextView packageText;
    public final TextView privateText;
    public final TextView strictfpText;
    public final TextView volatileText;
    public final TextView interfaceText;
    public final TextView protectedText;
    public final TextView transientText;
    public final LinearLayout throwLayout;
    public final LinearLayout importLayout;
    public final LinearLayout nativeLayout;
    public final LinearLayout whileLayout;
    public final LinearLayout superLayout;

    /**
     * Parameters are positional, and many share a type. bind passes seven LinearLayouts in a row
     * and then fifteen TextViews in a row. Reordering parameters here without reordering the call
     * would still compile but attach fields to the wrong views.
     */
    private KeywordListBinding(LinearLayout root, LinearLayout headerLayout, Button firstButton, ButtonWaiting buttonWaiting, Button secondButton, TipButton firstTipButton, TipButton secondTipButton, ChipGroup chipGroup, AppCompatImageView iconImage, ListItemWidget listItem, LinearLayout constLayout, LinearLayout finalLayout, LinearLayout superLayout, LinearLayout throwLayout, LinearLayout whileLayout, LinearLayout importLayout, LinearLayout nativeLayout, RatingBar ratingBar, ScrollView scrollView, TextView staticText, TextView switchText, TextView throwsText, TextView defaultText, TextView extendsText, TextView finallyText, TextView packageText, TextView privateText, TextView abstractText, TextView continueText, TextView strictfpText, TextView volatileText, TextView interfaceText, TextView protectedText, TextView transientText) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.firstButton = firstButton;
        this.buttonWaiting = buttonWaiting;
        this.secondButton = secondButton;
        this.firstTipButton = firstTipButton;
        this.secondTipButton = secondTipButton;
        this.chipGroup = chipGroup;
        this.iconImage = iconImage;
        this.listItem = listItem;
        this.constLayout = constLayout;
        this.finalLayout = finalLayout;
        this.superLayout = superLayout;
        this.throwLayout = throwLayout;
        this.whileLayout = whileLayout;
        this.importLayout = importLayout;
        this.nativeLayout = nativeLayout;
        this.ratingBar = ratingBar;
        this.scrollView = scrollView;
        this.staticText = staticText;
        this.switchText = switchText;
        this.throwsText = throwsText;
        this.defaultText = defaultText;
        this.extendsText = extendsText;
        this.finallyText = finallyText;
        this.packageText = packageText;
        this.privateText = privateText;
        this.abstractText = abstractText;
        this.continueText = continueText;
        this.strictfpText = strictfpText;
        this.volatileText = volatileText;
        this.interfaceText = interfaceText;
        this.protectedText = protectedText;
        this.transientText = transientText;
    }

    /**
     * Narrows the return type of ViewBinding.getRoot to LinearLayout, so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The lookups form one chain of nested null checks. i is overwritten with each id just before
     * that id is searched. A null result skips every remaining check and reaches the throw with i
     * still naming that view. A normal return therefore means every field is non-null. The order
     * of the chain only decides which id is reported when several are missing.
     */
    public static KeywordListBinding bind(View view) {
        // This cast runs before any lookup. A root that is not a LinearLayout fails with
        // ClassCastException even when all its children exist. The other bindings in this package
        // cast their root only after every lookup.
        LinearLayout linearLayout = (LinearLayout) view;
        // This is the first lookup. If this button is missing, the error names actionButton no
        // matter what else is absent.
        int i = ViewIds.actionButton;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            // Found under ViewIds.waitingButton and stored as buttonWaiting. Like every cast in
            // this chain, it throws ClassCastException if the view under that id has a different
            // type.
            i = ViewIds.waitingButton;
            ButtonWaiting buttonWaiting = (ButtonWaiting) ViewBindings.findChildViewById(view, i);
            if (buttonWaiting != null) {
                // Stored as secondButton. It is checked only after both actionButton and
                // waitingButton were found.
                i = ViewIds.secondButton;
                Button button2 = (Button) ViewBindings.findChildViewById(view, i);
                if (button2 != null) {
                    // The two TipButton lookups go to firstTipButton and secondTipButton in that
                    // order.
                    i = ViewIds.firstTipButton;
                    TipButton tipButton = (TipButton) ViewBindings.findChildViewById(view, i);
                    if (tipButton != null) {
                        i = ViewIds.secondTipButton;
                        TipButton tipButton2 = (TipButton) ViewBindings.findChildViewById(view, i);
                        if (tipButton2 != null) {
                            // The ChipGroup and AppCompatImageView lookups follow the same
                            // pattern. The image is stored as iconImage.
                            i = ViewIds.chipGroup;
                            ChipGroup chipGroup = (ChipGroup) ViewBindings.findChildViewById(view, i);
                            if (chipGroup != null) {
                                i = ViewIds.iconImage;
                                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                                if (appCompatImageView != null) {
                                    // The ListItemWidget comes from the ratingListItem id and is
                                    // stored in listItem.
                                    i = ViewIds.ratingListItem;
                                    ListItemWidget listItemWidget = (ListItemWidget) ViewBindings.findChildViewById(view, i);
                                    if (listItemWidget != null) {
                                        // Seven LinearLayout lookups start here. Their results go
                                        // to constLayout, finalLayout, superLayout, throwLayout,
                                        // whileLayout, importLayout and nativeLayout in that
                                        // order.
                                        i = ViewIds.constLayout;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (linearLayout2 != null) {
                                            i = ViewIds.finalLayout;
                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                            if (linearLayout3 != null) {
                                                i = ViewIds.superLayout;
                                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                if (linearLayout4 != null) {
                                                    i = ViewIds.throwLayout;
                                                    LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                    if (linearLayout5 != null) {
                                                        i = ViewIds.whileLayout;
                                                        LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                        if (linearLayout6 != null) {
                                                            i = ViewIds.importLayout;
                                                            LinearLayout linearLayout7 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                            if (linearLayout7 != null) {
                                                                i = ViewIds.nativeLayout;
                                                                LinearLayout linearLayout8 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                                if (linearLayout8 != null) {
                                                                    // findChildViewById searches each child's whole
                                                                    // subtree. Views nested at any depth below the root
                                                                    // are found, for example inside the scroll view
                                                                    // looked up next.
                                                                    i = ViewIds.ratingBar;
                                                                    RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(view, i);
                                                                    if (ratingBar != null) {
                                                                        i = ViewIds.scrollView;
                                                                        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(view, i);
                                                                        if (scrollView != null) {
                                                                            // The TextView lookups start here. Their results are
                                                                            // passed in this order as staticText, switchText,
                                                                            // throwsText, defaultText, extendsText, finallyText,
                                                                            // packageText, privateText, abstractText,
                                                                            // continueText, strictfpText, volatileText,
                                                                            // interfaceText, protectedText and transientText.
                                                                            i = ViewIds.staticText;
                                                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                                                            if (textView != null) {
                                                                                i = ViewIds.switchText;
                                                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                if (textView2 != null) {
                                                                                    i = ViewIds.throwsText;
                                                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                    if (textView3 != null) {
                                                                                        i = ViewIds.defaultText;
                                                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                        if (textView4 != null) {
                                                                                            i = ViewIds.extendsText;
                                                                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                            if (textView5 != null) {
                                                                                                i = ViewIds.finallyText;
                                                                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                if (textView6 != null) {
                                                                                                    i = ViewIds.packageText;
                                                                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                    if (textView7 != null) {
                                                                                                        i = ViewIds.privateText;
                                                                                                        TextView textView8 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                        if (textView8 != null) {
                                                                                                            i = ViewIds.abstractText;
                                                                                                            TextView textView9 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                            if (textView9 != null) {
                                                                                                                i = ViewIds.continueText;
                                                                                                                TextView textView10 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                if (textView10 != null) {
                                                                                                                    i = ViewIds.strictfpText;
                                                                                                                    TextView textView11 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                    if (textView11 != null) {
                                                                                                                        i = ViewIds.volatileText;
                                                                                                                        TextView textView12 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                        if (textView12 != null) {
                                                                                                                            i = ViewIds.interfaceText;
                                                                                                                            TextView textView13 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                            if (textView13 != null) {
                                                                                                                                i = ViewIds.protectedText;
                                                                                                                                TextView textView14 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                if (textView14 != null) {
                                                                                                                                    // This is the last lookup. Only when it succeeds
                                                                                                                                    // does bind return instead of throwing.
                                                                                                                                    i = ViewIds.transientText;
                                                                                                                                    TextView textView15 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                                                                                    if (textView15 != null) {
                                                                                                                                        // linearLayout appears twice because the root fills
                                                                                                                                        // both root and headerLayout. The remaining
                                                                                                                                        // arguments follow the lookup order, which the
                                                                                                                                        // constructor's parameter order has to match.
                                                                                                                                        return new KeywordListBinding(linearLayout, linearLayout, button, buttonWaiting, button2, tipButton, tipButton2, chipGroup, appCompatImageView, listItemWidget, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, ratingBar, scrollView, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13, textView14, textView15);
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its full resource name for the message. Example:
        // every view except switchText is present, so i equals ViewIds.switchText here and the
        // message names it. The thrown type is NullPointerException, so a catch for a different
        // exception type will not see it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
