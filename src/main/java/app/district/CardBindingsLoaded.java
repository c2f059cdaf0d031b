package app.district;

import java.util.List;

import app.geocoder.OrderManager;
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo;

/**
 * Reloads the client's bound cards from the server into Settings (OrderManager.readCardBindList,
 * which also posts Settings.CardBindListChangedEvent). Posted on the bus it asks for the same
 * reload.
 */
public class CardBindingsLoaded implements Runnable {
  /** The reloaded cards; null when the reload failed. */
  public List<ParamCardBindInfo> cards;
  /** The order the reload was made for (the current session's order). */
  public String refId;

  @Override public void run() {
    OrderManager orderManager = OrderManager.getInstance();
    refId = orderManager.getSessionId();
    cards = orderManager.readCardBindList();
  }
}
