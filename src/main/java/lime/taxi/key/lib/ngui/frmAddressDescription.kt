package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The screen that names a favourite: it holds the description sheet (frmAddressDescriptionBottom),
 * which stores the name with the address provider and posts EventAddFavoriteAddress; the screen
 * that waits for the name then closes it. Closing the sheet without a name goes back to the
 * back-stack entry named backStackTag (or just closes this screen when there is none).
 */
class frmAddressDescription : AbstractBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val existing = childFragmentManager.findFragmentByTag(SHEET_TAG) as frmAddressDescriptionBottom?
        val sheet = existing ?: frmAddressDescriptionBottom()
        sheet.parent = this
        if (existing == null) {
            sheet.show(childFragmentManager, SHEET_TAG)
        }
    }

    /**
     * The sheet was closed without a name.
     */
    fun onDescriptionCancelled() {
        if (!isAdded || isRemoving || parentFragmentManager.isStateSaved) {
            return
        }
        val tag = requireArguments().getString(PARAM_BACK_STACK_TAG)
        val fm = parentFragmentManager
        val hasEntry = (0 until fm.backStackEntryCount).any { fm.getBackStackEntryAt(it).name == tag }
        if (tag != null && hasEntry) {
            fm.popBackStack(tag, 0)
        } else {
            fm.popBackStack()
        }
    }

    companion object {
        private const val PARAM_BACK_STACK_TAG = "param_back_stack_tag"
        private const val SHEET_TAG = "address_description"

        @JvmStatic
        fun newInstance(backStackTag: String): frmAddressDescription {
            val fragment = frmAddressDescription()
            fragment.arguments = Bundle().apply { putString(PARAM_BACK_STACK_TAG, backStackTag) }
            return fragment
        }
    }
}
