/*
 * Turns an inflated order_progress_on_map tree into typed, non-null references to its views, and
 * fails fast with a NullPointerException that names the first required id it cannot find. inflate
 * builds the tree and hands its root to bind. bind looks up each top-level view beneath that root
 * and passes each section's view to that section's nested binding, whose own bind repeats the same
 * pattern beneath it. Every binding keeps its root and views in final fields set once by a private
 * constructor, so a binding object exists only after all of its lookups and casts have succeeded.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import app.ui.binding.AutoNumberCardBinding;
import app.ui.binding.ItemDetailBinding;
import lime.taxi.key.lib.ngui.ListItemWidget;
import lime.taxi.key.lib.ngui.widgets.AlertMessageWidget;
import lime.taxi.key.lib.ngui.widgets.AutoNumberWidget;
import lime.taxi.key.lib.ngui.widgets.ButtonTips;
import lime.taxi.key.lib.ngui.widgets.ButtonWaiting;
import lime.taxi.key.lib.ngui.widgets.ButtonWaitingBorderless;

import res.R;

/**
 * Binds the order_progress_on_map layout of frmOrderProgressOnMap: over the map the alert widget,
 * the tips and speed-search buttons and the blackout; at the bottom the order stages' sections.
 * Each section is the binding of its own subtree: headerSection (the arrived car with its
 * buttons, OrderProgressAutoConfirm), actionSection (the trip's figures while it is paid
 * automatically, the item_detail include), bodySection holding bottomSheetCheckTrip (the trip's
 * check, payment and rating) and footerSection (the order sheet with its peek area).
 */
public final class OrderProgressOnMapBinding implements ViewBinding {
  /**
   * Stored as CoordinatorLayout because bind casts the view it is given to that class, but only
   * after every lookup has succeeded; a layout with another root class throws ClassCastException
   * there, not the missing-view exception.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Bound before any other top-level view is looked up, so a view missing inside the header throws
   * from HeaderSectionBinding.bind naming the inner id, even when later top-level ids are missing
   * as well.
   */
  @NonNull
  public final HeaderSectionBinding headerSection;

  /**
   * The public final fields are the binding's whole interface: the constructor sets each one once,
   * none is reassigned, and none is null, because bind constructs only after each lookup has
   * returned a view.
   */
  @NonNull
  public final AlertMessageWidget alertWidget;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final ButtonTips tipsButton;

  @NonNull
  public final Button btnSpeedSearch;

  @NonNull
  public final LinearLayout llBlackout;

  /**
   * Typed as the include's binding rather than as a view; the outer bind only checks that some
   * view carries the actionSection id, and ItemDetailBinding.bind decides what must exist inside
   * it.
   */
  @NonNull
  public final ItemDetailBinding actionSection;

  /**
   * Holds only the FrameLayout itself; the check-trip sheet inside it is bound into
   * bottomSheetCheckTrip by a lookup that starts from the screen root, not from this section.
   */
  @NonNull
  public final BodySectionBinding bodySection;

  /**
   * Reached directly from the screen binding, so callers need not go through bodySection, which
   * exposes no child views at all.
   */
  @NonNull
  public final BottomSheetCheckTripBinding bottomSheetCheckTrip;

  /**
   * Its nested binding carries the largest set of required views on the screen, so a mismatch
   * anywhere in that sheet fails the whole screen binding.
   */
  @NonNull
  public final FooterSectionBinding footerSection;

  /**
   * Private, so instances come only from inflate or bind; it stores its arguments without checking
   * them and relies on bind having verified each one.
   */
  private OrderProgressOnMapBinding(@NonNull CoordinatorLayout rootView,
      @NonNull HeaderSectionBinding headerSection,
      @NonNull AlertMessageWidget alertWidget,
      @NonNull LinearLayout secondLayout,
      @NonNull ButtonTips tipsButton,
      @NonNull Button btnSpeedSearch,
      @NonNull LinearLayout llBlackout,
      @NonNull ItemDetailBinding actionSection,
      @NonNull BodySectionBinding bodySection,
      @NonNull BottomSheetCheckTripBinding bottomSheetCheckTrip,
      @NonNull FooterSectionBinding footerSection) {
    this.rootView = rootView;
    this.headerSection = headerSection;
    this.alertWidget = alertWidget;
    this.secondLayout = secondLayout;
    this.tipsButton = tipsButton;
    this.btnSpeedSearch = btnSpeedSearch;
    this.llBlackout = llBlackout;
    this.actionSection = actionSection;
    this.bodySection = bodySection;
    this.bottomSheetCheckTrip = bottomSheetCheckTrip;
    this.footerSection = footerSection;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower CoordinatorLayout return type, so callers get
   * the root without a cast; it is the same view that was inflated or handed to bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates and binds in one call; addView runs before bind, so when attachToParent is true and a
   * required view is missing, the exception leaves the inflated tree already added to parent.
   */
  @NonNull
  public static OrderProgressOnMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and added by hand. A true flag with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.order_progress_on_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated root itself is passed on, so the layout's root element must be the
    // CoordinatorLayout that bind casts to.
    return bind(root);
  }

