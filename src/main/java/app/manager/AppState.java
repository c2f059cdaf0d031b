/*
 * Serves as the base of the states that an ApplicationManager switches between. Every event method
 * here only logs an invalid-transition error, so a subclass overrides just the events its state
 * accepts. A state makes itself current through activate, which passes it to the context's
 * changeState. onEnter and onExit are empty hooks for subclasses to fill.
 */
package app.manager;

import app.geocoder.OrderManager;
import app.log.Logger;

import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo;

public abstract class AppState {
    Logger stateMachine = Logger.getInstance();
    ApplicationManager context;

    protected AppState(ApplicationManager context) {
        this.context = context;
    }

    public void registerPin(String phone, String pin) {
        reportInvalidTransition("registerPin not handled by state class");
    }

    public ApplicationManager getContext() {
        return context;
    }

    public void restoreState() {
        reportInvalidTransition("restoreState not handled by state class");
    }

    public void onExit() {
    }

    public void districtChanged(ParamDistrictInfo param) {
        reportInvalidTransition("districtChanged not handled by state class");
    }

    /**
     * Report an invalid transition through the logger.
     */
    public void reportInvalidTransition(String message) {
        // The message includes toString, so the log names the concrete state that rejected the
        // event rather than this base class.
        stateMachine.error("Invalid Transition in state " + this.toString() + " message: " + message);
    }

    public void onEnter() {
    }

    protected final void activate() {
        this.getContext().changeState(this);
    }

    @Override
    public String toString() {
        // Strip the ApplicationState_ prefix from the class name
        return getClass().getSimpleName().replace("ApplicationState_", "");
    }

    protected OrderManager getServices() {
        return OrderManager.getInstance();
    }
}
