package lime.taxi.key.lib.ngui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.maplibre.android.maps.MapView;

import lime.taxi.key.lib.ngui.widgets.AddressInfoFrmFromMapWidget;

/**
 * The activity that holds the one map shared by the map screens, with the views laid over it. The
 * screens take the map and these views from here instead of inflating their own.
 */
public interface IMapHolder {

    MapView getMap();

    /** The layout that holds the map and the views over it; hidden while no map screen is shown. */
    FrameLayout getMapContainer();

    default FrameLayout getMapLayout() {
        return getMapContainer();
    }

    /** The strip of the user's orders; the activity returns its ActiveOrdersWidget. */
    View getActiveOrders();

    void hideActiveOrders();

    /** Re-reads the user's orders into the strip and shows it only when there is a choice. */
    void updateActiveOrders();

    default void refresh() {
        updateActiveOrders();
    }

    default void refreshMap() {
        updateActiveOrders();
    }

    default void updateMapHolder() {
        updateActiveOrders();
    }

    ProgressBar getProgressBar();

    AddressInfoFrmFromMapWidget getAddressInfo();

    void setInfoPanelVisibility(int visibility);

    void updateInfoBadge();

    FloatingActionButton getFab();

    default FloatingActionButton getAlignMapButton() {
        return getFab();
    }

    ImageView getCenterImage();

    ImageView getCompassImage();

    ImageView getPinImage();

    ImageView getMarkerImage();

    ImageView getCurrentImage();

    ImageView getRingImage();

    FrameLayout getCardContainer();

    void setCardVisibility(int visibility);

    /** Shows or hides the bonus or coupon bar. */
    void updateBar(boolean isHidden);

    /** The view over the map that the map screens hide when they go. */
    View getMapOverlay();

    /** The panel over the top of the map; screens keep their content below it. */
    View getTopOverlay();

    /** The view the pickup screen shows over the map; a tap on it takes the pickup address. */
    View getView();

    /** Called by each map screen as it creates its view, before it uses the map. */
    void initMap();

    /** Prepares the shared views for choosing a point on the map. */
    void setup();
}
