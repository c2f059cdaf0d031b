/*
 * Binds a large keyboard layout that the caller has already inflated. bind takes its root view,
 * looks up fifty-nine child views by id in a fixed order, and casts each to its declared class. It
 * then passes them, with the root as a LinearLayout, to a private constructor that stores them in
 * public final fields. The first absent id aborts binding with a NullPointerException naming that
 * resource, and a view of an unexpected class fails its cast with ClassCastException. The root is
 * exposed twice, through getRoot and through rootLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lime.taxi.key.lib.ngui.widgets.AutoNumberWidget;
import lime.taxi.key.lib.utils.ImageViewAuto;

import resources.ViewIds;

/**
 * Instances are created only by bind, because the constructor is private. No field is reassigned
 * afterwards, so a binding keeps pointing at the same views for its whole life.
 */
public final class KeywordKeyboardBinding implements ViewBinding {
  /**
   * Private and read through getRoot. It refers to the same object as rootLayout, because bind
   * casts the one root view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as AutoNumberWidget, so the cast in bind needs the view at its id to be that class or
   * a subclass. secondNumberWidget has the same type but its own id.
   */
  @NonNull
  public final AutoNumberWidget firstNumberWidget;

  /**
   * Not looked up by id: bind casts the root view itself into this field. rootLayout and getRoot
   * therefore return one object, and changes through either affect the same layout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final FrameLayout firstFrame;

  @NonNull
  public final FrameLayout secondFrame;

  /**
   * Must be an ImageViewAuto at its id; a plain ImageView there compiles fine yet fails the cast
   * when bind runs.
   */
  @NonNull
  public final ImageViewAuto autoImage;

  @NonNull
  public final CardView card;

  /**
   * firstImage to thirdImage are typed as ImageView, so the views at their ids may be any
   * ImageView subclass. compatImage is narrower: its cast requires AppCompatImageView or a
   * subclass.
   */
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final AppCompatImageView compatImage;

  /**
   * The twenty-one LinearLayout fields are numbered in lookup order, but the numbering skips
   * thirdFrame, which bind finds between fifteenthLayout and sixteenthLayout. The constructor
   * parameters follow the same order.
   */
  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final LinearLayout fourthLayout;

  @NonNull
  public final LinearLayout fifthLayout;

  @NonNull
  public final LinearLayout sixthLayout;

  @NonNull
  public final LinearLayout seventhLayout;

  @NonNull
  public final LinearLayout eighthLayout;

  @NonNull
  public final LinearLayout ninthLayout;

  @NonNull
  public final LinearLayout tenthLayout;

  @NonNull
  public final LinearLayout eleventhLayout;

  @NonNull
  public final LinearLayout twelfthLayout;

  @NonNull
  public final LinearLayout thirteenthLayout;

  @NonNull
  public final LinearLayout fourteenthLayout;

  @NonNull
  public final LinearLayout fifteenthLayout;

  @NonNull
  public final FrameLayout thirdFrame;

  @NonNull
  public final LinearLayout sixteenthLayout;

  @NonNull
  public final LinearLayout seventeenthLayout;

  @NonNull
  public final LinearLayout eighteenthLayout;

  @NonNull
  public final LinearLayout nineteenthLayout;

  @NonNull
  public final LinearLayout twentiethLayout;

  @NonNull
  public final LinearLayout twentyFirstLayout;

  @NonNull
  public final AutoNumberWidget secondNumberWidget;

  /**
   * progressBar, scrollView and switchCompat are each found after secondNumberWidget and before
   * any text field, so an absent one is reported before any missing text view.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final SwitchCompat switchCompat;

  /**
   * Twenty-four TextView fields. Because the cast accepts subclasses, a Button or EditText at one
   * of these ids would still bind here.
   */
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final TextView seventhText;

  @NonNull
  public final TextView eighthText;

  @NonNull
  public final TextView ninthText;

  @NonNull
  public final TextView tenthText;

  @NonNull
  public final TextView eleventhText;

  @NonNull
  public final TextView twelfthText;

  @NonNull
  public final TextView thirteenthText;

  @NonNull
  public final TextView fourteenthText;

  @NonNull
  public final TextView fifteenthText;

  @NonNull
  public final TextView sixteenthText;

  @NonNull
  public final TextView seventeenthText;

  @NonNull
  public final TextView eighteenthText;

  @NonNull
  public final TextView nineteenthText;

  @NonNull
  public final TextView twentiethText;

  @NonNull
  public final TextView twentyFirstText;

