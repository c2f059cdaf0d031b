/*
 * Runnable that carries a registration response plus the entered card number, expiry, CVC and
 * holder name, and in run hands all of them to registerCardSbrf on the OrderManager singleton.
 */
package app.district;

import app.geocoder.OrderManager;
import lime.taxi.key.lib.web.RegisterCardSBRFResp;
import lime.taxi.taxiclient.webAPIv2.ParamRespRegisterCard;

public class RegisterCardTask implements Runnable {

  private ParamRespRegisterCard card;
  private String cardNumber;
  private String expiryDate;
  private String cvc;
  private String holderName;
  /**
   * Null until run completes, so the caller reads it only after the task has executed.
   */
  public RegisterCardSBRFResp sbrfResult;

  public RegisterCardTask(ParamRespRegisterCard card, String cardNumber, String expiryDate,
      String cvc, String holderName) {
    this.card = card;
    this.cardNumber = cardNumber;
    this.expiryDate = expiryDate;
    this.cvc = cvc;
    this.holderName = holderName;
  }

  @Override public void run() {
    sbrfResult =
        OrderManager.getInstance().registerCardSbrf(card, cardNumber, expiryDate, cvc, holderName);
  }
}
