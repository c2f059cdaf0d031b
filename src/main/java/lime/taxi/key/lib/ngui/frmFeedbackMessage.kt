/*
 * Collects a free-text feedback message about one trip and sends it as a FeedbackSendTask.
 * newInstance packs the trip refid and an optional theme into the arguments, and onCreateView
 * unpacks them before onViewCreated uses the theme to fill or hide the hint. Submit validates the
 * text and starts the task, and onTaskUpdate handles its result by navigating away or showing an
 * error.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fasterxml.jackson.databind.ObjectMapper
import states.PaidState
import states.WaitingPaymentState
import core.FeedbackSendTask
import lime.taxi.key.lib.dao.notNullErrorMessage
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.taxiclient.webAPIv2.ParamFeedbackTheme
import res.StringRes
import app.ui.binding.PinEntryBinding

class frmFeedbackMessage : AbstractBaseFragmentKt<PinEntryBinding>(PinEntryBinding::inflate) {
  companion object {
    /**
     * The theme goes in as Jackson JSON text because the bundle stores it as a String. With a null
     * theme the key is left out, which onCreateView checks with containsKey.
     */
    fun newInstance(refid: String, feedbackTheme: ParamFeedbackTheme?): frmFeedbackMessage {
      val bundle = Bundle()
      bundle.putString("paramTripRefid", refid)
      if (feedbackTheme != null) {
        bundle.putString("paramFeedbackTheme", ObjectMapper().writeValueAsString(feedbackTheme))
      }
      val fragment = frmFeedbackMessage()
      fragment.arguments = bundle
      return fragment
    }
  }

  lateinit var tripRefid: String
  private var feedbackTheme: ParamFeedbackTheme? = null
  val headerTitle: String
    get() = resources.getString(StringRes.feedbackTitle)

  private fun sendMessage() {
    // Trimming first means spaces-only input counts as empty and is rejected with a snackbar.
    val message = binding.pinInput.text.toString().trim()
    if (TextUtils.isEmpty(message)) {
      SnackbarUtils.showMessage(
              binding.pinInput,
              resources.getString(StringRes.feedbackEmptyMessage)
      )
      return
    }
    runTask(FeedbackSendTask(tripRefid, feedbackTheme?.title, message))
  }

  override fun onTaskUpdate(taskId: Int, task: Runnable) {
    super.onTaskUpdate(taskId, task)
    if (task !is FeedbackSendTask) {
      return
    }
    // A null response shows the connection error, and a response that is not successful shows its
    // error message in an alert dialog.
    if (task.response != null) {
      if (task.response!!.isSuccess) {
        val tripState = serviceLocator.getOrderListener(tripRefid)
        // A trip waiting for payment or already paid opens its order screen. Any other state, or
        // no listener for the refid, leaves via back navigation.
        if (tripState?.isInState(WaitingPaymentState::class.java) == true || tripState?.isInState(PaidState::class.java) == true) {
          serviceLocator.openOrderScreen(tripRefid, false)
        } else {
          requireActivity().onBackPressed()
        }
      } else {
        AlertUtils.showMessage(task.response!!.notNullErrorMessage)
                .show(parentFragmentManager, null)
      }
    } else {
      SnackbarUtils.showMessageResource(
              requireContext(),
              StringRes.connectionError
      )
    }
  }

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View {
    val v = super.onCreateView(inflater, container, savedInstanceState)
    // The !! throws if the refid is missing. It is read here so tripRefid is set before
    // onViewCreated wires the submit button.
    val refid = requireArguments().getString("paramTripRefid")!!
    tripRefid = refid
    if (requireArguments().containsKey("paramFeedbackTheme")) {
      this.feedbackTheme = ObjectMapper().readValue(
              requireArguments().getString("paramFeedbackTheme"),
              ParamFeedbackTheme::class.java
      )
    }
    return v
  }

  override fun onPause() {
    super.onPause()
    hideKeyboard(binding.pinInput)
  }

  override fun onResume() {
    // The keyboard is posted with a 100 ms delay rather than shown at once, and onPause hides it
    // again.
    binding.pinInput.postDelayed(
            { showKeyboard(binding.pinInput) },
            100L
    )
    super.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.headerBinding.textView.text = headerTitle
    binding.headerBinding.firstLayout.setDebouncedClickListener { leaveScreen() }
    if (feedbackTheme != null) {
      binding.messageText.text = feedbackTheme?.hint
    } else {
      binding.messageText.visibility = View.GONE
    }
    binding.submitButton.setDebouncedClickListener { sendMessage() }
  }
}