  @NonNull
  public final TextView twentySecondText;

  @NonNull
  public final TextView twentyThirdText;

  @NonNull
  public final TextView twentyFourthText;

  /**
   * Takes sixty-one arguments positionally, and most parameters share a type with their
   * neighbours. Swapping two LinearLayout or TextView arguments in the call from bind still
   * compiles and binds the wrong views without any error.
   */
  private KeywordKeyboardBinding(@NonNull LinearLayout rootView,
      @NonNull AutoNumberWidget firstNumberWidget, @NonNull LinearLayout rootLayout,
      @NonNull FrameLayout firstFrame, @NonNull FrameLayout secondFrame,
      @NonNull ImageViewAuto autoImage, @NonNull CardView card, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull AppCompatImageView compatImage, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout secondLayout, @NonNull LinearLayout thirdLayout,
      @NonNull LinearLayout fourthLayout, @NonNull LinearLayout fifthLayout,
      @NonNull LinearLayout sixthLayout, @NonNull LinearLayout seventhLayout,
      @NonNull LinearLayout eighthLayout, @NonNull LinearLayout ninthLayout,
      @NonNull LinearLayout tenthLayout, @NonNull LinearLayout eleventhLayout,
      @NonNull LinearLayout twelfthLayout, @NonNull LinearLayout thirteenthLayout,
      @NonNull LinearLayout fourteenthLayout, @NonNull LinearLayout fifteenthLayout,
      @NonNull FrameLayout thirdFrame, @NonNull LinearLayout sixteenthLayout,
      @NonNull LinearLayout seventeenthLayout, @NonNull LinearLayout eighteenthLayout,
      @NonNull LinearLayout nineteenthLayout, @NonNull LinearLayout twentiethLayout,
      @NonNull LinearLayout twentyFirstLayout, @NonNull AutoNumberWidget secondNumberWidget,
      @NonNull ProgressBar progressBar, @NonNull NestedScrollView scrollView,
      @NonNull SwitchCompat switchCompat, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText,
      @NonNull TextView fifthText, @NonNull TextView sixthText, @NonNull TextView seventhText,
      @NonNull TextView eighthText, @NonNull TextView ninthText, @NonNull TextView tenthText,
      @NonNull TextView eleventhText, @NonNull TextView twelfthText,
      @NonNull TextView thirteenthText, @NonNull TextView fourteenthText,
      @NonNull TextView fifteenthText, @NonNull TextView sixteenthText,
      @NonNull TextView seventeenthText, @NonNull TextView eighteenthText,
      @NonNull TextView nineteenthText, @NonNull TextView twentiethText,
      @NonNull TextView twentyFirstText, @NonNull TextView twentySecondText,
      @NonNull TextView twentyThirdText, @NonNull TextView twentyFourthText) {
    // Each parameter goes into the field of the same name; all fields are final, so this is the
    // only place they are set.
    this.rootView = rootView;
    this.firstNumberWidget = firstNumberWidget;
    this.rootLayout = rootLayout;
    this.firstFrame = firstFrame;
    this.secondFrame = secondFrame;
    this.autoImage = autoImage;
    this.card = card;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.compatImage = compatImage;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.fifthLayout = fifthLayout;
    this.sixthLayout = sixthLayout;
    this.seventhLayout = seventhLayout;
    this.eighthLayout = eighthLayout;
    this.ninthLayout = ninthLayout;
    this.tenthLayout = tenthLayout;
    this.eleventhLayout = eleventhLayout;
    this.twelfthLayout = twelfthLayout;
    this.thirteenthLayout = thirteenthLayout;
    this.fourteenthLayout = fourteenthLayout;
    this.fifteenthLayout = fifteenthLayout;
    this.thirdFrame = thirdFrame;
    this.sixteenthLayout = sixteenthLayout;
    this.seventeenthLayout = seventeenthLayout;
    this.eighteenthLayout = eighteenthLayout;
    this.nineteenthLayout = nineteenthLayout;
    this.twentiethLayout = twentiethLayout;
    this.twentyFirstLayout = twentyFirstLayout;
    this.secondNumberWidget = secondNumberWidget;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.switchCompat = switchCompat;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.tenthText = tenthText;
    this.eleventhText = eleventhText;
    this.twelfthText = twelfthText;
    this.thirteenthText = thirteenthText;
    this.fourteenthText = fourteenthText;
    this.fifteenthText = fifteenthText;
    this.sixteenthText = sixteenthText;
    this.seventeenthText = seventeenthText;
    this.eighteenthText = eighteenthText;
    this.nineteenthText = nineteenthText;
    this.twentiethText = twentiethText;
    this.twentyFirstText = twentyFirstText;
    this.twentySecondText = twentySecondText;
    this.twentyThirdText = twentyThirdText;
    this.twentyFourthText = twentyFourthText;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, which the cast in bind has already
   * checked, so callers need no cast of their own.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects a view already inflated from the matching layout, since this class has no inflate
   * method. Lookups run from firstNumberWidget to twentyFourthText and stop at the first failure,
   * so at most one missing id is reported per call; supplying it may reveal the next.
   */
  @NonNull
  public static KeywordKeyboardBinding bind(@NonNull View rootView) {
    // Written just before every lookup, so it holds the id of the view being sought; the code
    // after the labelled block relies on that when it builds the error.
    int id;
    // A missing view leaves the block with its id kept for the error below.
    missingId: {
      // If this first lookup fails, the error names keyboardFirstNumberWidget's resource and no
      // other view is checked.
      id = ViewIds.keyboardFirstNumberWidget;
      AutoNumberWidget firstNumberWidget = (AutoNumberWidget) ViewBindings.findChildViewById(rootView, id);
      if (firstNumberWidget == null) {
        break missingId;
      }

      // Casting here, right after the first lookup, means a root that is not a LinearLayout throws
      // ClassCastException as soon as firstNumberWidget is found, before any other id is checked.
      // For example, a tree lacking both a LinearLayout root and keyboardCard reports the failed
      // cast, not the missing card.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // The two frames found here are distinct from thirdFrame, which is sought much later among
      // the layouts.
      id = ViewIds.keyboardFirstFrame;
      FrameLayout firstFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstFrame == null) {
        break missingId;
      }

      id = ViewIds.keyboardSecondFrame;
      FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondFrame == null) {
        break missingId;
      }

      id = ViewIds.keyboardAutoImage;
      ImageViewAuto autoImage = (ImageViewAuto) ViewBindings.findChildViewById(rootView, id);
      if (autoImage == null) {
        break missingId;
      }

      id = ViewIds.keyboardCard;
      CardView card = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ViewIds.keyboardFirstImage;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = ViewIds.keyboardSecondImage;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ViewIds.keyboardThirdImage;
      ImageView thirdImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      // A plain ImageView at keyboardCompatImage makes the ClassCastException escape bind, rather
      // than the missing-view error built below.
      id = ViewIds.keyboardCompatImage;
      AppCompatImageView compatImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (compatImage == null) {
        break missingId;
      }

      // The fifteen layouts looked up from here on are all LinearLayout, so each check differs
      // only in its id and variable. A block copied without changing both would bind one view into
      // two fields.
      id = ViewIds.keyboardFirstLayout;
      LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardSecondLayout;
      LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardThirdLayout;
      LinearLayout thirdLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardFourthLayout;
      LinearLayout fourthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardFifthLayout;
      LinearLayout fifthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardSixthLayout;
      LinearLayout sixthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardSeventhLayout;
      LinearLayout seventhLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (seventhLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardEighthLayout;
      LinearLayout eighthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (eighthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardNinthLayout;
      LinearLayout ninthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ninthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardTenthLayout;
      LinearLayout tenthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tenthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardEleventhLayout;
      LinearLayout eleventhLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (eleventhLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardTwelfthLayout;
      LinearLayout twelfthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (twelfthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardThirteenthLayout;
      LinearLayout thirteenthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirteenthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardFourteenthLayout;
      LinearLayout fourteenthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fourteenthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardFifteenthLayout;
      LinearLayout fifteenthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fifteenthLayout == null) {
        break missingId;
      }

      // thirdFrame breaks the run of layouts. It must stay the twenty-seventh argument in the
      // constructor call, counting rootView, to match the parameter list.
      id = ViewIds.keyboardThirdFrame;
      FrameLayout thirdFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdFrame == null) {
        break missingId;
      }

      // Layout numbering resumes at sixteen after thirdFrame, so sixteenthLayout through
      // twentyFirstLayout are the six layouts found after the third frame.
      id = ViewIds.keyboardSixteenthLayout;
      LinearLayout sixteenthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sixteenthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardSeventeenthLayout;
      LinearLayout seventeenthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (seventeenthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardEighteenthLayout;
      LinearLayout eighteenthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (eighteenthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardNineteenthLayout;
      LinearLayout nineteenthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nineteenthLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardTwentiethLayout;
      LinearLayout twentiethLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (twentiethLayout == null) {
        break missingId;
      }

      id = ViewIds.keyboardTwentyFirstLayout;
      LinearLayout twentyFirstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (twentyFirstLayout == null) {
        break missingId;
      }

      // A second AutoNumberWidget under its own id, and both widgets must be present. The two are
      // told apart only by id, so swapping their ids in the layout would swap the fields without
      // any error.
      id = ViewIds.keyboardSecondNumberWidget;
      AutoNumberWidget secondNumberWidget = (AutoNumberWidget) ViewBindings.findChildViewById(rootView, id);
      if (secondNumberWidget == null) {
        break missingId;
      }

      id = ViewIds.keyboardProgressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast needs the view at keyboardScrollView to be a NestedScrollView; a framework
      // ScrollView there throws ClassCastException, since NestedScrollView does not extend it.
      id = ViewIds.keyboardScrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // A framework Switch at this id would fail the cast, because SwitchCompat and Switch both
      // extend CompoundButton and neither extends the other.
      id = ViewIds.keyboardSwitch;
      SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switchCompat == null) {
        break missingId;
      }

      // The twenty-four text lookups that follow run last, so a missing text view is reported only
      // after every layout, frame, image and widget above has been found.
      id = ViewIds.keyboardFirstText;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.keyboardSecondText;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIds.keyboardThirdText;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = ViewIds.keyboardFourthText;
      TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardFifthText;
      TextView fifthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardSixthText;
      TextView sixthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardSeventhText;
      TextView seventhText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seventhText == null) {
        break missingId;
      }

      id = ViewIds.keyboardEighthText;
      TextView eighthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (eighthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardNinthText;
      TextView ninthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ninthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardTenthText;
      TextView tenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tenthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardEleventhText;
      TextView eleventhText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (eleventhText == null) {
        break missingId;
      }

      id = ViewIds.keyboardTwelfthText;
      TextView twelfthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (twelfthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardThirteenthText;
      TextView thirteenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirteenthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardFourteenthText;
      TextView fourteenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourteenthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardFifteenthText;
      TextView fifteenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fifteenthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardSixteenthText;
      TextView sixteenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sixteenthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardSeventeenthText;
      TextView seventeenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seventeenthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardEighteenthText;
      TextView eighteenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (eighteenthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardNineteenthText;
      TextView nineteenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nineteenthText == null) {
        break missingId;
      }

      id = ViewIds.keyboardTwentiethText;
      TextView twentiethText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (twentiethText == null) {
        break missingId;
      }

      id = ViewIds.keyboardTwentyFirstText;
      TextView twentyFirstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (twentyFirstText == null) {
        break missingId;
      }

      id = ViewIds.keyboardTwentySecondText;
      TextView twentySecondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (twentySecondText == null) {
        break missingId;
      }

      id = ViewIds.keyboardTwentyThirdText;
      TextView twentyThirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (twentyThirdText == null) {
        break missingId;
      }

      // The last lookup; once it succeeds the block returns, and the error code below is never
      // reached.
      id = ViewIds.keyboardTwentyFourthText;
      TextView twentyFourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (twentyFourthText == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. rootView is cast again, but
      // the same cast already succeeded when rootLayout was assigned, so this one cannot fail.
      return new KeywordKeyboardBinding((LinearLayout) rootView, firstNumberWidget, rootLayout,
          firstFrame, secondFrame, autoImage, card, firstImage, secondImage, thirdImage,
          compatImage, firstLayout, secondLayout, thirdLayout, fourthLayout, fifthLayout,
          sixthLayout, seventhLayout, eighthLayout, ninthLayout, tenthLayout, eleventhLayout,
          twelfthLayout, thirteenthLayout, fourteenthLayout, fifteenthLayout, thirdFrame,
          sixteenthLayout, seventeenthLayout, eighteenthLayout, nineteenthLayout, twentiethLayout,
          twentyFirstLayout, secondNumberWidget, progressBar, scrollView, switchCompat, firstText,
          secondText, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText,
          ninthText, tenthText, eleventhText, twelfthText, thirteenthText, fourteenthText,
          fifteenthText, sixteenthText, seventeenthText, eighteenthText, nineteenthText,
          twentiethText, twentyFirstText, twentySecondText, twentyThirdText, twentyFourthText);
    }
    // getResourceName returns the id's package:type/entry form, so the exception message carries a
    // readable name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
