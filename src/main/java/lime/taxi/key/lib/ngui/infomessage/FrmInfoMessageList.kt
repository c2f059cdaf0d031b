/*
 * Shows a scrolling list of info messages, active or archived depending on the fragment argument,
 * with the current alert messages placed in front. All loading goes through the alert messages
 * manager. onResume, each event on the companion flow, and reaching the end of the list all call
 * refresh, and the manager's LiveData observer then rebuilds the list in showMessages. The action
 * on a message item archives it with a background request and removes it locally on success. The
 * adapter, paging flags and jobs belong to the fragment instance, while the event flow and the
 * message store live in the companion and are shared by every instance.
 */
package lime.taxi.key.lib.ngui.infomessage

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListStateBinding
import app.ui.binding.MediaCardBinding
import app.ui.binding.SwipeCardBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lime.taxi.key.lib.dao.Settings
import lime.taxi.key.lib.ngui.AbstractBaseFragmentKt
import lime.taxi.key.lib.ngui.adapter.LimeRecyclerAdapter
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessageSingle
import lime.taxi.taxiclient.webAPIv2.ParamRespInfoMessage
import lime.taxi.taxiclient.webAPIv2.ParamRespInfoMessageList
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateInfoMessage
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces
import res.StringRes
import app.log.ViewUtils

class FrmInfoMessageList : AbstractBaseFragmentKt<ListStateBinding>(ListStateBinding::inflate) {

    /**
     * Read lazily on first use. requireArguments throws if no arguments bundle was set, so
     * instances should come from newInstance.
     */
    private val archivedState: Boolean by lazy { requireArguments().getBoolean(PARAM_ARCHIVED) }

    /**
     * As a fragment field, the adapter and its items outlive the view, so a recreated view is
     * bound to the earlier list again.
     */
    private val adapter: LimeRecyclerAdapter<Any> = LimeRecyclerAdapter(false)

    private var dataJob: Job? = null
    private var archiveJob: Job? = null

    /**
     * Decides which progress indicator setLoadingIndicator shows: above 1 it shows the bottom
     * container, otherwise the top bar.
     */
    private var pageNumber = 0
    /**
     * Set from each response in showMessages; while it is false, checkLoadMore never asks for
     * more.
     */
    private var hasMoreMessages = false
    /**
     * Item count at the last load-more request, so reaching the end again with the same count does
     * not repeat the request. Null allows the next request, and archive resets it because removing
     * an item changes the count.
     */
    private var lastCount: Int? = null

    private fun isArchived() : Boolean = archivedState
    private fun readSettings() : Settings = serviceLocator.settings
    private fun createScope() : CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Opens the detail screen with the same archived flag; a message without an id is opened with
     * 0.
     */
    private fun messageClickListener(): (ParamRespInfoMessage) -> Unit = { message: ParamRespInfoMessage ->
        addFragment(FrmInfoMessage.newInstance((message.id ?: 0L), isArchived()))
    }

    private fun messageActionListener() = { item: ParamRespInfoMessage ->
        archive(item)
    }

    private fun alertClickListener() = { message: ParamRespAlertMessageSingle ->
        //NOP
    }

    /**
     * Each Unit arriving on the companion event flow triggers a reload.
     */
    private fun eventCollector() =  FlowCollector<Unit> {
        loadMessages()
    }



    /**
     * Each item class gets a holder factory and a binding inflater; the binding is inflated
     * against binding.list but not attached, leaving that to the RecyclerView.
     */
    private fun initAdapter() {
        adapter.register(ParamRespInfoMessage::class.java,
            { view, parent -> InfoMessageItemHolder(view, parent, messageClickListener(), messageActionListener()) },
            { SwipeCardBinding.inflate(LayoutInflater.from(requireContext()), binding.list, false) }
        )

        adapter.register(
            ParamRespAlertMessageSingle::class.java,
            { view, parent -> AlertMessageItemHolder(view, parent, alertClickListener()) },
            { MediaCardBinding.inflate(LayoutInflater.from(requireContext()), binding.list, false) }
        )

        binding.list.adapter = adapter

        binding.list.addOnScrollListener(scrollListener)
    }

    // The alert messages manager reloads the data; the list is rebuilt by its observer
    private fun loadMessages() {
        serviceLocator.getAlertMessagesManager().refresh()
    }

    /**
     * Runs on a Main-bound scope that is not tied to the view lifecycle, so only the cancel of
     * archiveJob in onDestroyView stops it. The request runs on IO and its result is applied back
     * on Main, and the finally block hides the indicator on failure or cancellation as well.
     */
    private fun archive(message: ParamRespInfoMessage) {
        val scope = createScope()
        archiveJob = scope.launch {

            try {
                setLoadingIndicator(true)

                val result: ParamRespSucces? = withContext(Dispatchers.IO) {
                    serviceLocator.updateInfoMessage(ParamReqUpdateInfoMessage(serviceLocator.settings.authRec, message.id))
                }

                // Clears the load-more guard so the next arrival at the list end can request again
                // even if the count matches.
                lastCount = null

                // A null result counts as failure; on success the message is removed from the
                // adapter's items and the list is rebound.
                if (result?.isSuccess() == true) {
                    val messageList = adapter.getItems()
                    messageList.remove(message)
                    adapter.setItems(messageList)
                } else {
                    AlertUtils.showMessageResource(StringRes.errorMessage).show(childFragmentManager, null)
                }
            } finally {
                setLoadingIndicator(false)
            }
        }
    }

