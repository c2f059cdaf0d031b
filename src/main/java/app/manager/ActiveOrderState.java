package app.manager;

import java.util.Collections;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

/**
 * The app's screens are closed (the launcher finishes) while orders may still run on the server.
 * The manager starts here; a new start of the launcher restores the state the saved settings call
 * for: the first run without a district config, the registration without a user, else the orders.
 */
public class ActiveOrderState extends AppState {

    public ActiveOrderState(ApplicationManager context) {
        super(context);
    }

    public void start() {
        activate();
    }

    @Override
    public void restoreState() {
        Settings settings = getServices().getSettings();
        if (settings.getCurrentConfig() == Settings.NullConfig) {
            context.startFirstRun();
        } else if (settings.getUserInfo() == Settings.NullUserInfo) {
            context.submitDistrict(settings.getCurrentConfig().getDistrictInfo());
        } else {
            context.orderController.restoreOrders();
        }
    }

    /**
     * Order info pushed while no screen is shown is saved, so the orders restored on the next
     * start hold it.
     */
    public void updateActiveOrder(ParamRespOrderInfo orderInfo) {
        getServices().getSettings().saveLastOrdersData(Collections.singletonList(orderInfo));
    }
}