  /**
   * Also accepts a tree inflated elsewhere; lookups search only the descendants of rootView, so a
   * rootView that is not a ViewGroup finds nothing and fails on the first id.
   */
  @NonNull
  public static OrderProgressOnMapBinding bind(@NonNull View rootView) {
    // On a null lookup, id still holds the id that failed, which names the view in the exception.
    int id;
    // The labelled block replaces early returns: every failed lookup breaks to the single throw
    // after the block, and the block can be left no other way because it ends in a return.
    missingId: {
      // The sections are found as plain views and wrapped by their own binding's bind, which
      // searches only beneath the section; so the sections may reuse ids (both sheets have a
      // bottomSheet).
      id = R.id.headerSection;
      // findChildViewById asks each child of rootView in turn to find the id in that child's
      // subtree, so the match may sit at any depth, and the first child holding it wins.
      View headerSectionView = ViewBindings.findChildViewById(rootView, id);
      if (headerSectionView == null) {
        break missingId;
      }
      // A failure inside the header throws from this call with the header's inner id; the outer id
      // variable is then never read.
      HeaderSectionBinding headerSection = HeaderSectionBinding.bind(headerSectionView);

      id = R.id.alertWidget;
      // The lookup's result is cast to the variable's type by an unchecked generic cast, so a view
      // of an unrelated class under this id throws ClassCastException at the assignment instead of
      // breaking to the missing-id throw.
      AlertMessageWidget alertWidget = ViewBindings.findChildViewById(rootView, id);
      if (alertWidget == null) {
        break missingId;
      }

      // The lookups do not depend on each other; their order only decides which id the exception
      // names when several views are missing at once.
      id = R.id.secondLayout;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.tipsButton;
      ButtonTips tipsButton = ViewBindings.findChildViewById(rootView, id);
      if (tipsButton == null) {
        break missingId;
      }

      id = R.id.btnSpeedSearch;
      // A plain Button is required, and since the cast accepts subclasses, any Button subclass in
      // the layout also passes this lookup.
      Button btnSpeedSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedSearch == null) {
        break missingId;
      }

      id = R.id.llBlackout;
      LinearLayout llBlackout = ViewBindings.findChildViewById(rootView, id);
      if (llBlackout == null) {
        break missingId;
      }

      id = R.id.actionSection;
      // Found as a plain View, so the outer bind places no class requirement on the root of the
      // include.
      View actionSectionView = ViewBindings.findChildViewById(rootView, id);
      if (actionSectionView == null) {
        break missingId;
      }
      ItemDetailBinding actionSection = ItemDetailBinding.bind(actionSectionView);

      id = R.id.bodySection;
      View bodySectionView = ViewBindings.findChildViewById(rootView, id);
      if (bodySectionView == null) {
        break missingId;
      }
      // BodySectionBinding.bind performs no lookup and only casts, so a body section that is not a
      // FrameLayout throws ClassCastException here instead of the missing-view exception.
      BodySectionBinding bodySection = BodySectionBinding.bind(bodySectionView);

      id = R.id.bottomSheetCheckTrip;
      // Searched from the screen root rather than from bodySection, so it is found at any depth,
      // including inside the body container.
      View bottomSheetCheckTripView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetCheckTripView == null) {
        break missingId;
      }
      // If any of the sheet's 28 required views is absent, this call throws and names that view's
      // id, before the footer is even looked up.
      BottomSheetCheckTripBinding bottomSheetCheckTrip =
          BottomSheetCheckTripBinding.bind(bottomSheetCheckTripView);

      id = R.id.footerSection;
      // The footer is looked up last, so its many required views are checked only after every
      // other section has bound.
      View footerSectionView = ViewBindings.findChildViewById(rootView, id);
      if (footerSectionView == null) {
        break missingId;
      }
      FooterSectionBinding footerSection = FooterSectionBinding.bind(footerSectionView);