    /**
     * Runs after the next layout pass so visible positions are current. Example: with 20 items and
     * position 19 last visible, 19 + 1 equals 20, so if more messages exist and lastCount is not
     * 20, lastCount becomes 20 and a reload starts. With an empty list the layout manager reports
     * -1, which also matches a size of 0.
     */
    private fun checkLoadMore() {
        binding.list.post {
            val layoutManager = binding.list.layoutManager as LinearLayoutManager
            if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItems().size) {
                if (hasMoreMessages && (lastCount == null || lastCount != adapter.getItems().size)) {
                    lastCount = adapter.getItems().size
                    loadMessages()
                }
            }
        }
    }

    private fun setLoadingIndicator(isLoading: Boolean) {
        if (isLoading) {
            if (pageNumber > 1) {
                ViewUtils.show(binding.container)
            } else {
                ViewUtils.show(binding.progressTop)
            }
        } else {
            ViewUtils.hide(binding.progressTop)
            ViewUtils.hide(binding.container)
        }
    }

    /**
     * Appends the response's messages to the current items and records them in the shared store,
     * then drops every alert item and puts the manager's current alerts in front, so old alerts
     * are replaced rather than piled up. Example: items [A1, M1] with current alerts [A2] and no
     * new messages become [A2, M1].
     */
    private fun showMessages(data: ParamRespInfoMessageList) {
        hasMoreMessages = data.isHasMoreMessages()

        val messageList = adapter.getItems()
        data.messages?.let { messageList.addAll(it) }
        data.messages?.let { messageStore.remember(it) }

        //Remove old alert messages
        val messageListWithoutAlerts = messageList.filter { it !is ParamRespAlertMessageSingle }.toMutableList()
        val alertMessageSource = serviceLocator.getAlertMessagesManager().getAlertMessages()
        val alertMessages = alertMessageSource?.value

        //Add alert paragraph messages to the top of the list
        messageListWithoutAlerts.addAll(
            0,
            alertMessages?.messages ?: emptyList()
        )

        adapter.setItems(messageListWithoutAlerts)

        // After a later page that brought rows, smoothly scrolls the list 48 dp down.
        if (pageNumber > 1 && data.messages.size > 0) {
            binding.list.post {
                binding.list.smoothScrollBy(0, ViewUtils.dpToPx(48, requireContext()))
            }
        }

        updateEmptyView()
    }

    /**
     * Shows the empty text only when the adapter has no items, and the list otherwise.
     */
    private fun updateEmptyView() {
        val listVisible = adapter.itemCount > 0

        ViewUtils.setVisible(binding.emptyText, !listVisible)
        ViewUtils.setVisible(binding.list, listVisible)
    }

    /**
     * Cancels pending jobs once the view is gone; because archive's scope is not bound to the
     * view, this cancel is what ends it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dataJob?.cancel()
        archiveJob?.cancel()
    }

    /**
     * Refreshes on every return to the screen, not only on first display.
     */
    override fun onResume() {
        super.onResume()
        loadMessages()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.toolbarLayout.textView.setText(getString(if (isArchived()) StringRes.archivedMessagesTitle else StringRes.messagesTitle))

        binding.toolbarLayout.firstLayout.setOnClickListenerDebounce { leaveScreen() }

        initEmptyState()
        // The adapter is set up before the observer and the event collector are attached, because
        // the observer's callback reads the adapter's items.
        initAdapter()
        collectAlarmMessagesData()

        // Collection runs in the view's lifecycle scope and stops with the view; with a replay of
        // 1, a new collector at once receives the latest past event and reloads.
        viewLifecycleOwner.lifecycleScope.launch {
            getEventFlow().collect(eventCollector())
        }

        // Animates layout changes inside binding.container, which setLoadingIndicator shows and
        // hides.
        binding.container.setLayoutTransition(LayoutTransition().apply {
            enableTransitionType(LayoutTransition.CHANGING)
        })
    }

    /**
     * Reaching the idle state and any downward or zero scroll check whether the end was reached;
     * upward scrolls are ignored.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkLoadMore()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy >= 0) {
                checkLoadMore()
            }
        }
    }

    private fun initEmptyState() {
    }

    /**
     * Each change of the alert LiveData, observed for the view's lifetime, calls showMessages with
     * a newly constructed ParamRespInfoMessageList. The alerts at the top are replaced, and
     * hasMoreMessages takes that object's value.
     */
    private fun collectAlarmMessagesData() {
        val alertMessageSource = serviceLocator.getAlertMessagesManager().getAlertMessages()
        alertMessageSource.observe(viewLifecycleOwner, Observer {
            showMessages(ParamRespInfoMessageList())
        })
    }

    companion object {

        private const val PARAM_MESSAGE_ID = "param_message_id"
        private const val PARAM_ARCHIVED = "param_archived"

        /**
         * A replay of 1 keeps the latest event for new collectors, and DROP_OLDEST keeps emitters
         * from suspending when a collector is slow. Living in the companion, one flow serves every
         * instance.
         */
        private val sharedFlow = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

        /**
         * The message id goes into the bundle only when it is non-null; the archived flag always
         * does.
         */
        fun newInstance(
            messageId: Long?,
            archived: Boolean
        ): FrmInfoMessageList {
            val args = Bundle()
            if (messageId != null) {
                args.putLong(PARAM_MESSAGE_ID, messageId)
            }
            args.putBoolean(PARAM_ARCHIVED, archived)
            val fragment = FrmInfoMessageList()
            fragment.setArguments(args)
            return fragment
        }

        fun getEventFlow() = sharedFlow

        /**
         * Created once with the same shared flow, so every fragment instance shares one store,
         * which showMessages fills with each received message.
         */
        private val messageStore = InfoMessageStore(sharedFlow)

        fun getMessageStore() = messageStore
    }

}
