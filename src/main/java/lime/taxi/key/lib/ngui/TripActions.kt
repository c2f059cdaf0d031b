package lime.taxi.key.lib.ngui

import app.geocoder.OrderManager
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

/**
 * The trip menu of the history screens: a past trip is ordered again, or the way back.
 */

/**
 * Starts a new order with the past trip's addresses, comment, option, wishes and form values; the
 * order screen follows the new current order. False when the trip's addresses cannot be restored.
 */
fun OrderManager.repeatOrder(orderInfo: ParamRespOrderInfo): Boolean =
    orderController.orderController.tryStartOrder(orderInfo)

/**
 * Same as repeatOrder with the addresses in reverse order, so the last stop becomes the pickup.
 * The comment and the pre-order time belong to the original trip and are not taken over.
 */
fun OrderManager.createReturnOrder(orderInfo: ParamRespOrderInfo): Boolean {
    val back = ParamRespOrderInfo()
    back.addressList = orderInfo.addressList?.reversed()
    back.estimCostInfo = orderInfo.estimCostInfo
    back.choosedFeatures = orderInfo.choosedFeatures
    back.formData = orderInfo.formData
    return repeatOrder(back)
}
