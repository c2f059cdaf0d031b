/*
 * Shows one message, looked up by id in the message store shared with FrmInfoMessageList; the id
 * and the archive flag come from the arguments set in newInstance. The header title follows the
 * archive flag, and both its back area and an unknown id call leaveScreen. The message is marked
 * read only after its fields are filled, so a message that is never shown is never marked.
 */
package lime.taxi.key.lib.ngui.infomessage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.binding.LinearTextBinding
import lime.taxi.key.lib.R
import lime.taxi.key.lib.ngui.AbstractBaseFragment
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import res.StringRes

/**
 * One info message opened from the list: title, text and date. Opening it marks it read. A message
 * the list no longer knows (e.g. after the process was restarted) closes the screen at once.
 */
class FrmInfoMessage : AbstractBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.frm_info_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val header = LinearTextBinding.bind(view.findViewById<View>(R.id.infoMessageHeader)!!)
        header.textView.setText(if (args.getBoolean(PARAM_ARCHIVED)) StringRes.archivedMessagesTitle else StringRes.messagesTitle)
        header.firstLayout.setOnClickListenerDebounce { leaveScreen() }

        // getLong gives 0 when the key is missing, so an instance not built by newInstance looks
        // up id 0.
        val messageId = args.getLong(PARAM_MESSAGE_ID)
        val store = FrmInfoMessageList.getMessageStore()
        val message = store.find(messageId)
        if (message == null) {
            leaveScreen()
            // Returning here leaves the views unfilled and marks nothing read for an unknown id.
            return
        }
        view.findViewById<TextView>(R.id.infoMessageTitle)!!.text = message.title
        view.findViewById<TextView>(R.id.infoMessageText)!!.text = message.subtitle
        // A message without a date shows an empty date line rather than the text "null".
        view.findViewById<TextView>(R.id.infoMessageDate)!!.text =
            message.date?.let { formatters.dateTimeFormat.format(it) } ?: ""
        store.markAsRead(messageId)
    }

    companion object {
        private const val PARAM_MESSAGE_ID = "param_message_id"
        private const val PARAM_ARCHIVED = "param_archived"

        /**
         * Arguments survive recreation, so after a restore the message is found again by its id.
         */
        fun newInstance(messageId: Long, archived: Boolean): FrmInfoMessage {
            val args = Bundle()
            args.putLong(PARAM_MESSAGE_ID, messageId)
            args.putBoolean(PARAM_ARCHIVED, archived)
            return FrmInfoMessage().apply { arguments = args }
        }
    }
}
