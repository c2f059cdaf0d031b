/*
 * Hosts the registration flow and shows one fragment per stage of the shared registrationProcess.
 * onCreate and every StepChangedEvent call updateDisplayState, which maps the process step to a
 * screen number, swaps the fragment when that number changes and drives the delayed loader. The
 * three fragments report user input through their callbacks, which forward it to the registration
 * process or toggle the loader.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import fragments.BaseFragment
import res.AnimRes
import res.ColorRes
import res.ViewIds
import app.district.RegisterPinFlow
import app.ui.binding.ScrollProgressBinding

class frmRegister : AbstractBaseActivityKt<ScrollProgressBinding>(ScrollProgressBinding::inflate), frmRegisterPhone.ICallback, frmRegisterPinCode.ICallback, frmRegisterUserInfo.ICallback {
  companion object {
    private const val EXTRA_PREV_STEP = "prevStep"
    private const val INVALID_STEP = -10
  }

  /**
   * Holds the screen number last shown and is kept across recreation. INVALID_STEP (-10) is below
   * every screen number, so the first transition always counts as forward.
   */
  private var prevStep = INVALID_STEP
  private val handler = Handler(Looper.getMainLooper())
  /**
   * The loader is only shown if loading lasts past 500 ms. If loading is still going on, this
   * calls toggleLoader a second time, with the flag already set, which shows the progress bar. If
   * hideLoader ran in between, the flag is cleared and nothing happens.
   */
  private val delay = Runnable {
    if (!isActivityDestroyed() && prevStepChanged) {
      toggleLoader()
    }
  }

  private fun replaceFragment(forward: Boolean, fragment: BaseFragment) {
    trace()

    with (supportFragmentManager.beginTransaction()) {
      // Going back swaps the enter and exit animations, so returning from screen 5 to 4 slides the
      // opposite way.
      if (forward) {
        setCustomAnimations(AnimRes.forwardEnter, AnimRes.forwardExit, AnimRes.backEnter, AnimRes.backExit)
      } else {
        setCustomAnimations(AnimRes.backEnter, AnimRes.backExit, AnimRes.forwardEnter, AnimRes.forwardExit)
      }
      replace(ViewIds.fragmentContainer, fragment)
      commit()
    }
  }

  override fun onBackPressed() {
    // Back never finishes the activity directly. If the process cannot step back, the application
    // moves to waiting instead.
    if (!serviceLocator.applicationManager.registrationProcess.recoverStep()) {
      serviceLocator.applicationManager.moveToWaiting()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Drops a pending delay so the loader runnable cannot fire after destruction.
    handler.removeCallbacksAndMessages(null)
  }

  fun onEventMainThread(e: RegisterPinFlow.StepChangedEvent) {
    updateDisplayState(false)
  }

  private fun hideLoader() {
    prevStepChanged = false
    binding.progressBar.visibility = View.INVISIBLE
  }

  /**
   * Set while a delayed show is pending. hideLoader clears it so the pending runnable then does
   * nothing.
   */
  private var prevStepChanged = false

  // the loader is shown only if loading is still going on after the delay
  private fun toggleLoader() {
    if (!prevStepChanged) {
      prevStepChanged = true
      handler.postDelayed(delay, 500)
    } else {
      prevStepChanged = false
      binding.progressBar.visibility = View.VISIBLE
    }
  }

  private fun updateDisplayState(firstStart: Boolean) {
    trace()

    // maps the flow step to the displayed screen and whether data is loading
    val currentStep: Int
    val dataIsLoading: Boolean
    when (serviceLocator.applicationManager.registrationProcess.step) {
      2 -> {
        currentStep = 3
        dataIsLoading = false
      }
      3 -> {
        currentStep = 3
        dataIsLoading = true
      }
      4 -> {
        currentStep = 4
        dataIsLoading = false
      }
      5, 6 -> {
        currentStep = 4
        dataIsLoading = true
      }
      7 -> {
        currentStep = 5
        dataIsLoading = false
      }
      8 -> {
        currentStep = 6
        dataIsLoading = false
      }
      else -> {
        currentStep = 1
        dataIsLoading = false
      }
    }

    debug("onUpdateDisplayState currentStep=$currentStep")

    // Example: step 3 maps to screen 3 with loading, so the loader is armed. A later step 4 maps
    // to screen 4 without loading and hides it.
    if (dataIsLoading) {
      toggleLoader()
    } else {
      hideLoader()
    }

    // firstStart forces a replace even when a restored prevStep equals the current screen. Screens
    // 1 and 6 match no branch below, so prevStep changes but the shown fragment stays.
    if (firstStart || prevStep != currentStep || prevStep == INVALID_STEP) {
      val forward = currentStep >= prevStep
      prevStep = currentStep
      when (currentStep) {
        3 -> {
          replaceFragment(forward, frmRegisterPhone())
        }
        4 -> {
          replaceFragment(forward, frmRegisterPinCode.newInstance())
        }
        5 -> {
          replaceFragment(forward, frmRegisterUserInfo())
        }
      }
    }
  }

  //frmRegisterPhone.ICallback
  override fun onPhoneEntered(phoneNumber: String) {
    trace()
    serviceLocator.applicationManager.registrationProcess.requestPin(phoneNumber)
  }

  //frmRegisterPinCode.ICallback
  override fun onPinCodeEntered(pinCode: String) {
    trace()
    serviceLocator.applicationManager.registrationProcess.confirmPin(pinCode)
  }

  override fun onPinCodeEnterStarted() {
    // Starting PIN entry arms the delayed loader, and onPinCodeEnterCompleted clears it.
    toggleLoader()
  }

  override fun onPinCodeEnterCompleted() {
    hideLoader()
  }

  //frmRegisterUserInfo.ICallback
  override fun onSubmitStarted() {
    toggleLoader()
  }

  override fun onSubmitFailed() {
    hideLoader()
  }

  override fun onSubmitSucceeded() {
    trace()
    // The loader armed in onSubmitStarted is not hidden here. It is left to updateDisplayState on
    // the next step event.
    serviceLocator.applicationManager.registrationProcess.registerDevice()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.statusBarColor = ContextCompat.getColor(applicationContext, ColorRes.statusBar)

    if (savedInstanceState != null) {
      // Restoring prevStep keeps the transition direction correct after recreation. Without saved
      // state it stays INVALID_STEP.
      prevStep = savedInstanceState.getInt(EXTRA_PREV_STEP, prevStep)
    }

    updateDisplayState(true)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      // The toolbar home button takes the same path as the back key.
      onBackPressed()
      return super.onOptionsItemSelected(item)
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putInt(EXTRA_PREV_STEP, prevStep)
    super.onSaveInstanceState(outState)
  }
}
