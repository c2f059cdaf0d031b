package lime.taxi.key.lib.ngui.address.adapter

/**
 * The address sheet, as the history list sees it.
 */
interface IParentToHistotyAdapter {

    /**
     * True when the address being picked needs a comment (the pickup or a favourite, with the
     * district's comment setting on).
     */
    fun needsComment(): Boolean

    /**
     * Whether addresses may be opened to their details (buildings, entrances) to pick a comment:
     * the same as [needsComment].
     */
    val isFromEnabled: Boolean
        get() = needsComment()
}
