package app.manager;

import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;

/**
 * No district chosen yet: the launcher shows FirstRunActivity. A chosen district (its config
 * already fetched) moves the app to the registration for that district.
 */
public class FirstRunState extends AppState {

    public FirstRunState(ApplicationManager context) {
        super(context);
    }

    public void start() {
        activate();
    }

    @Override
    public void districtChanged(ParamDistrictInfo districtInfo) {
        context.submitDistrict(districtInfo);
    }
}
