package lime.taxi.key.lib.ngui.suggest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import lime.taxi.key.lib.ngui.AbstractBaseFragment

/**
 * The address search screen: it holds the search sheet (frmBottomSuggest) over the screen below,
 * runs the sheet's tasks and hands their results back to it, and opens the screens the sheet
 * leads to. A pick ends with the back stack popped to backStackTag.
 */
class frmSuggest : AbstractBaseFragment() {

    /**
     * Whether coming back to this screen from another one closes the sheet without a result.
     */
    private var closeOnResume = true

    /**
     * Set once the screen was left for another one; the sheet's first resume never closes it.
     */
    private var wasLeft = false

    /**
     * The user closed the sheet (back, swipe) while this screen is shown: the screen goes too.
     */
    private val sheetWatcher = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            if (f is frmBottomSuggest && f.isRemoving && isResumed && !isRemoving && !parentFragmentManager.isStateSaved) {
                parentFragmentManager.popBackStack()
            }
        }
    }

    private val sheet: frmBottomSuggest?
        get() = childFragmentManager.findFragmentByTag(SHEET_TAG) as frmBottomSuggest?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        childFragmentManager.registerFragmentLifecycleCallbacks(sheetWatcher, false)
        if (sheet == null) {
            val bottomSuggest = frmBottomSuggest()
            bottomSuggest.arguments = Bundle().apply {
                putSerializable(PARAM_SEARCH_MODE, requireArguments().getSerializable(PARAM_SEARCH_MODE))
            }
            bottomSuggest.show(childFragmentManager, SHEET_TAG)
        }
    }

    override fun onDestroyView() {
        childFragmentManager.unregisterFragmentLifecycleCallbacks(sheetWatcher)
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        if (!requireActivity().isChangingConfigurations) {
            wasLeft = true
        }
    }

    fun executeTask(task: Runnable): Int = runTask(task)

    /**
     * Every result of the sheet's tasks goes back to the sheet.
     */
    override fun onTaskUpdate(id: Int, runnable: Runnable) {
        sheet?.onTaskResult(id, runnable)
    }

    fun shouldCloseOnResume(): Boolean = closeOnResume && wasLeft

    fun setCloseOnResume(value: Boolean) {
        closeOnResume = value
    }

    fun getBackStackTag(): String = requireArguments().getString(PARAM_BACK_STACK_TAG, "")

    /**
     * Opens a screen in place of this one, under the back-stack name tag.
     */
    fun openFragment(fragment: Fragment, tag: String, animate: Boolean) {
        addFragmentWithTag(fragment, tag, animate)
    }

    /**
     * Puts a screen over this one (the sheet stays open under it).
     */
    fun showFragment(fragment: Fragment) {
        attachFragment(fragment)
    }

    /**
     * Opens a screen in place of this one.
     */
    fun replaceFragment(fragment: Fragment) {
        addFragment(fragment)
    }

    /**
     * Closes the screen last put over this one.
     */
    fun popFragment() {
        parentFragmentManager.popBackStack()
    }

    /**
     * Touching the list hides the keyboard of the search field.
     */
    fun onContentTouched(searchView: SearchView) {
        hideKeyboard(searchView)
    }

    /**
     * The sheet's height: the whole height of this screen (the window's when not laid out yet).
     */
    fun getMaxHeight(): Int {
        val height = view?.height ?: 0
        return if (height > 0) height else resources.displayMetrics.heightPixels
    }

    companion object {
        private const val PARAM_SEARCH_MODE = "param_search_mode"
        private const val PARAM_BACK_STACK_TAG = "param_back_stack_tag"
        private const val SHEET_TAG = "bottom_suggest"

        @JvmStatic
        fun newInstance(backStackTag: String, mode: SearchMode): frmSuggest {
            val fragment = frmSuggest()
            fragment.arguments = Bundle().apply {
                putString(PARAM_BACK_STACK_TAG, backStackTag)
                putSerializable(PARAM_SEARCH_MODE, mode)
            }
            return fragment
        }
    }
}