      // Reached only when all ten top-level lookups and the five nested binds have succeeded; the
      // root cast here is the last check bind makes.
      return new OrderProgressOnMapBinding((CoordinatorLayout) rootView, headerSection, alertWidget,
          secondLayout, tipsButton, btnSpeedSearch, llBlackout, actionSection, bodySection,
          bottomSheetCheckTrip, footerSection);
    }
    // Reached only through a break, when id holds the first id that failed; getResourceName turns
    // it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so inflate and bind declare no throws clause; nothing here
    // catches it, and no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /** The arrived car (the auto_number_card include) with the approve, cancel and header buttons. */
  public static final class HeaderSectionBinding implements ViewBinding {
    /**
     * Cast from the section view at the end of bind, so the header's root in the layout must be a
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A nested binding for the auto_number_card include; its bind runs before the three button
     * lookups, so its own missing views are reported first.
     */
    @NonNull
    public final AutoNumberCardBinding headerContent;

    /**
     * Three buttons of two classes: this one must be a ButtonWaitingBorderless and the other two
     * ButtonWaiting, each checked by the cast in the typed lookup.
     */
    @NonNull
    public final ButtonWaitingBorderless primaryButton;

    @NonNull
    public final ButtonWaiting secondaryButton;

    @NonNull
    public final ButtonWaiting headerButton;

    /**
     * Private and unchecked like the outer constructor; only the header's bind calls it.
     */
    private HeaderSectionBinding(@NonNull LinearLayout rootView,
        @NonNull AutoNumberCardBinding headerContent,
        @NonNull ButtonWaitingBorderless primaryButton,
        @NonNull ButtonWaiting secondaryButton,
        @NonNull ButtonWaiting headerButton) {
      this.rootView = rootView;
      this.headerContent = headerContent;
      this.primaryButton = primaryButton;
      this.secondaryButton = secondaryButton;
      this.headerButton = headerButton;
    }

    /**
     * Narrowed to LinearLayout; it returns the same view that was passed to bind.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    /**
     * Same pattern as the outer bind, limited to the subtree of the view it is given: four
     * required lookups, one shared throw, then the cast of that view to LinearLayout.
     */
    @NonNull
    public static HeaderSectionBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        // The car card is the auto_number_card include, bound by its own binding.
        id = R.id.headerContent;
        View headerContentView = ViewBindings.findChildViewById(rootView, id);
        if (headerContentView == null) {
          break missingId;
        }
        AutoNumberCardBinding headerContent = AutoNumberCardBinding.bind(headerContentView);

        id = R.id.primaryButton;
        ButtonWaitingBorderless primaryButton = ViewBindings.findChildViewById(rootView, id);
        if (primaryButton == null) {
          break missingId;
        }

        id = R.id.secondaryButton;
        ButtonWaiting secondaryButton = ViewBindings.findChildViewById(rootView, id);
        if (secondaryButton == null) {
          break missingId;
        }

        id = R.id.headerButton;
        ButtonWaiting headerButton = ViewBindings.findChildViewById(rootView, id);
        if (headerButton == null) {
          break missingId;
        }

        // Built only after all four lookups returned views; the LinearLayout cast is the last
        // check.
        return new HeaderSectionBinding((LinearLayout) rootView, headerContent, primaryButton,
            secondaryButton, headerButton);
      }
      // Names the header's inner id, so a message from here points into the header section rather
      // than to the outer headerSection id.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

  /** The container of the check-trip sheet; the stage shows and hides it as a whole. */
  public static final class BodySectionBinding implements ViewBinding {
    /**
     * This binding's only state: it exposes the container and none of its children.
     */
    @NonNull
    private final FrameLayout rootView;

    private BodySectionBinding(@NonNull FrameLayout rootView) {
      this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    /**
     * Binds nothing below the root and has no missing-id path; the cast is its only check, and on
     * success it always returns a new binding.
     */
    @NonNull
    public static BodySectionBinding bind(@NonNull View rootView) {
      return new BodySectionBinding((FrameLayout) rootView);
    }
  }

  /** The check-trip sheet: the trip's figures, the payment with tips, then the rating. */
  public static final class BottomSheetCheckTripBinding implements ViewBinding {
    /**
     * Must be a CoordinatorLayout in the layout; bind casts to it only after all 28 lookups
     * succeed.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Not the same view as footerSection.bottomSheet, although both come from one id, because each
     * was searched beneath its own section root.
     */
    @NonNull
    public final LinearLayout bottomSheet;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final LinearLayout llPaymentSuccess;

    @NonNull
    public final TextView tvPaymentSuccess;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvCost;

    @NonNull
    public final TextView tvBonusPay;

    @NonNull
    public final TextView tvBonusAcc;

    @NonNull
    public final TextView tvBonusBalance;

    @NonNull
    public final LinearLayout llCheckTrip;

    @NonNull
    public final LinearLayout llRating;

    @NonNull
    public final RatingBar ratingBar;

    @NonNull
    public final LinearLayout llLowRating;

    @NonNull
    public final TextView tvRateCaption;

    @NonNull
    public final TextView tvRateHint;

    @NonNull
    public final ChipGroup chipGroupTopics;

    @NonNull
    public final LinearLayout llInviteFriends;

    @NonNull
    public final ImageView ivInviteFriends;

    @NonNull
    public final TextView tvInviteFriends;

    @NonNull
    public final Button btnOK;

    @NonNull
    public final LinearLayout llWaitForPayment;

    @NonNull
    public final ListItemWidget liPayType;

    @NonNull
    public final LinearLayout llTips;

    @NonNull
    public final LinearLayout llTipButtons;

    /**
     * payButton is a ButtonWaiting while btnPayCash is a plain Button; each typed lookup requires
     * its class or a subclass of it.
     */
    @NonNull
    public final ButtonWaiting payButton;

    @NonNull
    public final Button btnPayCash;

    @NonNull
    public final TextView tvFooter;

    /**
     * Parameters follow the same order as the fields above and the lookups in bind, which keeps
     * the long positional call at the end of bind checkable by eye.
     */
    private BottomSheetCheckTripBinding(@NonNull CoordinatorLayout rootView,
        @NonNull LinearLayout bottomSheet,
        @NonNull TextView tvTitle,
        @NonNull LinearLayout llPaymentSuccess,
        @NonNull TextView tvPaymentSuccess,
        @NonNull TextView tvDistance,
        @NonNull TextView tvTime,
        @NonNull TextView tvCost,
        @NonNull TextView tvBonusPay,
        @NonNull TextView tvBonusAcc,
        @NonNull TextView tvBonusBalance,
        @NonNull LinearLayout llCheckTrip,
        @NonNull LinearLayout llRating,
        @NonNull RatingBar ratingBar,
        @NonNull LinearLayout llLowRating,
        @NonNull TextView tvRateCaption,
        @NonNull TextView tvRateHint,
        @NonNull ChipGroup chipGroupTopics,
        @NonNull LinearLayout llInviteFriends,
        @NonNull ImageView ivInviteFriends,
        @NonNull TextView tvInviteFriends,
        @NonNull Button btnOK,
        @NonNull LinearLayout llWaitForPayment,
        @NonNull ListItemWidget liPayType,
        @NonNull LinearLayout llTips,
        @NonNull LinearLayout llTipButtons,
        @NonNull ButtonWaiting payButton,
        @NonNull Button btnPayCash,
        @NonNull TextView tvFooter) {
      this.rootView = rootView;
      this.bottomSheet = bottomSheet;
      this.tvTitle = tvTitle;
      this.llPaymentSuccess = llPaymentSuccess;
      this.tvPaymentSuccess = tvPaymentSuccess;
      this.tvDistance = tvDistance;
      this.tvTime = tvTime;
      this.tvCost = tvCost;
      this.tvBonusPay = tvBonusPay;
      this.tvBonusAcc = tvBonusAcc;
      this.tvBonusBalance = tvBonusBalance;
      this.llCheckTrip = llCheckTrip;
      this.llRating = llRating;
      this.ratingBar = ratingBar;
      this.llLowRating = llLowRating;
      this.tvRateCaption = tvRateCaption;
      this.tvRateHint = tvRateHint;
      this.chipGroupTopics = chipGroupTopics;
      this.llInviteFriends = llInviteFriends;
      this.ivInviteFriends = ivInviteFriends;
      this.tvInviteFriends = tvInviteFriends;
      this.btnOK = btnOK;
      this.llWaitForPayment = llWaitForPayment;
      this.liPayType = liPayType;
      this.llTips = llTips;
      this.llTipButtons = llTipButtons;
      this.payButton = payButton;
      this.btnPayCash = btnPayCash;
      this.tvFooter = tvFooter;
    }

    /**
     * Narrowed to CoordinatorLayout; it returns the same view that was given to bind.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
      return rootView;
    }

    /**
     * Runs 28 required lookups beneath the sheet's root in the order below; the first one absent
     * is the id named in the exception, and the lookups after it are not run.
     */
    @NonNull
    public static BottomSheetCheckTripBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        // The first lookup, so a sheet root with no children, or one that is not a ViewGroup, is
        // reported as a missing bottomSheet.
        id = R.id.bottomSheet;
        LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
        if (bottomSheet == null) {
          break missingId;
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        id = R.id.llPaymentSuccess;
        LinearLayout llPaymentSuccess = ViewBindings.findChildViewById(rootView, id);
        if (llPaymentSuccess == null) {
          break missingId;
        }

        id = R.id.tvPaymentSuccess;
        TextView tvPaymentSuccess = ViewBindings.findChildViewById(rootView, id);
        if (tvPaymentSuccess == null) {
          break missingId;
        }

        // tvDistance, tvTime and tvCost are separate TextView lookups; swapping their ids in the
        // layout still binds without error, since all three share one class.
        id = R.id.tvDistance;
        TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
        if (tvDistance == null) {
          break missingId;
        }

        id = R.id.tvTime;
        TextView tvTime = ViewBindings.findChildViewById(rootView, id);
        if (tvTime == null) {
          break missingId;
        }

        id = R.id.tvCost;
        TextView tvCost = ViewBindings.findChildViewById(rootView, id);
        if (tvCost == null) {
          break missingId;
        }

        id = R.id.tvBonusPay;
        TextView tvBonusPay = ViewBindings.findChildViewById(rootView, id);
        if (tvBonusPay == null) {
          break missingId;
        }

        id = R.id.tvBonusAcc;
        TextView tvBonusAcc = ViewBindings.findChildViewById(rootView, id);
        if (tvBonusAcc == null) {
          break missingId;
        }

        id = R.id.tvBonusBalance;
        TextView tvBonusBalance = ViewBindings.findChildViewById(rootView, id);
        if (tvBonusBalance == null) {
          break missingId;
        }

        id = R.id.llCheckTrip;
        LinearLayout llCheckTrip = ViewBindings.findChildViewById(rootView, id);
        if (llCheckTrip == null) {
          break missingId;
        }

        id = R.id.llRating;
        LinearLayout llRating = ViewBindings.findChildViewById(rootView, id);
        if (llRating == null) {
          break missingId;
        }

        // Must be a RatingBar or a subclass; any other widget under this id throws
        // ClassCastException at this assignment.
        id = R.id.ratingBar;
        RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
        if (ratingBar == null) {
          break missingId;
        }

        id = R.id.llLowRating;
        LinearLayout llLowRating = ViewBindings.findChildViewById(rootView, id);
        if (llLowRating == null) {
          break missingId;
        }

        id = R.id.tvRateCaption;
        TextView tvRateCaption = ViewBindings.findChildViewById(rootView, id);
        if (tvRateCaption == null) {
          break missingId;
        }

        id = R.id.tvRateHint;
        TextView tvRateHint = ViewBindings.findChildViewById(rootView, id);
        if (tvRateHint == null) {
          break missingId;
        }

        // ChipGroup comes from the Material components library, so the sheet's layout must use
        // that class under this id.
        id = R.id.chipGroupTopics;
        ChipGroup chipGroupTopics = ViewBindings.findChildViewById(rootView, id);
        if (chipGroupTopics == null) {
          break missingId;
        }

        id = R.id.llInviteFriends;
        LinearLayout llInviteFriends = ViewBindings.findChildViewById(rootView, id);
        if (llInviteFriends == null) {
          break missingId;
        }

        id = R.id.ivInviteFriends;
        ImageView ivInviteFriends = ViewBindings.findChildViewById(rootView, id);
        if (ivInviteFriends == null) {
          break missingId;
        }

        id = R.id.tvInviteFriends;
        TextView tvInviteFriends = ViewBindings.findChildViewById(rootView, id);
        if (tvInviteFriends == null) {
          break missingId;
        }

        id = R.id.btnOK;
        Button btnOK = ViewBindings.findChildViewById(rootView, id);
        if (btnOK == null) {
          break missingId;
        }

        id = R.id.llWaitForPayment;
        LinearLayout llWaitForPayment = ViewBindings.findChildViewById(rootView, id);
        if (llWaitForPayment == null) {
          break missingId;
        }

        // liPayType must be a ListItemWidget; it is the only view of that class that the screen
        // binding reads.
        id = R.id.liPayType;
        ListItemWidget liPayType = ViewBindings.findChildViewById(rootView, id);
        if (liPayType == null) {
          break missingId;
        }

        id = R.id.llTips;
        LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
        if (llTips == null) {
          break missingId;
        }

        id = R.id.llTipButtons;
        LinearLayout llTipButtons = ViewBindings.findChildViewById(rootView, id);
        if (llTipButtons == null) {
          break missingId;
        }

        id = R.id.payButton;
        ButtonWaiting payButton = ViewBindings.findChildViewById(rootView, id);
        if (payButton == null) {
          break missingId;
        }

        id = R.id.btnPayCash;
        Button btnPayCash = ViewBindings.findChildViewById(rootView, id);
        if (btnPayCash == null) {
          break missingId;
        }

        // The sheet's last lookup; once it passes, all 28 views exist and only the root cast
        // remains.
        id = R.id.tvFooter;
        TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
        if (tvFooter == null) {
          break missingId;
        }

        // Each argument lands in the constructor parameter at the same position; with so many
        // TextView and LinearLayout parameters, a swapped pair would still compile and bind the
        // wrong views.
        return new BottomSheetCheckTripBinding((CoordinatorLayout) rootView, bottomSheet, tvTitle,
            llPaymentSuccess, tvPaymentSuccess, tvDistance, tvTime, tvCost, tvBonusPay, tvBonusAcc,
            tvBonusBalance, llCheckTrip, llRating, ratingBar, llLowRating, tvRateCaption,
            tvRateHint, chipGroupTopics, llInviteFriends, ivInviteFriends, tvInviteFriends, btnOK,
            llWaitForPayment, liPayType, llTips, llTipButtons, payButton, btnPayCash, tvFooter);
      }
      // Names the sheet's inner id, one of its own views, rather than the outer
      // bottomSheetCheckTrip id.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }

  /** The order sheet: the peek area with the stage's buttons, and the order's details below. */
  public static final class FooterSectionBinding implements ViewBinding {
    /**
     * Cast from the footer section view after all lookups, so the footer's root must be a
     * CoordinatorLayout, like the check-trip sheet's.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Typed only as View, so any widget class under anchorView passes the lookup; callers get
     * nothing beyond the View API.
     */
    @NonNull
    public final View anchorView;

    @NonNull
    public final LinearLayout bottomSheet;

    @NonNull
    public final FrameLayout frTopChevron;

    @NonNull
    public final ImageView ivChevron;

    @NonNull
    public final LinearLayout llPeek;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final LinearLayout footerContent;

    @NonNull
    public final LinearLayout footerContainer;

    @NonNull
    public final View footerDivider;

    @NonNull
    public final ImageView ivAuto;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView tvAutoModel;

    /**
     * Separate from plateNumberView below: both are AutoNumberWidget but come from different ids,
     * so they are different views and updating one leaves the other unchanged.
     */
    @NonNull
    public final AutoNumberWidget numberPlate;

    @NonNull
    public final LinearLayout containerLeft;

    @NonNull
    public final LinearLayout containerRight;

    @NonNull
    public final LinearLayout buttonContainer;

    /**
     * Typed as FrameLayout despite its name; a Button under this id would fail the cast, since
     * Button is not a FrameLayout.
     */
    @NonNull
    public final FrameLayout continueButton;

    /**
     * Like anchorView, typed only as View, so the layout may use any widget class under this id.
     */
    @NonNull
    public final View defaultButton;

    /**
     * NestedScrollView from androidx.core; a plain ScrollView under this id would fail the typed
     * lookup because it is not a NestedScrollView.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final LinearLayout llSearchInfoExpanded;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final LinearLayout addressContainer;

    @NonNull
    public final ImageView cancelReasonIcon;

    @NonNull
    public final TextView cancelReasonTitle;

    @NonNull
    public final TextView cancelReasonText;

    @NonNull
    public final LinearLayout arrivedContainer;

    @NonNull
    public final TextView arrivedText;

    @NonNull
    public final LinearLayout orderNumberContainer;

    @NonNull
    public final TextView orderNumberText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView optionText;

    @NonNull
    public final TextView tariffText;

    @NonNull
    public final LinearLayout llPaymentChange;

    @NonNull
    public final LinearLayout paymentContainer;

    @NonNull
    public final TextView paymentText;

    @NonNull
    public final TextView bonusText;

    /**
     * A plain Button, unlike the check sheet's payButton, which is a ButtonWaiting; the two are
     * separate views in separate sections.
     */
    @NonNull
    public final Button payByCardButton;

    @NonNull
    public final TextView costText;

    @NonNull
    public final TextView oldCostText;

    @NonNull
    public final TextView tvStrikeThrough;

    @NonNull
    public final ImageView fixedCostIcon;

    @NonNull
    public final ImageView alertButton;

    @NonNull
    public final LinearLayout featuresContainer;

    @NonNull
    public final TextView featuresText;

    @NonNull
    public final TextView autoTitleView;

    @NonNull
    public final TextView autoModelText;

    @NonNull
    public final LinearLayout autoNumberView;

    @NonNull
    public final AutoNumberWidget plateNumberView;

    @NonNull
    public final ImageView autoPhoto;

    @NonNull
    public final TextView driverTitleView;

    @NonNull
    public final TextView driverNameText;

    @NonNull
    public final LinearLayout companyContainer;

    @NonNull
    public final TextView companyText;

    @NonNull
    public final LinearLayout commentContainer;

    @NonNull
    public final TextView commentText;

    /**
     * Fifty-nine views plus the root, in the same order as both the fields and the lookups in
     * bind.
     */
    private FooterSectionBinding(@NonNull CoordinatorLayout rootView,
        @NonNull View anchorView,
        @NonNull LinearLayout bottomSheet,
        @NonNull FrameLayout frTopChevron,
        @NonNull ImageView ivChevron,
        @NonNull LinearLayout llPeek,
        @NonNull LinearLayout footerLayout,
        @NonNull LinearLayout footerContent,
        @NonNull LinearLayout footerContainer,
        @NonNull View footerDivider,
        @NonNull ImageView ivAuto,
        @NonNull TextView statusText,
        @NonNull TextView tvAutoModel,
        @NonNull AutoNumberWidget numberPlate,
        @NonNull LinearLayout containerLeft,
        @NonNull LinearLayout containerRight,
        @NonNull LinearLayout buttonContainer,
        @NonNull FrameLayout continueButton,
        @NonNull View defaultButton,
        @NonNull NestedScrollView scrollView,
        @NonNull LinearLayout llSearchInfoExpanded,
        @NonNull TextView titleText,
        @NonNull TextView subtitleText,
        @NonNull TextView messageView,
        @NonNull ProgressBar loadingView,
        @NonNull LinearLayout contentView,
        @NonNull LinearLayout addressContainer,
        @NonNull ImageView cancelReasonIcon,
        @NonNull TextView cancelReasonTitle,
        @NonNull TextView cancelReasonText,
        @NonNull LinearLayout arrivedContainer,
        @NonNull TextView arrivedText,
        @NonNull LinearLayout orderNumberContainer,
        @NonNull TextView orderNumberText,
        @NonNull TextView timeText,
        @NonNull TextView optionText,
        @NonNull TextView tariffText,
        @NonNull LinearLayout llPaymentChange,
        @NonNull LinearLayout paymentContainer,
        @NonNull TextView paymentText,
        @NonNull TextView bonusText,
        @NonNull Button payByCardButton,
        @NonNull TextView costText,
        @NonNull TextView oldCostText,
        @NonNull TextView tvStrikeThrough,
        @NonNull ImageView fixedCostIcon,
        @NonNull ImageView alertButton,
        @NonNull LinearLayout featuresContainer,
        @NonNull TextView featuresText,
        @NonNull TextView autoTitleView,
        @NonNull TextView autoModelText,
        @NonNull LinearLayout autoNumberView,
        @NonNull AutoNumberWidget plateNumberView,
        @NonNull ImageView autoPhoto,
        @NonNull TextView driverTitleView,
        @NonNull TextView driverNameText,
        @NonNull LinearLayout companyContainer,
        @NonNull TextView companyText,
        @NonNull LinearLayout commentContainer,
        @NonNull TextView commentText) {
      this.rootView = rootView;
      this.anchorView = anchorView;
      this.bottomSheet = bottomSheet;
      this.frTopChevron = frTopChevron;
      this.ivChevron = ivChevron;
      this.llPeek = llPeek;
      this.footerLayout = footerLayout;
      this.footerContent = footerContent;
      this.footerContainer = footerContainer;
      this.footerDivider = footerDivider;
      this.ivAuto = ivAuto;
      this.statusText = statusText;
      this.tvAutoModel = tvAutoModel;
      this.numberPlate = numberPlate;
      this.containerLeft = containerLeft;
      this.containerRight = containerRight;
      this.buttonContainer = buttonContainer;
      this.continueButton = continueButton;
      this.defaultButton = defaultButton;
      this.scrollView = scrollView;
      this.llSearchInfoExpanded = llSearchInfoExpanded;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.messageView = messageView;
      this.loadingView = loadingView;
      this.contentView = contentView;
      this.addressContainer = addressContainer;
      this.cancelReasonIcon = cancelReasonIcon;
      this.cancelReasonTitle = cancelReasonTitle;
      this.cancelReasonText = cancelReasonText;
      this.arrivedContainer = arrivedContainer;
      this.arrivedText = arrivedText;
      this.orderNumberContainer = orderNumberContainer;
      this.orderNumberText = orderNumberText;
      this.timeText = timeText;
      this.optionText = optionText;
      this.tariffText = tariffText;
      this.llPaymentChange = llPaymentChange;
      this.paymentContainer = paymentContainer;
      this.paymentText = paymentText;
      this.bonusText = bonusText;
      this.payByCardButton = payByCardButton;
      this.costText = costText;
      this.oldCostText = oldCostText;
      this.tvStrikeThrough = tvStrikeThrough;
      this.fixedCostIcon = fixedCostIcon;
      this.alertButton = alertButton;
      this.featuresContainer = featuresContainer;
      this.featuresText = featuresText;
      this.autoTitleView = autoTitleView;
      this.autoModelText = autoModelText;
      this.autoNumberView = autoNumberView;
      this.plateNumberView = plateNumberView;
      this.autoPhoto = autoPhoto;
      this.driverTitleView = driverTitleView;
      this.driverNameText = driverNameText;
      this.companyContainer = companyContainer;
      this.companyText = companyText;
      this.commentContainer = commentContainer;
      this.commentText = commentText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
      return rootView;
    }

    /**
     * Runs fifty-nine required lookups beneath the footer's root; the first missing one ends the
     * search and is named, so moving a block changes only which id is reported when several are
     * missing.
     */
    @NonNull
    public static FooterSectionBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        // anchorView is checked first, so a footer root with no children, or one that is not a
        // ViewGroup, is reported as a missing anchorView.
        id = R.id.anchorView;
        View anchorView = ViewBindings.findChildViewById(rootView, id);
        if (anchorView == null) {
          break missingId;
        }

        // Resolved beneath the footer's root only, which gives this section its own bottomSheet,
        // separate from the check-trip sheet's.
        id = R.id.bottomSheet;
        LinearLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
        if (bottomSheet == null) {
          break missingId;
        }

        id = R.id.frTopChevron;
        FrameLayout frTopChevron = ViewBindings.findChildViewById(rootView, id);
        if (frTopChevron == null) {
          break missingId;
        }

        id = R.id.ivChevron;
        ImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
        if (ivChevron == null) {
          break missingId;
        }

        id = R.id.llPeek;
        LinearLayout llPeek = ViewBindings.findChildViewById(rootView, id);
        if (llPeek == null) {
          break missingId;
        }

        id = R.id.footerLayout;
        LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
        if (footerLayout == null) {
          break missingId;
        }

        id = R.id.footerContent;
        LinearLayout footerContent = ViewBindings.findChildViewById(rootView, id);
        if (footerContent == null) {
          break missingId;
        }

        id = R.id.footerContainer;
        LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
        if (footerContainer == null) {
          break missingId;
        }

        id = R.id.footerDivider;
        View footerDivider = ViewBindings.findChildViewById(rootView, id);
        if (footerDivider == null) {
          break missingId;
        }

        id = R.id.ivAuto;
        ImageView ivAuto = ViewBindings.findChildViewById(rootView, id);
        if (ivAuto == null) {
          break missingId;
        }

        id = R.id.statusText;
        TextView statusText = ViewBindings.findChildViewById(rootView, id);
        if (statusText == null) {
          break missingId;
        }

        id = R.id.tvAutoModel;
        TextView tvAutoModel = ViewBindings.findChildViewById(rootView, id);
        if (tvAutoModel == null) {
          break missingId;
        }

        // numberPlate is looked up here and plateNumberView much later; both must be
        // AutoNumberWidget, under distinct ids.
        id = R.id.numberPlate;
        AutoNumberWidget numberPlate = ViewBindings.findChildViewById(rootView, id);
        if (numberPlate == null) {
          break missingId;
        }

        id = R.id.containerLeft;
        LinearLayout containerLeft = ViewBindings.findChildViewById(rootView, id);
        if (containerLeft == null) {
          break missingId;
        }

        id = R.id.containerRight;
        LinearLayout containerRight = ViewBindings.findChildViewById(rootView, id);
        if (containerRight == null) {
          break missingId;
        }

        id = R.id.buttonContainer;
        LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
        if (buttonContainer == null) {
          break missingId;
        }

        id = R.id.continueButton;
        FrameLayout continueButton = ViewBindings.findChildViewById(rootView, id);
        if (continueButton == null) {
          break missingId;
        }

        // No class requirement beyond View, so this lookup fails only when the id itself is
        // absent.
        id = R.id.defaultButton;
        View defaultButton = ViewBindings.findChildViewById(rootView, id);
        if (defaultButton == null) {
          break missingId;
        }

        // Requires the androidx NestedScrollView class; the cast at this assignment rejects any
        // other scrolling container.
        id = R.id.scrollView;
        NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) {
          break missingId;
        }

        id = R.id.llSearchInfoExpanded;
        LinearLayout llSearchInfoExpanded = ViewBindings.findChildViewById(rootView, id);
        if (llSearchInfoExpanded == null) {
          break missingId;
        }

        id = R.id.titleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
          break missingId;
        }

        id = R.id.subtitleText;
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
          break missingId;
        }

        id = R.id.messageView;
        TextView messageView = ViewBindings.findChildViewById(rootView, id);
        if (messageView == null) {
          break missingId;
        }

        id = R.id.loadingView;
        ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
        if (loadingView == null) {
          break missingId;
        }

        id = R.id.contentView;
        LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
        if (contentView == null) {
          break missingId;
        }

        id = R.id.addressContainer;
        LinearLayout addressContainer = ViewBindings.findChildViewById(rootView, id);
        if (addressContainer == null) {
          break missingId;
        }

        id = R.id.cancelReasonIcon;
        ImageView cancelReasonIcon = ViewBindings.findChildViewById(rootView, id);
        if (cancelReasonIcon == null) {
          break missingId;
        }

        id = R.id.cancelReasonTitle;
        TextView cancelReasonTitle = ViewBindings.findChildViewById(rootView, id);
        if (cancelReasonTitle == null) {
          break missingId;
        }

        id = R.id.cancelReasonText;
        TextView cancelReasonText = ViewBindings.findChildViewById(rootView, id);
        if (cancelReasonText == null) {
          break missingId;
        }

        id = R.id.arrivedContainer;
        LinearLayout arrivedContainer = ViewBindings.findChildViewById(rootView, id);
        if (arrivedContainer == null) {
          break missingId;
        }

        id = R.id.arrivedText;
        TextView arrivedText = ViewBindings.findChildViewById(rootView, id);
        if (arrivedText == null) {
          break missingId;
        }

        id = R.id.orderNumberContainer;
        LinearLayout orderNumberContainer = ViewBindings.findChildViewById(rootView, id);
        if (orderNumberContainer == null) {
          break missingId;
        }

        id = R.id.orderNumberText;
        TextView orderNumberText = ViewBindings.findChildViewById(rootView, id);
        if (orderNumberText == null) {
          break missingId;
        }

        id = R.id.timeText;
        TextView timeText = ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
          break missingId;
        }

        id = R.id.optionText;
        TextView optionText = ViewBindings.findChildViewById(rootView, id);
        if (optionText == null) {
          break missingId;
        }

        id = R.id.tariffText;
        TextView tariffText = ViewBindings.findChildViewById(rootView, id);
        if (tariffText == null) {
          break missingId;
        }

        id = R.id.llPaymentChange;
        LinearLayout llPaymentChange = ViewBindings.findChildViewById(rootView, id);
        if (llPaymentChange == null) {
          break missingId;
        }

        id = R.id.paymentContainer;
        LinearLayout paymentContainer = ViewBindings.findChildViewById(rootView, id);
        if (paymentContainer == null) {
          break missingId;
        }

        id = R.id.paymentText;
        TextView paymentText = ViewBindings.findChildViewById(rootView, id);
        if (paymentText == null) {
          break missingId;
        }

        id = R.id.bonusText;
        TextView bonusText = ViewBindings.findChildViewById(rootView, id);
        if (bonusText == null) {
          break missingId;
        }

        id = R.id.payByCardButton;
        Button payByCardButton = ViewBindings.findChildViewById(rootView, id);
        if (payByCardButton == null) {
          break missingId;
        }

        id = R.id.costText;
        TextView costText = ViewBindings.findChildViewById(rootView, id);
        if (costText == null) {
          break missingId;
        }

        id = R.id.oldCostText;
        TextView oldCostText = ViewBindings.findChildViewById(rootView, id);
        if (oldCostText == null) {
          break missingId;
        }

        id = R.id.tvStrikeThrough;
        TextView tvStrikeThrough = ViewBindings.findChildViewById(rootView, id);
        if (tvStrikeThrough == null) {
          break missingId;
        }

        id = R.id.fixedCostIcon;
        ImageView fixedCostIcon = ViewBindings.findChildViewById(rootView, id);
        if (fixedCostIcon == null) {
          break missingId;
        }

        id = R.id.alertButton;
        ImageView alertButton = ViewBindings.findChildViewById(rootView, id);
        if (alertButton == null) {
          break missingId;
        }

        id = R.id.featuresContainer;
        LinearLayout featuresContainer = ViewBindings.findChildViewById(rootView, id);
        if (featuresContainer == null) {
          break missingId;
        }

        id = R.id.featuresText;
        TextView featuresText = ViewBindings.findChildViewById(rootView, id);
        if (featuresText == null) {
          break missingId;
        }

        id = R.id.autoTitleView;
        TextView autoTitleView = ViewBindings.findChildViewById(rootView, id);
        if (autoTitleView == null) {
          break missingId;
        }

        id = R.id.autoModelText;
        TextView autoModelText = ViewBindings.findChildViewById(rootView, id);
        if (autoModelText == null) {
          break missingId;
        }

        id = R.id.autoNumberView;
        LinearLayout autoNumberView = ViewBindings.findChildViewById(rootView, id);
        if (autoNumberView == null) {
          break missingId;
        }

        id = R.id.plateNumberView;
        AutoNumberWidget plateNumberView = ViewBindings.findChildViewById(rootView, id);
        if (plateNumberView == null) {
          break missingId;
        }

        id = R.id.autoPhoto;
        ImageView autoPhoto = ViewBindings.findChildViewById(rootView, id);
        if (autoPhoto == null) {
          break missingId;
        }

        id = R.id.driverTitleView;
        TextView driverTitleView = ViewBindings.findChildViewById(rootView, id);
        if (driverTitleView == null) {
          break missingId;
        }

        id = R.id.driverNameText;
        TextView driverNameText = ViewBindings.findChildViewById(rootView, id);
        if (driverNameText == null) {
          break missingId;
        }

        id = R.id.companyContainer;
        LinearLayout companyContainer = ViewBindings.findChildViewById(rootView, id);
        if (companyContainer == null) {
          break missingId;
        }

        id = R.id.companyText;
        TextView companyText = ViewBindings.findChildViewById(rootView, id);
        if (companyText == null) {
          break missingId;
        }

        id = R.id.commentContainer;
        LinearLayout commentContainer = ViewBindings.findChildViewById(rootView, id);
        if (commentContainer == null) {
          break missingId;
        }

        id = R.id.commentText;
        TextView commentText = ViewBindings.findChildViewById(rootView, id);
        if (commentText == null) {
          break missingId;
        }

        // Passes all fifty-nine views by position; if the arguments drift from the constructor's
        // parameter order, the call still compiles wherever the swapped views share a class.
        return new FooterSectionBinding((CoordinatorLayout) rootView, anchorView, bottomSheet,
            frTopChevron, ivChevron, llPeek, footerLayout, footerContent, footerContainer,
            footerDivider, ivAuto, statusText, tvAutoModel, numberPlate, containerLeft,
            containerRight, buttonContainer, continueButton, defaultButton, scrollView,
            llSearchInfoExpanded, titleText, subtitleText, messageView, loadingView, contentView,
            addressContainer, cancelReasonIcon, cancelReasonTitle, cancelReasonText,
            arrivedContainer, arrivedText, orderNumberContainer, orderNumberText, timeText,
            optionText, tariffText, llPaymentChange, paymentContainer, paymentText, bonusText,
            payByCardButton, costText, oldCostText, tvStrikeThrough, fixedCostIcon, alertButton,
            featuresContainer, featuresText, autoTitleView, autoModelText, autoNumberView,
            plateNumberView, autoPhoto, driverTitleView, driverNameText, companyContainer,
            companyText, commentContainer, commentText);
      }
      // Reports the footer's inner id that failed; the screen's bind lets this exception propagate
      // unchanged from its footer call.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
