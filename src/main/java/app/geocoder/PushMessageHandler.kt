/*
 * Acts on the data map of an incoming push message. Uninstall-tracking pings are ignored. Known
 * keys are copied into an Intent for the frmFcmMessage screen, and that screen is opened. Messages
 * with payloadtype 3 instead apply the pushed order info, and messages with payloadtype 4 store a
 * new registration secret key; both return without reloading alerts or opening any screen.
 * updateOrderData sends order info either to the active order state or to that order's listener,
 * and then lets the chat manager check for new chat messages.
 */
package app.geocoder

import android.content.Context
import android.content.Intent
import android.util.Log
import app.manager.ActiveOrderState
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import lime.taxi.key.lib.ngui.frmFcmMessage
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import lime.taxi.taxiclient.webAPIv2.ParamRespRegistrationSecretKey

object PushMessageHandler {
    /**
     * One Jackson mapper is shared by both payload types.
     */
    private val MAPPER = ObjectMapper()

    fun handleMessage(context: Context, data: Map<String, String>, from: String?, body: String?) {
        // This check comes before any logging, so these pings leave no trace in the log.
        if (data.containsKey("af-uinstall-tracking")) {
            return
        }

        Log.d("LimeFirebaseMsgService", "From: $from")

        if (data.size > 0) {
            Log.d("LimeFirebaseMsgService", "Message data payload: ${data.keys}")
            Log.d("LimeFirebaseMsgService", "Short lived task is done.")
        }

        if (body != null) {
            Log.d("LimeFirebaseMsgService", "Message Notification Body: $body")
        }

        val intent = Intent()
        intent.setClass(context, frmFcmMessage::class.java)
        // NEW_TASK lets startActivity work from a context that is not an Activity, such as a
        // messaging service.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

        // The payload is read straight from data rather than from the loop, so it does not matter
        // whether the "payload" key comes before or after "payloadtype".
        for (key in data.keys) {
            when (key) {
                "infoMessageId", "payload", "body", "title" -> intent.putExtra(key, data[key])
                "payloadtype" -> {
                    intent.putExtra(key, data[key])
                    // Type 3 carries updated order info
                    val typeStr = data[key]
                    if (typeStr != null) {
                        val type = typeStr.toInt()
                        if (type == 3) {
                            var orderInfo: ParamRespOrderInfo? = null
                            try {
                                // If parsing fails, the stack trace is printed and orderInfo stays
                                // null; the method still returns below without updating the order.
                                orderInfo = MAPPER.readValue(data["payload"], ParamRespOrderInfo::class.java)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                            if (orderInfo != null) {
                                updateOrderData(orderInfo)
                            }
                            return
                        }
                    }
                    // Type 4 carries a new registration secret key
                    if (key == "payloadtype") {
                        val typeStr2 = data[key]
                        if (typeStr2 != null) {
                            val type = typeStr2.toInt()
                            if (type == 4) {
                                var secretKey: ParamRespRegistrationSecretKey? = null
                                try {
                                    secretKey = MAPPER.readValue(data["payload"], ParamRespRegistrationSecretKey::class.java)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                                if (secretKey != null) {
                                    // A payload that does not parse leaves the stored key as it
                                    // is.
                                    OrderManager.getInstance().keyStore.saveSecretKey(secretKey.secretKey)
                                }
                                return
                            }
                        }
                    }
                }
                else -> continue
            }
        }

        // Reached only for messages that are neither type 3 nor type 4: the alert messages are
        // reloaded, as the message may have brought a new one.
        OrderManager.getInstance().alertMessagesManager.loadData()
        context.startActivity(intent)
    }

    /**
     * Runs only for payloadtype 3 messages whose payload parsed.
     */
    private fun updateOrderData(orderInfo: ParamRespOrderInfo) {
        Log.d("LimeFirebaseMsgService", "updateOrderData start")
        Log.d("LimeFirebaseMsgService", "updateOrderData orderInfo=$orderInfo")

        val orderManager = OrderManager.getInstance()
        val st = orderManager.orderController.currentState
        Log.d("LimeFirebaseMsgService", "updateOrderData st=$st")

        // For the active order, the state is updated and the order screen is opened. Otherwise the
        // listener registered for the order's refId gets the merged info; if no listener is
        // registered, only the chat check runs.
        if (st is ActiveOrderState) {
            st.updateActiveOrder(orderInfo)
            orderManager.openOrderScreen(orderInfo.refId, false)
        } else {
            Log.d("LimeFirebaseMsgService", "updateOrderData try set new OI")
            val cl = orderManager.getOrderListener(orderInfo.refId)
            cl?.updateOrderInfo(mergeOrderInfo(orderInfo, cl.currentOrder))
        }
        // The order info names the last message of the order's chat: a newer one loads the chat.
        orderManager.orderChatManager.checkChat(orderInfo)

        Log.d("LimeFirebaseMsgService", "updateOrderData end")
    }

    // Carries the stored order's creation time, addresses, form data and form id over to the pushed order.
    private fun mergeOrderInfo(newOrder: ParamRespOrderInfo, curOrder: ParamRespOrderInfo): ParamRespOrderInfo {
        // The pushed object is changed in place and returned, so the caller's newOrder and the
        // result are the same instance.
        newOrder.createtime = curOrder.createtime
        newOrder.addressList = curOrder.addressList
        newOrder.formComment = curOrder.formComment
        newOrder.formData = curOrder.formData

        // The form id is copied only when both orders have cost estimates; otherwise the pushed
        // estimate stays unchanged.
        if (curOrder.estimCostInfo != null && newOrder.estimCostInfo != null) {
            newOrder.estimCostInfo!!.formId = curOrder.estimCostInfo!!.formId
        }

        return newOrder
    }
}
