package lime.taxi.key.lib.ngui.choosepayment

/**
 * The screen under the payment sheet. The sheet closes itself to register a card; once a card is
 * added the parent shows the sheet again when it resumes.
 */
interface IParentBottomSheetChooseOnMap {

    fun restorePaymentSheetOnResume()

    fun onCardAdded() = restorePaymentSheetOnResume()
}
