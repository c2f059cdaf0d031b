package util

import lime.taxi.key.lib.ngui.BottomSheetOrderChat.ChatMessage
import lime.taxi.taxiclient.webAPIv2.ParamChatMessage

/**
 * The chat sheet's row for a server chat message by its type (1 the client's, 2 the driver's, 3 a
 * change of the order's state); null for an unknown type, which the sheet leaves out.
 */
fun ParamChatMessage.toChatMessage(): ChatMessage? {
    val id = id ?: ""
    val text = text ?: ""
    val date = date ?: return null
    return when (type) {
        1 -> ChatMessage.OutgoingChatMessage(id, text, date)
        2 -> ChatMessage.IncomingChatMessage(id, text, date)
        3 -> ChatMessage.OrderStatus(id, text, date)
        else -> null
    }
}
