/*
 * Binds an existing view whose root is a LinearLayout to typed references for a card. The card
 * holds a custom number widget, an image, five row layouts, a rating bar and five text views.
 * Unlike most binding classes here it has no inflate method, so the caller must already have the
 * view before calling bind. bind looks up the fourteen children in declaration order and either
 * returns a binding with all of them set or throws NullPointerException naming the first id that
 * was absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;

import lime.taxi.key.lib.ngui.widgets.AutoNumberWidget;
import lime.taxi.key.lib.utils.ImageViewAuto;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.ViewIds;

public final class AutoNumberCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoNumberWidget numberWidget;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageViewAuto imageView;

  @NonNull
  public final LinearLayout rowFirst;

  @NonNull
  public final LinearLayout rowSecond;

  @NonNull
  public final LinearLayout rowThird;

  @NonNull
  public final LinearLayout rowFourth;

  @NonNull
  public final LinearLayout rowFifth;

  @NonNull
  public final AppCompatRatingBar ratingBar;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final TextView textTwo;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textFour;

  @NonNull
  public final TextView textFive;

  private AutoNumberCardBinding(@NonNull LinearLayout rootView,
      @NonNull AutoNumberWidget numberWidget, @NonNull CardView cardView,
      @NonNull ImageViewAuto imageView, @NonNull LinearLayout rowFirst,
      @NonNull LinearLayout rowSecond, @NonNull LinearLayout rowThird,
      @NonNull LinearLayout rowFourth, @NonNull LinearLayout rowFifth,
      @NonNull AppCompatRatingBar ratingBar, @NonNull TextView textOne,
      @NonNull TextView textTwo, @NonNull TextView textThree, @NonNull TextView textFour,
      @NonNull TextView textFive) {
    this.rootView = rootView;
    this.numberWidget = numberWidget;
    this.cardView = cardView;
    this.imageView = imageView;
    this.rowFirst = rowFirst;
    this.rowSecond = rowSecond;
    this.rowThird = rowThird;
    this.rowFourth = rowFourth;
    this.rowFifth = rowFifth;
    this.ratingBar = ratingBar;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoNumberCardBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress so that, after a break, the error message names
    // exactly the view that was not found.
    int id;
    // A normal run ends in the return inside this labeled block, and any break jumps past that
    // return to the throw, so the code after the block runs only on failure.
    missingId: {
      // Lookup order matters for diagnostics: if both autoNumber and autoCard were absent, only
      // autoNumber would appear in the exception message, because the block exits at the first
      // null.
      id = ViewIds.autoNumber;
      AutoNumberWidget numberWidget = ViewBindings.findChildViewById(rootView, id);
      if (numberWidget == null) {
        break missingId;
      }

      id = ViewIds.autoCard;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ViewIds.autoImage;
      ImageViewAuto imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.autoRowFirst;
      LinearLayout rowFirst = ViewBindings.findChildViewById(rootView, id);
      if (rowFirst == null) {
        break missingId;
      }

      id = ViewIds.autoRowSecond;
      LinearLayout rowSecond = ViewBindings.findChildViewById(rootView, id);
      if (rowSecond == null) {
        break missingId;
      }

      id = ViewIds.autoRowThird;
      LinearLayout rowThird = ViewBindings.findChildViewById(rootView, id);
      if (rowThird == null) {
        break missingId;
      }

      id = ViewIds.autoRowFourth;
      LinearLayout rowFourth = ViewBindings.findChildViewById(rootView, id);
      if (rowFourth == null) {
        break missingId;
      }

      id = ViewIds.autoRowFifth;
      LinearLayout rowFifth = ViewBindings.findChildViewById(rootView, id);
      if (rowFifth == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view of another type under this id fails with
      // ClassCastException at this assignment instead of being treated as missing.
      id = ViewIds.autoRating;
      AppCompatRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = ViewIds.autoTextOne;
      TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = ViewIds.autoTextTwo;
      TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = ViewIds.autoTextThree;
      TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      id = ViewIds.autoTextFour;
      TextView textFour = ViewBindings.findChildViewById(rootView, id);
      if (textFour == null) {
        break missingId;
      }

      id = ViewIds.autoTextFive;
      TextView textFive = ViewBindings.findChildViewById(rootView, id);
      if (textFive == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a LinearLayout is only detected after
      // all fourteen children have been found.
      return new AutoNumberCardBinding((LinearLayout) rootView, numberWidget, cardView, imageView,
          rowFirst, rowSecond, rowThird, rowFourth, rowFifth, ratingBar, textOne, textTwo,
          textThree, textFour, textFive);
    }
    // Reached only through a break; converts the failing id to its resource name, and
    // getResourceName itself throws Resources.NotFoundException for an id that has no resource
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
