package app.manager;

/**
 * Told when the current order or the app state changed, so the screen for the order should be
 * shown again.
 */
public interface AppListener {

    /**
     * @param refId  the current order's ref id
     * @param forced true to rebuild the screen even when the right one is already shown
     */
    void onRedirect(String refId, Boolean forced);
}
