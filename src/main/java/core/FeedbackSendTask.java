package core;

import app.geocoder.OrderManager;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

/**
 * Sends one feedback message about an order. response stays null when the request did not
 * complete.
 */
public class FeedbackSendTask implements Runnable {
  private final String refId;
  private final String subject;
  private final String message;
  public ParamRespSucces response;

  public FeedbackSendTask(String refId, String subject, String message) {
    this.refId = refId;
    this.subject = subject;
    this.message = message;
  }

  @Override public void run() {
    response = OrderManager.getInstance().sendFeedbackMessage(refId, subject, message);
  }
}
