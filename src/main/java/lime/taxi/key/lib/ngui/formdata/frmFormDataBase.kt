package lime.taxi.key.lib.ngui.formdata

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.geocoder.OrderManager
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.AbstractBaseFragmentKt

/**
 * Base of the extra order forms shown in the wishes sheet. The values live in the composing
 * order's form data, so they outlive the form and go with the order request.
 */
abstract class frmFormDataBase<B : ViewBinding>(
    inflate: (LayoutInflater, ViewGroup?, Boolean) -> B
) : AbstractBaseFragmentKt<B>(inflate) {

    private val order: ComposingOrderData
        get() = OrderManager.getInstance().orderController.composingOrder!!

    /** The composing order's form values, by key. */
    protected val formData: Map<String, Any?>
        get() = order.formDataList

    /** Stores a field's value; null removes the key. */
    protected fun saveField(key: String, value: String?) {
        if (value == null) {
            order.formDataList.remove(key)
        } else {
            order.formDataList[key] = value
        }
    }

    /** A field changed by the user; with save, the value is stored in the form data. */
    protected fun onFieldChanged(key: String, value: String?, save: Boolean) {
        if (save) saveField(key, value)
    }

    /** Marks the fields that need a value; true when there is an error. */
    abstract fun validate(): Boolean

    /** True when every required value is given, so the form may close. */
    fun checkValues(): Boolean = !validate()
}
