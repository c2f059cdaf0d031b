/*
 * Runnable that fetches districts through the OrderManager singleton and stores their list in the
 * public districtList, which is set to null when no response arrives.
 */
package app.district;

import java.util.List;

import app.geocoder.OrderManager;
import lime.taxi.taxiclient.webAPIv2.ParamRespDistricts;

public class DistrictListLoader implements Runnable {
  public List districtList;

  @Override public void run() {
    ParamRespDistricts result = OrderManager.getInstance().loadDistricts();
    if (result != null) {
      districtList = result.getDistrictList();
    } else {
      districtList = null;
    }
  }
}
