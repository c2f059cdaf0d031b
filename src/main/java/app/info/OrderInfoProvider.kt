package app.info

import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

/**
 * An order state that holds the server's order info; also the token the order list asks
 * isInState with.
 */
interface OrderInfoProvider {

    val orderInfo: ParamRespOrderInfo
}
