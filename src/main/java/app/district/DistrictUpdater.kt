/*
 * Refreshes the config for one district when run; isSent keeps that call's result and is false
 * before then.
 */
package app.district

import app.geocoder.OrderManager
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo

class DistrictUpdater(val district: ParamDistrictInfo) : Runnable {
    var isSent = false
        private set

    override fun run() {
        isSent = OrderManager.getInstance().refreshConfigForDistrict(district)
    }

}
