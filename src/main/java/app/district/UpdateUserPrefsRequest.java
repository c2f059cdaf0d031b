package app.district;

import app.geocoder.OrderManager;
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateUserPrefs;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

/**
 * Sends the user's preferences (name, e-mail, agreed user agreement version) to the server.
 */
public class UpdateUserPrefsRequest implements Runnable {
  public final ParamReqUpdateUserPrefs request;
  /**
   * The server's answer; null when the request failed.
   */
  public ParamRespSucces response;

  public UpdateUserPrefsRequest(ParamReqUpdateUserPrefs request) {
    this.request = request;
  }

  @Override public void run() {
    response = OrderManager.getInstance().sendUserPreferences(request);
  }
}
