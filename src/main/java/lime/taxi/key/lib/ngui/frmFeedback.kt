/*
 * Shows the feedback screen for one order: a summary card with addresses, end time, cost and
 * state, followed by either the existing feedback conversation or a list of feedback themes to
 * start one. newInstance stores the order as JSON in the arguments. onCreateView parses it back
 * into orderInfo and starts GetFeedbackDataTask, and onTaskUpdate receives the result and calls
 * bindFeedbackData. That method decides between the message list and the theme rows. Theme rows
 * and the main button push frmFeedbackMessage through the hosting frmRedirect activity, so
 * orderInfo must be parsed before any of these handlers can run.
 */
package lime.taxi.key.lib.ngui

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.geocoder.OrderManager

import com.fasterxml.jackson.databind.ObjectMapper

import app.ui.binding.CardListBinding as FrmFeedbackBinding
import app.ui.binding.IconLabelBinding

import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebounceClickListener
import lime.taxi.taxiclient.webAPIv2.ParamFeedbackMessage
import lime.taxi.taxiclient.webAPIv2.ParamFeedbackTheme
import lime.taxi.taxiclient.webAPIv2.ParamRespFeedbackData
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

import res.R

import tasks.GetFeedbackDataTask

import java.text.Format
import java.util.ArrayList
import java.util.Date

class frmFeedback : AbstractBaseFragmentKt<FrmFeedbackBinding>(FrmFeedbackBinding::inflate) {
    /**
     * Set in onCreateView from the fragment arguments, before the task starts and before the click
     * handlers are wired in onViewCreated.
     */
    private lateinit var orderInfo: ParamRespOrderInfo
    /**
     * Assigned only when the task returns non-null data, so reading it before a successful load
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var feedbackData: ParamRespFeedbackData

    /**
     * The adapter stores the messages reversed, and the layout manager lays items out from the
     * bottom. For [m0, m1, m2], position 0 holds m2 and is drawn lowest, so the screen still reads
     * m0, m1, m2 from top to bottom while the list fills upward from the bottom edge.
     */
    private fun setupMessageList() {
        val dialogListAdapter = DialogListAdapter()
        binding.recyclerView.setAdapter(dialogListAdapter)
        dialogListAdapter.setMessages(feedbackData.messages)
        val layoutmanager = LinearLayoutManager(context)
        binding.recyclerView.setLayoutManager(layoutmanager)
        (binding.recyclerView.getLayoutManager() as LinearLayoutManager).setReverseLayout(true)
    }

