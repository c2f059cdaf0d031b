package lime.taxi.key.lib.ngui.suggest.comment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import lime.taxi.key.lib.ngui.AbstractBaseFragment

/**
 * The address comment screen: it holds the comment sheet (frmBottomAddressComment), whose comment
 * goes to the address provider. It ends, leaving the back stack and then telling its target
 * fragment (onActivityResult with the target request code), when a comment is stored (RESULT_OK)
 * or when the sheet is closed without one (RESULT_CANCELED).
 */
class frmAddressComment : AbstractBaseFragment() {

    /**
     * Whether the sheet's closing ends this screen; off while a comment is being stored.
     */
    private var watcherEnabled = true

    private var finished = false

    private val sheetWatcher = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            if (f is frmBottomAddressComment && f.isRemoving && watcherEnabled) {
                finish(Activity.RESULT_CANCELED)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        childFragmentManager.registerFragmentLifecycleCallbacks(sheetWatcher, false)
        if (childFragmentManager.findFragmentByTag(SHEET_TAG) == null) {
            frmBottomAddressComment().show(childFragmentManager, SHEET_TAG)
        }
    }

    override fun onDestroyView() {
        childFragmentManager.unregisterFragmentLifecycleCallbacks(sheetWatcher)
        super.onDestroyView()
    }

    fun disableWatcher() {
        watcherEnabled = false
    }

    /**
     * Called once a comment is stored: the screen ends with RESULT_OK.
     */
    fun enableWatcher() {
        watcherEnabled = true
        finish(Activity.RESULT_OK)
    }

    private fun finish(resultCode: Int) {
        if (finished) {
            return
        }
        finished = true
        (childFragmentManager.findFragmentByTag(SHEET_TAG) as frmBottomAddressComment?)?.dismissAllowingStateLoss()
        // Popped first: a target that pops the back stack to its own entry then pops nothing more.
        if (!parentFragmentManager.isStateSaved) {
            parentFragmentManager.popBackStack()
        }
        @Suppress("DEPRECATION")
        targetFragment?.onActivityResult(targetRequestCode, resultCode, null)
    }

    companion object {
        private const val SHEET_TAG = "address_comment"
    }
}
