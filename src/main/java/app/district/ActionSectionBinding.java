package app.district;

import app.geocoder.OrderManager;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

/**
 * Registers a promo code (frmInputPromoCode). run() makes the blocking call and leaves the
 * server's answer in response; OrderManager.registerPromoCode never gives null.
 */
public class ActionSectionBinding implements Runnable {
  private final String promoCode;
  public ParamRespSucces response;

  public ActionSectionBinding(String promoCode) {
    this.promoCode = promoCode;
  }

  @Override public void run() {
    response = OrderManager.getInstance().registerPromoCode(promoCode);
  }
}
