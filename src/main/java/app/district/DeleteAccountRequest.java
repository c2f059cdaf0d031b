package app.district;

import app.geocoder.OrderManager;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

/**
 * Asks the server to delete the account of the given auth record.
 */
public class DeleteAccountRequest implements Runnable {
  private final ParamReqAuthRec authRec;
  private ParamRespSucces response;

  public DeleteAccountRequest(ParamReqAuthRec authRec) {
    this.authRec = authRec;
  }

  /**
   * The server's answer; null when the request failed.
   */
  public ParamRespSucces getResponse() {
    return response;
  }

  @Override public void run() {
    response = OrderManager.getInstance().deleteAccount(authRec);
  }
}
