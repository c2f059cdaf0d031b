package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * View-binding base of the Kotlin screens: inflates the screen's binding with its view and drops it
 * when the screen goes (the screens' onDestroy still resets their views). Everything else comes
 * from AbstractBaseFragment.
 */
abstract class AbstractBaseFragmentKt<B : ViewBinding>(
    private val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> B
) : AbstractBaseFragment() {

    private var currentBinding: B? = null

    val binding: B
        get() = currentBinding!!

    fun binding(): B = binding

    fun isBindingReady(): Boolean = currentBinding != null

    /** Back pressed while this screen is shown; true when the screen handled it. */
    open fun onBackPressed(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        currentBinding = bindingInflater(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        currentBinding = null
    }
}
