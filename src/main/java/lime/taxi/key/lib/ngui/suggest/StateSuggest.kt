package lime.taxi.key.lib.ngui.suggest

/**
 * The search sheet's list shows the suggest adapter. `StateSuggest` itself (its companion) is the
 * list of suggestions for the typed text; DETAILS is the detail rows of a picked address and
 * LOADING is those rows while they load. All three are `is StateSuggest`.
 */
sealed class StateSuggest : ViewState() {
    companion object Suggestions : StateSuggest()

    object DETAILS : StateSuggest()

    object LOADING : StateSuggest()
}
