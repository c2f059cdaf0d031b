/*
 * Runnable that requests user preferences for the given auth record through the OrderManager
 * singleton.
 */
package app.district;

import app.geocoder.OrderManager;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamRespUserPrefs;

public class UserPrefsLoader implements Runnable {
  private ParamReqAuthRec authRec;
  public ParamRespUserPrefs userPrefs;

  public UserPrefsLoader(ParamReqAuthRec authRec) {
    this.authRec = authRec;
  }

  @Override public void run() {
    ParamRespUserPrefs result = OrderManager.getInstance().getUserPrefs(authRec);
    // A null response leaves userPrefs unchanged, so a fresh loader still holds null after a
    // failed call.
    if (result != null) {
      userPrefs = result;
    }
  }
}
