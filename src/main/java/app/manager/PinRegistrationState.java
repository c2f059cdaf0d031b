package app.manager;

import app.district.RegisterPinFlow;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;
import lime.taxi.taxiclient.webAPIv2.ParamReadUserProfile;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

/**
 * The registration flow is created lazily by getSession and replaced on every district update.
 */
public class PinRegistrationState extends AppState {

    // Registration details
    RegisterPinFlow session;
    private String pin;

    public PinRegistrationState(ApplicationManager context) {
        super(context);
    }

    /**
     * Submit the pin code and save the user info built from the phone, the pin
     * and the profile of the current registration flow.
     */
    @Override
    public void registerPin(String phone, String pin) {
        // Pins are only accepted in flow step 8
        if (getSession().getStep() != 8) {
            return;
        }

        getServices().getPaymentFlow().onPinRegistered();

        // The phone and pin parameters are used here. The pin parameter shadows the field, so a
        // pin stored by setPin is not used.
        UserInfo userInfo = new UserInfo(phone, pin, null, 1, getSession().getUserProfile());
        getServices().getSettings().setAndSaveUserInfo(userInfo);

        context.orderController.restoreOrders();
    }

    public RegisterPinFlow getSession() {
        if (session == null)
            session = new RegisterPinFlow("", "", null, new ParamReadUserProfile());

        return session;
    }

    public String getPin() {
        return pin;
    }

    public void reset() {
        this.pin = null;
        getSession().switchDistrict();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        getServices().getPaymentFlow().onPinStateEntered();
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * District update.
     */
    public void updateDistrict(ParamDistrictInfo districtInfo) {
        // Drop the saved config if it belongs to another district.
        ParamRespConfig currentConfig = getServices().getSettings().getCurrentConfig();
        // NullConfig is a sentinel compared by reference, so getDistrictInfo is never called on
        // it. A config from another district is replaced by it.
        if (currentConfig != Settings.NullConfig && currentConfig.getDistrictInfo().getIdx() != districtInfo.getIdx()) {
            getServices().getSettings().setAndSaveCurrentConfig(Settings.NullConfig);
        }

        // Generate a new Register flow whenever we change districts.
        final UserInfo userInfo = getServices().getSettings().getUserInfo();
        session = new RegisterPinFlow(userInfo.getPhone(), "", districtInfo, userInfo.getUserProfile());
        activate();
        // Reset user info
        getServices().getSettings().setAndSaveUserInfo(Settings.NullUserInfo);
    }
}
