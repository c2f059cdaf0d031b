package util

object StringHelper {
    /** True for null and "". */
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** True for a missing value: null or "". */
    fun isEmptyValue(text: String?): Boolean = isEmpty(text)
}