    /**
     * The themes come from the current config rather than from feedbackData, and the container is
     * cleared first so a second bind does not duplicate the rows.
     */
    private fun showFeedbackThemes() {
        binding.row4.removeAllViews()
        for (theme in serviceLocator.settings.getCurrentConfig().feedbackThemeList) {
            val item = ListItemWidget(context, null)
            // The handler below reads the theme back from the tag and casts it, so the tag must
            // stay a ParamFeedbackTheme.
            item.tag = theme
            item.setFirstLine(theme.title)
            item.setChevronIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_chevron_right))
            setDebounceClickListener(item) {
                (requireActivity() as frmRedirect).pushFragment(frmFeedbackMessage.newInstance(orderInfo.refId, item.tag as ParamFeedbackTheme))
            }
            binding.row4.addView(item)
            ///добавляем разделитель
            val delimiter: View = requireActivity().layoutInflater.inflate(R.layout.view_delimiter,
                    binding.row4, false)
            // A divider is added after every row, including the last one. It is inflated with
            // attachToRoot false so that it picks up row4's layout params before addView.
            binding.row4.addView(delimiter)
        }
    }

    private fun bindFeedbackData() {
        // row3 is hidden again by onTaskUpdate when loading fails.
        binding.row3.setVisibility(View.VISIBLE)
        // The button label depends on who spoke last. If the final message is from the dispatcher
        // the label reads as a reply; otherwise, or when there are no messages, it offers a new
        // message.
        if (feedbackData.messages.size > 0) {
            if (feedbackData.messages.get(feedbackData.messages.size - 1).isDispatcher()) binding.button.setText(getString(R.string.feedback_reply)) else binding.button.setText(getString(R.string.feedback_new_message))
        } else binding.button.setText(getString(R.string.feedback_new_message))
        // An existing conversation hides the theme chooser; with zero messages the themes are
        // shown instead so the user can pick a topic.
        if (feedbackData.messages.size > 0) {
            binding.row4.setVisibility(View.GONE)
            binding.row2.setVisibility(View.VISIBLE)
            setupMessageList()
        } else {
            binding.row4.setVisibility(View.VISIBLE)
            binding.row2.setVisibility(View.GONE)
            showFeedbackThemes()
        }
        binding.text2.setText(OrderManager.getInstance().settings.formatters.dateTimeFormat.format(orderInfo.endtime))
        val tripInfo = orderInfo.tripInfo
        // Without tripInfo the cost line is not set at all, so text1 keeps whatever the layout
        // provides.
        if (tripInfo != null) {
            binding.text1.setText(getString(R.string.feedback_trip_cost,
                    OrderManager.getInstance().settings.formatters.configProvider.format(tripInfo.cost)))
        }
        binding.text3.setText(serviceLocator.getOrderStateText(orderInfo.state))
        // Clearing first keeps repeated binds from stacking several address rows.
        binding.row1.removeAllViews()
        val addresses = StringBuilder()
        // The addresses are joined with arrows, so [A, B, C] gives "A → B → C", a single address
        // gives "A" and an empty list gives an empty label.
        for (i in orderInfo.addressList.indices) {
            val address = orderInfo.addressList.get(i)
            addresses.append(address.address + (if (i != orderInfo.addressList.size - 1) " → " else ""))
        }
        val iconLabelViews = IconLabelBinding.inflate(LayoutInflater.from(context), null, false)
        // Reads three theme attributes, of which only index 1 (textColorSecondary) is used.
        // R.color.text_secondary is the fallback when the theme leaves it undefined, and the array
        // must be recycled after reading.
        val a = requireContext().obtainStyledAttributes(null, intArrayOf(
                android.R.attr.textColorPrimary,
                android.R.attr.textColorSecondary,
                android.R.attr.selectableItemBackground), 0, 0)
        val secondaryTextColor = a.getColor(1, ContextCompat.getColor(requireContext(), R.color.text_secondary))
        a.recycle()
        iconLabelViews.icon.setColorFilter(secondaryTextColor, PorterDuff.Mode.SRC_IN)
        iconLabelViews.label.setText(addresses)
        binding.row1.addView(iconLabelViews.root)
    }

    /**
     * Only GetFeedbackDataTask results are handled here. A null feedbackData counts as a load
     * failure, which hides the order block and shows an error dialog instead of binding.
     */
    override fun onTaskUpdate(taskId: Int, task: Runnable) {
        super.onTaskUpdate(taskId, task)
        if (task is GetFeedbackDataTask) {
            if (task.feedbackData != null) {
                feedbackData = task.feedbackData!!
                bindFeedbackData()
            } else {
                binding.row3.setVisibility(View.GONE)
                AlertUtils.showMessageResource(R.string.feedback_load_error).show(childFragmentManager, null)
            }
        }
    }

    val title: String
        get() = getString(R.string.feedback_title)

    // Create, inflate and return your view hierarchy
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The base class creates the view; the arguments are parsed after it returns.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Must run before runTask, which needs refId. The JSON comes from the argument written
        // in newInstance.
        orderInfo = ObjectMapper().readValue(arguments?.getString(param_orderInfo),
                ParamRespOrderInfo::class.java)
        runTask(GetFeedbackDataTask(orderInfo.refId))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.contentBinding.textView.text = title
        // Tapping the header's first layout closes this screen.
        setDebounceClickListener(binding.contentBinding.firstLayout) {
            leaveScreen()
        }
        setDebounceClickListener(binding.card) {
            // Tapping the summary card opens the trip record for the same order.
            addFragment(frmTripHistoryRec.Companion.newInstance(orderInfo))
        }
        // Unlike the theme rows, the main button passes a null theme, so the message screen opens
        // without a preselected topic.
        setDebounceClickListener(binding.button) {
            (requireActivity() as frmRedirect).pushFragment(frmFeedbackMessage.newInstance(orderInfo.refId, null))
        }
    }

    /**
     * Looks up its child views once in init, and the non-null assertions throw if
     * item_feedback_message lacks any of the four ids.
     */
    inner class MessageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateFormat: Format
        private var container: LinearLayout
        private var senderView: TextView
        private var messageView: TextView
        private var timeView: TextView
        fun bind(feedbackMessage: ParamFeedbackMessage) {
            // The message arrives as HTML. After converting it, web URLs are turned into links,
            // and LinkMovementMethod lets those links respond to taps.
            val str: Spanned = HtmlCompat.fromHtml(feedbackMessage.messageHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)
            val spannableString = SpannableString(str)
            Linkify.addLinks(spannableString, Linkify.WEB_URLS)
            messageView.setText(spannableString)
            messageView.setLinkTextColor(Color.BLUE)
            messageView.setMovementMethod(LinkMovementMethod.getInstance())
            // ts is treated as epoch milliseconds by the Date constructor.
            timeView.setText(dateFormat.format(Date(feedbackMessage.ts)))
            val params = container.getLayoutParams() as LinearLayout.LayoutParams
            // Both branches set the background and the sender text, so a recycled holder never
            // keeps the previous message's styling.
            if (feedbackMessage.isDispatcher) {
                container.setBackgroundColor(Color.parseColor("#E1E1E1"))
                senderView.setText(getString(R.string.feedback_sender_dispatcher))
            } else {
                container.setBackgroundColor(Color.TRANSPARENT)
                senderView.setText(getString(R.string.feedback_sender_user))
            }
        }

        init {
            dateFormat = OrderManager.getInstance().settings.formatters.dateTimeFormat
            container = itemView.findViewById<LinearLayout>(R.id.llMessage)!!
            senderView = itemView.findViewById<TextView>(R.id.tvSender)!!
            messageView = itemView.findViewById<TextView>(R.id.tvMessage)!!
            timeView = itemView.findViewById<TextView>(R.id.tvTime)!!
            // The message text is capped at four fifths of the screen width, so a 1080 px wide
            // screen gives 864 px.
            messageView.setMaxWidth(resources.displayMetrics.widthPixels * 4 / 5)
        }
    }

    inner class DialogListAdapter : RecyclerView.Adapter<MessageHolder>() {
        /**
         * Holds the messages in reverse of the order passed to setMessages; setupMessageList
         * depends on this together with reverseLayout.
         */
        private var messages: List<ParamFeedbackMessage>
        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            holder.bind(getMessage(position))
        }

        override fun getItemCount(): Int {
            return messages.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
            val listItemView: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_feedback_message, parent, false)
            return MessageHolder(listItemView)
        }

        fun getMessage(position: Int): ParamFeedbackMessage {
            return messages[position]
        }

        fun setMessages(list: List<ParamFeedbackMessage>) {
            // Stores a reversed copy and refreshes the whole list, since any earlier content is
            // replaced.
            this.messages = list.reversed()
            notifyDataSetChanged()
        }

        init {
            // Starts empty so getItemCount returns 0 until setMessages is called.
            messages = ArrayList()
        }
    }

    companion object {
        private const val param_orderInfo = "param_orderInfo"
        /**
         * The order is passed as a Jackson JSON string, so ParamRespOrderInfo must survive a write
         * and read round trip for onCreateView to rebuild it.
         */
        fun newInstance(orderInfo: ParamRespOrderInfo): frmFeedback {
            val args = Bundle()
            args.putString(param_orderInfo, ObjectMapper().writeValueAsString(orderInfo))
            val fragment = frmFeedback()
            fragment.arguments = args
            return fragment
        }
    }
}
