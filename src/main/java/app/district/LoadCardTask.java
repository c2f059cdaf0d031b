/*
 * Runnable that calls registerCard2 on the OrderManager singleton and keeps the result in the
 * public card field.
 */
package app.district;

import app.geocoder.OrderManager;
import lime.taxi.taxiclient.webAPIv2.ParamRespRegisterCard;

public class LoadCardTask implements Runnable {
  public ParamRespRegisterCard card;

  @Override public void run() {
    card = OrderManager.getInstance().registerCard2();
  }
}
