/*
 * Declares the client's web API calls, one method per call. Most methods take a ParamReq object
 * and return a ParamResp object, and many state-changing calls share ParamRespSucces as their
 * reply. getDistricts takes no argument, and getOrderImage and getAutoImage return raw byte arrays
 * instead of a response object. getCheckOrder is the only method that declares the checked
 * PublicException, so the compiler forces callers to handle it there alone.
 */
package lime.taxi.taxiclient.webAPIv2;

import lime.taxi.taxiclient.webAPIv2.err.PublicException;

public interface ITaxiClientAPI {
	/**
	 * Takes the same ParamReqOrder type as createOrder, so one request object can be passed to
	 * both.
	 */
	public ParamRespCheckOrder getCheckOrder(ParamReqOrder prmCheckOrder) throws PublicException;
	public ParamRespCreateOrder createOrder(ParamReqOrder prmCreateOrder);
	public ParamRespSucces changeOrder(ParamReqOrderChange prmChangeOrder);
	public ParamRespSucces sendRegistrationFcmToken(ParamReqSendRegistrationFcmToken prmSendRegistrationFcmToken);
	/**
	 * ParamReqOrderAction is the argument shared by this method, getOrderChat, the doReject
	 * through doCallDisp group and deleteHistoryOrder.
	 */
	public ParamRespOrderInfo getCurrentOrderInfo(ParamReqOrderAction prmCurrentOrderInfo);
	public ParamRespTrackData getTrackData(ParamReqTrackData prmTrackDataParam);
	public ParamRespMapRouting mapRouting(ParamReqMapRouting prmMapRoutingParam);
	public ParamRespOrderChat getOrderChat(ParamReqOrderAction prmOrderChatParam);
	public ParamRespSucces markAlertMessageRead(ParamReqAlertMessageRead prmAlertMessageRead);
	public ParamRespSucces sendChatMessage(ParamReqChatMessage prmSendChatMessage);
	public ParamRespSucces doReject(ParamReqOrderAction prmRejectOrderParam);
	public ParamRespSucces doConfirm(ParamReqOrderAction prmConfirmOrderParam);
	public ParamRespSucces doConfirmTaxStartWait(ParamReqOrderAction prmConfirmOrderParam);
	public ParamRespSucces doConfirmAutoArrived(ParamReqOrderAction prmConfirmOrderParam);
	public ParamRespSucces doCallVoditel(ParamReqOrderAction prmOrderActionParams);
	public ParamRespSucces doCallDisp(ParamReqOrderAction prmOrderActionParams);
    public ParamRespSucces doChangeOrderOptionToAlternate(ParamReqChangeOrderOptionToAlternate prmAlternateOptionParams);
	/**
	 * ParamReqAuthRec alone is the argument here and in getOrderHistory, getUserPrefences,
	 * registerCard, getCardBinds, registerPin, deleteAccount and getConfig.
	 */
	public ParamRespHistory getTripHistory(ParamReqAuthRec prmTripHistoryParam);
	public ParamRespOrderHistory getOrderHistory(ParamReqAuthRec prmHistoryList);
	public ParamRespSucces deleteHistoryOrder(ParamReqOrderAction prmOrderDelete);
	public ParamRespSucces sendFeedbackMessage(ParamReqFeedbackMessage prmFeedbackMessage);
	public ParamRespUserPrefs getUserPrefences(ParamReqAuthRec prmUserPrefs);
	public ParamRespSucces updateUserPreferences(ParamReqUpdateUserPrefs prmUserPrefsUpd);
	/**
	 * The only declared method without a parameter.
	 */
	public ParamRespDistricts getDistricts();
	public ParamRespAddress getSuggestAdr(ParamReqSuggestAdr prmReqSuggestAddress);
	public ParamRespAddress getNearestAdr(ParamReqNearestAdr prmReqNearestAddress);
	public ParamRespNearestMapAdr getNearestMapAdr(ParamReqNearestMapAdr prmReqNearestMapAddress);
	public ParamRespAddress getInfoAdr(ParamReqAddressInfoList prmReqInfoAddress);
	public ParamRespAlertMessages getAlertMessages(ParamReqAlertMessages prmReqUserAlerts);
	public ParamRespRegisterCard registerCard(ParamReqAuthRec prmReqBankInt);
	public ParamRespCardBinds getCardBinds(ParamReqAuthRec prmReqCardBindList);
	public ParamRespSucces deleteBindCard(ParamReqCardBindDelete prmReqCardBindDelete);
	public ParamRespSucces registerPin(ParamReqAuthRec prmReqPinRegister);
	public ParamRespSucces requestPin(ParamReqRequestPin prmRequestPin);
	/**
	 * Takes a plain String rather than a parameter object and returns raw bytes, as getAutoImage
	 * does.
	 */
	public byte [] getOrderImage(String prmOrderImageParam);
	public byte [] getAutoImage(ParamReqAutoImage rprmReqAutoImage);
	public ParamRespSucces updateClientInfo(ParamReqUpdateClientInfo prmReqUpdateClientInfo);
	/**
	 * payBindCard and payByCash take the same ParamReqCardBindPay type but differ in return type.
	 */
	public ParamRespPayCardBind payBindCard(ParamReqCardBindPay prmReqCardPay);
	public ParamRespSucces payByCash(ParamReqCardBindPay prmReqCashPay);
	public ParamRespSucces deleteAccount(ParamReqAuthRec prmReqAccountDelete);
	public ParamRespSucces addFeedback(ParamReqFeedback prmReqAddFeedback);
	public ParamRespSucces rateAuto(ParamReqRateAuto prmReqAutoRate);
	public ParamRespSucces registerAsFriend(ParamReqRegisterAsFriend prmReqFriendReg);
	public ParamRespConfig getConfig(ParamReqAuthRec prmReqConfigParam);
	public ParamRespAddress getSuggestAdrDetail(ParamReqSuggestAdrDetail prmReqSuggestAdrDetail);
	public ParamRespFeedbackData getFeedbackData(ParamReqFeedbackData prmReqFeedbackParam);
}
