package tasks;

import app.geocoder.OrderManager;
import lime.taxi.taxiclient.webAPIv2.ParamRespFeedbackData;

/**
 * Loads the feedback thread of one order. feedbackData stays null when the request fails.
 */
public class GetFeedbackDataTask implements Runnable {
  private final String refId;
  public ParamRespFeedbackData feedbackData;

  public GetFeedbackDataTask(String refId) {
    this.refId = refId;
  }

  @Override public void run() {
    feedbackData = OrderManager.getInstance().getFeedbackData(refId);
  }
}
