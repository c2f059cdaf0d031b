package lime.taxi.key.lib.ngui.utils

import app.geocoder.OrderManager
import app.manager.ApplicationManager
import de.greenrobot.event.EventBus
import lime.taxi.key.lib.dao.MapOrderChatLastReadedId
import lime.taxi.key.lib.dao.MapOrderChatMessages
import lime.taxi.key.lib.dao.Settings
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderChat
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces

/**
 * The chats of the client's orders: the messages last loaded from the server and, per order, the
 * last message the client has seen, both kept in Settings. Unread are the driver's messages
 * (type 2) after the last seen one.
 */
class OrderChatManager(private val settings: Settings) {

    /** Asks the order screen to open the chat of the order (a tap on a chat notification). */
    class OrderChatNeedOpenEvent(val orderRef: String)

    /** The client has seen more messages of the order's chat. */
    class OrderChatLastReadedEvent(val orderRef: String)

    /** The order states in which the order has a driver to chat with (guess: assigned to paid). */
    val observedStates: Set<Int> = setOf(2, 3, 4, 5, 7, 8, 61)

    private val chats: MapOrderChatMessages =
        settings.readSavedOrdersChatMessages() ?: MapOrderChatMessages()

    private val lastRead: MapOrderChatLastReadedId =
        settings.getOrdersChatLastReadedId() ?: MapOrderChatLastReadedId()

    /** Per order ref id, the id of the last message the client has seen. */
    val lastReadIds: Map<String, String>
        get() = lastRead.value

    @Synchronized
    fun findChat(refId: String?): ParamRespOrderChat? = chats.value[refId]

    @Synchronized
    fun getUnreadCount(refId: String?): Int {
        val messages = findChat(refId)?.messages ?: return 0
        val lastId = lastRead.value[refId]
        val lastIndex = messages.indexOfFirst { it.id == lastId }
        return messages.drop(lastIndex + 1).count { it.type == 2 }
    }

    /** The text of the newest unread driver message, for the chat notification. */
    @Synchronized
    fun getUnreadText(refId: String?): String {
        if (getUnreadCount(refId) == 0) return ""
        return findChat(refId)?.messages?.lastOrNull { it.type == 2 }?.text ?: ""
    }

    /**
     * The chat list shows its messages up to position (1-based, separators not counted); the
     * message there and the ones before it count as seen.
     */
    @Synchronized
    fun updateVisiblePosition(position: Int, refId: String) {
        val messages = findChat(refId)?.messages ?: return
        if (position <= 0 || messages.isEmpty()) return
        val seen = messages[minOf(position, messages.size) - 1]
        val oldIndex = messages.indexOfFirst { it.id == lastRead.value[refId] }
        if (messages.indexOf(seen) > oldIndex && seen.id != null) {
            lastRead.value[refId] = seen.id
            settings.saveOrdersChatLastReadedId(lastRead)
            EventBus.getDefault().post(OrderChatLastReadedEvent(refId))
        }
    }

    /** Sends the client's message (off the main thread) and reloads the chat; null on failure. */
    fun sendMessage(refId: String, message: String): ParamRespSucces? {
        val result = OrderManager.getInstance().sendChatMessage(refId, message)
        if (result != null && result.isSuccess) {
            loadChat(refId)
        }
        return result
    }

    /**
     * Reloads the order's chat (off the main thread) when the order reports a newer last message
     * than the saved chat has, and tells the screens: OrderRefFlag with true when it brought
     * unread messages.
     */
    fun checkChat(orderInfo: ParamRespOrderInfo) {
        val refId = orderInfo.refId ?: return
        val lastId = orderInfo.lastChatMessageId ?: return
        if (findChat(refId)?.messages?.lastOrNull()?.id == lastId) return
        val before = getUnreadCount(refId)
        if (loadChat(refId)) {
            EventBus.getDefault().post(ApplicationManager.OrderRefFlag(refId, getUnreadCount(refId) > before))
        }
    }

    private fun loadChat(refId: String): Boolean {
        val chat = try {
            OrderManager.getInstance().getOrderChat2(refId)
        } catch (e: Exception) {
            null
        } ?: return false
        synchronized(this) {
            chats.value[refId] = chat
            settings.saveOrdersChatMessages(chats)
        }
        return true
    }
}
