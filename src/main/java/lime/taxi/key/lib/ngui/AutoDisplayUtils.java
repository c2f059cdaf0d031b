/*
 * Static helpers that turn a ParamAutoInfo into text and view state for a car card. They build a
 * short model-and-color string, a longer comma-separated description and a compact model, color
 * and year line. They also bind a rating bar with its count and load a car image through Picasso.
 * bindAutoInfo fills the car, number, driver and company views found by id in a given view, hides
 * rows whose text is empty, and finishes with bindRating. Year text always goes through
 * appendYear, which formats it with a string resource.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import app.geocoder.OrderManager;
import app.log.CircleImageLoader;

import lime.taxi.key.lib.ngui.widgets.AutoNumberWidget;
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo;

import res.ColorRes;
import res.DrawableRes;
import res.PluralRes;
import res.StringRes;
import res.ViewIds;

public abstract class AutoDisplayUtils {
  
  public static void bindTitle(String title, View view) {
    ((TextView) view.findViewById(ViewIds.title)).setText(title);
  }
  
  public static void bindRating(View view, ParamAutoInfo autoInfo) {
    RatingBar ratingBar = (RatingBar) view.findViewById(ViewIds.ratingBar);
    TextView ratingText = (TextView) view.findViewById(ViewIds.ratingText);
    LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
    stars.getDrawable(2).setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
        ContextCompat.getColor(view.getContext(), ColorRes.ratingColor), BlendModeCompat.SRC_ATOP));

    // A rating of 0 or below is displayed as a full 5.
    if (autoInfo.getRating() > 0) {
      ratingBar.setRating(autoInfo.getRating());
    } else {
      ratingBar.setRating(5);
    }
    
    // The count both picks the plural form and fills the text, so 12 selects the form for 12 and
    // puts 12 into it.
    ratingText.setText(view.getResources().getQuantityString(PluralRes.ratingCount, autoInfo.getRatingcnt(), autoInfo.getRatingcnt()));
  }
  
  /**
   * Model "M" with color "red" gives "M (red)"; an empty color gives just "M".
   */
  public static String formatModelAndColor(ParamAutoInfo autoInfo) {
    StringBuffer autoString = new StringBuffer();
    autoString.append(autoInfo.getAuto_model());
    if (!TextUtils.isEmpty(autoInfo.getAuto_color())) {
      autoString.append(" (");
      autoString.append(autoInfo.getAuto_color());
      autoString.append(")");
    }
    
    return autoString.toString();
  }
  
  public static void loadCarImage(ImageView imageView, String cityName, String imageRoot) {
    // The image URL comes from OrderManager.translate on the city name and image root; the
    // placeholder shows until Picasso has loaded the image.
    String translatedUrl = OrderManager.getInstance().translate(cityName, imageRoot);
    CircleImageLoader.getPicasso()
      .load(translatedUrl)
      .placeholder(DrawableRes.carPlaceholder)
      .into(imageView);
  }
  
  private static void appendYear(StringBuffer sb, int year) {
    Context c = ClientApplication.getInstance();
    // A year of 0 adds nothing.
    if (year != 0) {
      sb.append(String.format(c.getString(StringRes.yearFormat), year));
    }
  }

  public static void bindAutoInfo(ParamAutoInfo autoInfo, View view) {
    TextView autoText = (TextView) view.findViewById(ViewIds.autoInfo);
    TextView driverText = (TextView) view.findViewById(ViewIds.driverName);
    AutoNumberWidget autoNumberText = (AutoNumberWidget) view.findViewById(ViewIds.autoNumber);
    LinearLayout companyRow = (LinearLayout) view.findViewById(ViewIds.companyRow);
    TextView companyText = (TextView) view.findViewById(ViewIds.companyName);

    autoText.setText(formatModelAndColor(autoInfo));
    autoNumberText.setNumber(autoInfo.getAuto_number());
    // The driver and company views are set to GONE when their text is empty, so they take no
    // space.
    if (!TextUtils.isEmpty(autoInfo.getVoditelname())) {
      driverText.setVisibility(View.VISIBLE);
      driverText.setText(autoInfo.getVoditelname());
    } else {
      driverText.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(autoInfo.getTransferCompanyDescrUser())) {
      companyRow.setVisibility(View.VISIBLE);
      companyText.setText(autoInfo.getTransferCompanyDescrUser());
    } else {
      companyRow.setVisibility(View.GONE);
    }
    
    bindRating(view, autoInfo);
  }
  
  /**
   * Model "M", color "red", year y, number "A1" and driver "D" give "M, red, <formatted y>, A1,
   * D"; each empty part is dropped together with its comma.
   */
  public static String formatAutoDescription(ParamAutoInfo autoInfo) {
    StringBuffer autoString = new StringBuffer();
    autoString.append(autoInfo.getAuto_model());
    if (!TextUtils.isEmpty(autoInfo.getAuto_color())) {
      autoString.append(", ");
      autoString.append(autoInfo.getAuto_color());
    }
    int year = autoInfo.getYear();
    if (year != 0) {
      autoString.append(", ");
      appendYear(autoString, year);
    }
    
    if (!TextUtils.isEmpty(autoInfo.getAuto_number())) {
      autoString.append(", ");
      autoString.append(autoInfo.getAuto_number());
    }
    
    if (!TextUtils.isEmpty(autoInfo.getVoditelname())) {
      autoString.append(", ");
      autoString.append(autoInfo.getVoditelname());
    }
    
    return autoString.toString();
  }
  
  /**
   * Unlike formatAutoDescription, this always adds the color and its comma, so an empty color with
   * year 0 gives "M, ".
   */
  public static String formatAutoShort(ParamAutoInfo autoInfo) {
    StringBuffer autoString = new StringBuffer();
    autoString.append(autoInfo.getAuto_model());
    autoString.append(", ");
    autoString.append(autoInfo.getAuto_color());
    if (autoInfo.getYear() != 0) {
      autoString.append(", ");
      appendYear(autoString, autoInfo.getYear());
    }
    return autoString.toString();
  }
}
