/*
 * Subclasses pass their binding's inflate function, and onCreate inflates it with the activity's
 * layoutInflater once the base activity's setup has run.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/** View-binding base of the Kotlin activities: the binding is the content view. */
abstract class AbstractBaseActivityKt<B : ViewBinding>(
    private val bindingInflater: (LayoutInflater) -> B
) : AbstractBaseActivity() {

    /**
     * Reading binding before onCreate has run throws, because the lateinit property is still
     * unset.
     */
    lateinit var binding: B
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = bindingInflater(layoutInflater)
        setContentView(binding.root)
    }

    protected fun trace() = logger.trace()

    protected fun debug(message: String) = logger.debug(message)
}
