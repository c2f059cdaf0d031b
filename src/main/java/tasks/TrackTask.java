package tasks;

import app.geocoder.OrderManager;
import app.log.Logger;
import lime.taxi.taxiclient.webAPIv2.ParamRespTrackData;

/**
 * Loads the whole recorded track of one order (no start time). The result stays null when the
 * request fails.
 */
public class TrackTask implements Runnable {
  private final String refId;
  private ParamRespTrackData trackData;

  public TrackTask(String refId) {
    this.refId = refId;
  }

  public ParamRespTrackData trackData() {
    return trackData;
  }

  @Override public void run() {
    try {
      trackData = OrderManager.getInstance().getTrackData2(refId, null);
    } catch (Exception e) {
      Logger.getLogger().error("getTrackData error ", e);
    }
  }
}
