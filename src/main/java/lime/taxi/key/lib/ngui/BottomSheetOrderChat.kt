package lime.taxi.key.lib.ngui

import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.ui.binding.FrameTextPairBinding
import app.ui.binding.HeaderTextBinding
import app.ui.binding.LinearTextPairBinding
import app.ui.binding.MaterialCardBinding
import app.ui.binding.SearchListBinding
import app.ui.binding.SingleTextBinding
import app.manager.ApplicationManager as OrderEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lime.taxi.key.lib.dao.notNullErrorMessage
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderChat
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces
import app.geocoder.OrderManager
import app.order.OrderStateContext
import res.ColorRes
import res.DrawableRes
import res.StringRes
import app.order.state.AssignedOrderState
import app.log.NotificationHelper
import util.hide
import util.isVisible
import util.setVisible
import util.toChatMessage
import util.withAlpha
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BottomSheetOrderChat :
    BottomSheetDialogFragmentBase<SearchListBinding>(SearchListBinding::inflate) {
    private val chatManager: OrderManager = OrderManager.getInstance()
    private val adapter = MessageAdapter()
    private val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
    private val timeFormat by lazy { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    private val outgoingSpacer =
        IntArray(10).fold("") { acc, _ -> acc + '\u00A0' }
    private val incomingSpacer =
        IntArray(14).fold("") { acc, _ -> acc + '\u00A0' }
    private var newMessageId: String? = null

    private val layoutManager by lazy {
        binding.itemList.layoutManager as LinearLayoutManager
    }

    private fun orderRefId(): String = orderRefId

    /** The message list drags the sheet, and the input stays above the keyboard. */
    private fun setupViews() {
        registerRecyclerView(binding.itemList)
        applyWindowInsets()
    }

    private fun getChat(): ParamRespOrderChat? = chatManager.orderChatManager.findChat(orderRefId())
    private val order: OrderStateContext?
        get() = chatManager.getOrderListener(orderRefId())

    private lateinit var job: Job
    private val coroutineScope: CoroutineScope
        get() =
            CoroutineScope(Dispatchers.Main + job)

    private val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    private fun updateMessages(withScroll: Boolean = true, scrollToLast: Boolean = true) {
        val items: List<ChatMessage> =
            getChat()?.messages?.map { message -> message.toChatMessage() }?.filterNotNull()
                ?.let { messages ->
                    return@let insertNewMessagesSeparator(buildDateItems(messages))
                } ?: emptyList()

        adapter.items = items
        if (withScroll)
            binding.itemList.post {
                scrollToBottom(scrollToLast)
            }
    }

    private fun buildDateItems(items: List<ChatMessage>): List<ChatMessage> {
        val result = arrayListOf<ChatMessage>()
        var prevDay: Int? = null
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val calendar = Calendar.getInstance()
        val yesterday =
            Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
                .get(Calendar.DAY_OF_YEAR)
        for (item in items) {
            calendar.time = item.date
            val day = calendar.get(Calendar.DAY_OF_YEAR)
            if (prevDay == null || prevDay != day) {
                val text = if (day == today) {
                    getString(StringRes.today)
                } else if (day == yesterday) {
                    getString(StringRes.yesterday)
                } else {
                    dateFormat.format(item.date)
                }
                result += ChatMessage.DateInfo("", text, calendar.time)
            }
            result += item
            prevDay = day
        }
        return result
    }

    private fun insertNewMessagesSeparator(items: List<ChatMessage>): List<ChatMessage> {
        val result = arrayListOf<ChatMessage>()
        val lastId = newMessageId ?: run {
            result.addAll(items)
            return result
        }
        var isInInserted = false
        for (item in items) {
            if (isInInserted && item.type == 2) {
                result += ChatMessage.NewMessagesSeparator
                isInInserted = false
            }
            result += item
            if (item.id == lastId) { //the last read message: a separator goes before the next incoming one
                isInInserted = true
            }
        }
        return result
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleUnreadUpdate()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy >= 0) { //scrolled down
                scheduleUnreadUpdate()
            }
        }
    }

    private fun showScrollButton(needShow: Boolean) {
        if (needShow) {
            binding.addButton.show()
            binding.statusText.setVisible(hasMessageText())
        } else {
            binding.addButton.hide()
            binding.statusText.hide()
        }
    }

    private fun scheduleUnreadUpdate() {
        binding.itemList.post { applyUnreadUpdate() }
    }

    private fun applyUnreadUpdate() {
        val currentPosition = layoutManager.findLastVisibleItemPosition()
        val separatorCount = adapter.items.count {
            setOf(dateInfoViewType, newMessagesViewType).contains(it.type)
        }
        val reducedPosition = currentPosition + 1 - separatorCount
        chatManager.orderChatManager.updateVisiblePosition(reducedPosition, orderRefId())
        updateUnreadBadge()
        val isAtLast = currentPosition + 1 == adapter.items.size
        if (isAtLast && binding.addButton.isVisible()) {
            showScrollButton(false)
        }
        if (!isAtLast && !binding.addButton.isVisible()) {
            showScrollButton(true)
        }
    }

    private fun showKeyboard() {
        if (isAdded) {
            val edMessage = binding.searchInput
            showKeyboard(edMessage)
        }
    }

    private fun onSendClick(view: View) {
        sendMessage()
    }

    private fun onScrollDownClick(view: View) {
        scrollToBottom(forced = true)
    }

    private fun expandSheet(view: View) {
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
            bottomSheet.layoutParams.height = screenHeight / 10 * 6
            val behavior = BottomSheetBehavior.from(
                bottomSheet
            )
            behavior.peekHeight = bottomSheet.layoutParams.height
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            view.requestLayout()
        }
    }

    // Without scrollToLast the list goes to just below the last read message
    private fun scrollToBottom(scrollToLast: Boolean = true, forced: Boolean = false) {
        if (!forced && binding.addButton.isVisible()) {
            return
        }
        if (adapter.items.isNotEmpty()) {
            var position = adapter.items.size - 1
            if (!scrollToLast) {
                val lastId = newMessageId
                if (lastId != null) {
                    position = adapter.items.indexOf(
                        adapter.items.filter { it.id == lastId }.firstOrNull()
                    ) + 2
                }
            }
            binding.itemList.scrollToPosition(position)
        }
    }

    private fun hasMessageText(): Boolean {
        return binding.statusText.text.isNotEmpty()
    }

    private fun sendMessage() {
        if (sending) return
        setSending(true)
        coroutineScope.launch {
            val message = binding.searchInput.text.toString()
            val result: ParamRespSucces? = withContext(Dispatchers.IO) {
                chatManager.orderChatManager.sendMessage(orderRefId(), message)
            }
            if (result != null && result.isSuccess) {
                binding.searchInput.setText("")
                adapter.items = arrayListOf<ChatMessage>().apply {
                    addAll(adapter.items)
                    add(ChatMessage.OutgoingChatMessage("", message, Date()))
                }
                binding.itemList.post { scrollToBottom(forced = true) }
            } else {
                val error = result?.notNullErrorMessage ?: getString(StringRes.errorDefault)
                AlertUtils.showMessage(error).show(childFragmentManager, null)
            }
            setSending(false)
        }
    }

    private var sending = false
    private fun setSending(value: Boolean) {
        sending = value
        binding.loadingBar.setVisible(value)
        binding.sendButton.setImageDrawable(if (value) null else ContextCompat.getDrawable(
            requireContext(),
            DrawableRes.icSend
        ))
    }

    fun onEventMainThread(event: OrderEvents.OrderRefFlag?) {
        if (event == null || event.orderRefId == null || orderRefId() == event.orderRefId) {
            updateMessages()
            updateUnreadBadge()
            if (binding.addButton.isVisible()) binding.statusText.setVisible(
                hasMessageText()
            )
        }
    }

    fun onEventMainThread(event: OrderEvents.OrderRefWrapper?) {
        if (event == null || event.orderRefId == null || orderRefId() == event.orderRefId) {
            updateOrderActions()
        }
    }

    private fun updateUnreadBadge() {
        binding.statusText.text =
            chatManager.orderChatManager.getUnreadCount(orderRefId()).takeIf { it > 0 }?.toString()
                ?: ""
    }

    override fun onResume() {
        super.onResume()
        binding.searchInput.post { showKeyboard() }
        NotificationHelper.cancelNotification(orderRefId())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setOrderRefId(arguments?.getString("param_order_ref_id") ?: "unknown param")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()
        setupViews()

        binding.itemList.adapter = adapter
        binding.sendButton.setVisible(!binding.searchInput.text.isNullOrEmpty())
        val lastViewedId =
            chatManager.orderChatManager.lastReadIds[orderRefId()]?.takeIf {
                chatManager.orderChatManager.getUnreadCount(
                    orderRefId()
                ) > 0
            }
        newMessageId = lastViewedId

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.sendButton.setVisible(!s.isNullOrEmpty())
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        binding.sendButton.stateListAnimator = null
        binding.sendButton.setOnClickListener {
            onSendClick(it)
        }
        view.post { expandSheet(view) }
        binding.itemList.addOnScrollListener(scrollListener)
        binding.addButton.setOnClickListener { onScrollDownClick(it) }
        updateMessages(true, false)

        updateOrderActions()
        scheduleUnreadUpdate()
    }

    private fun updateOrderActions() {
        val orderState = order
        if (orderState != null) {
            val visMode = orderState.isInState(AssignedOrderState::class.java) &&
                    orderState.canRetry()
            val btn = binding.submitButton.setVisible(visMode)
            if (isResumed) {
                btn.setOnClickListener { view -> completeOrder(orderState, view) }
            }
        }
    }

    private fun completeOrder(orderManager: OrderStateContext, view: View) {
        chatManager.confirmAutoArrivedAsync(orderRefId())
        orderManager.onConfirm()
        updateOrderActions()
    }

    override fun onDestroyView() {
        job.cancel()
        binding.itemList.removeOnScrollListener(scrollListener)
        super.onDestroyView()
    }

    inner class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {
        var items: List<ChatMessage> = arrayListOf()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
            return when (viewType) {
                2 ->
                    IncomingHolder(FrameTextPairBinding.inflate(layoutInflater, parent, false))
                1 ->
                    OutgoingHolder(MaterialCardBinding.inflate(layoutInflater, parent, false))
                3 ->
                    OrderStatusHolder(LinearTextPairBinding.inflate(layoutInflater, parent, false))
                dateInfoViewType ->
                    DateInfoHolder(SingleTextBinding.inflate(layoutInflater, parent, false))
                newMessagesViewType ->
                    NewMessagesSeparatorHolder(
                        HeaderTextBinding.inflate(
                            layoutInflater,
                            parent,
                            false
                        )
                    )
                else -> throw IllegalStateException("unknown view type")
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        @Suppress("CascadeIf")
        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            if (holder is IncomingHolder) {
                holder.bind(items[position] as ChatMessage.IncomingChatMessage)
                return
            }
            if (holder is OutgoingHolder) {
                holder.bind(items[position] as ChatMessage.OutgoingChatMessage)
                return
            }
            if (holder is DateInfoHolder) {
                holder.bind(items[position] as ChatMessage.DateInfo)
                return
            }
            if (holder is OrderStatusHolder) {
                holder.bind(items[position] as ChatMessage.OrderStatus)
                return
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    open inner class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class IncomingHolder(private val binding: FrameTextPairBinding) :
        MessageHolder(binding.root) {
        fun bind(data: ChatMessage.IncomingChatMessage) {
            binding.firstText.text = data.text + incomingSpacer
            binding.secondText.text = timeFormat.format(data.date)
        }
    }

    inner class OutgoingHolder(private val binding: MaterialCardBinding) :
        MessageHolder(binding.root) {
        fun bind(data: ChatMessage.OutgoingChatMessage) {
            binding.container.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        binding.root.context,
                        ColorRes.outgoingBubble
                    ).withAlpha(.1f)
                )
            binding.titleView.text = data.text + outgoingSpacer
            binding.subtitleView.text = timeFormat.format(data.date)
        }
    }

    inner class OrderStatusHolder(private val binding: LinearTextPairBinding) :
        MessageHolder(binding.root) {

        fun bind(data: ChatMessage.OrderStatus) {
            binding.firstText.text = timeFormat.format(data.date)
            binding.secondText.text = data.text
        }
    }

    inner class NewMessagesSeparatorHolder(binding: HeaderTextBinding) : MessageHolder(binding.root)

    inner class DateInfoHolder(private val binding: SingleTextBinding) :
        MessageHolder(binding.root) {

        fun bind(data: ChatMessage.DateInfo) {
            binding.text.text = data.text
        }
    }

    sealed class ChatMessage(val id: String, val type: Int, val text: String, val date: Date) {
        class IncomingChatMessage(id: String, text: String, date: Date) :
            ChatMessage(id, 2, text, date)

        class OutgoingChatMessage(id: String, text: String, date: Date) :
            ChatMessage(id, 1, text, date)

        class DateInfo(id: String, text: String, date: Date) : ChatMessage(
            id, dateInfoViewType, text, date
        )

        class OrderStatus(id: String, text: String, date: Date) :
            ChatMessage(id, 3, text, date)

        object NewMessagesSeparator :
            ChatMessage("", newMessagesViewType, "", Date())
    }

    companion object {
        private val dateInfoViewType = 100
        private val newMessagesViewType = 101

        fun newInstance(
            orderRefId: String,
        ): BottomSheetOrderChat {
            val fragment = BottomSheetOrderChat().apply {
                arguments = Bundle().apply {
                    putString("param_order_ref_id", orderRefId)
                }
            }
            return fragment
        }

    }
}
