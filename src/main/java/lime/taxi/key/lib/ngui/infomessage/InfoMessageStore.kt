package lime.taxi.key.lib.ngui.infomessage

import kotlinx.coroutines.flow.MutableSharedFlow
import lime.taxi.taxiclient.webAPIv2.ParamRespInfoMessage
import java.util.concurrent.ConcurrentHashMap

/**
 * The info messages the lists have shown, by id, so that the message screen can show one again;
 * kept while the process lives. Marking a message read (its screen or its push was opened) makes
 * the lists on screen reload through their event flow.
 */
class InfoMessageStore(private val events: MutableSharedFlow<Unit>) {

    private val messages = ConcurrentHashMap<Long, ParamRespInfoMessage>()

    /** Messages without an id cannot be opened again and are not kept. */
    fun remember(list: List<ParamRespInfoMessage>) {
        for (message in list) {
            message.id?.let { messages[it] = message }
        }
    }

    fun find(messageId: Long): ParamRespInfoMessage? = messages[messageId]

    /** The flow keeps only the newest event, so this never suspends or fails. */
    fun markAsRead(messageId: Long) {
        events.tryEmit(Unit)
    }
}
