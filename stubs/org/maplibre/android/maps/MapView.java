// Stand-in for the map SDK's MapView: a plain FrameLayout with no renderer; it owns one
// MapLibreMap that keeps camera state so the app's code runs under Robolectric.
package org.maplibre.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final MapLibreMap map = new MapLibreMap(this);
    private final List<OnCameraDidChangeListener> cameraDidChangeListeners = new ArrayList<>();
    private final List<OnCameraIsChangingListener> cameraIsChangingListeners = new ArrayList<>();
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands over the map at once; after onDestroy the callback is dropped. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (!destroyed) {
            callback.onMapReady(map);
        }
    }

    // Nothing is rendered, so the lifecycle calls only mark the view destroyed at the end.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        cameraDidChangeListeners.clear();
        cameraIsChangingListeners.clear();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void addOnCameraDidChangeListener(OnCameraDidChangeListener listener) {
        cameraDidChangeListeners.add(listener);
    }

    public void removeOnCameraDidChangeListener(OnCameraDidChangeListener listener) {
        cameraDidChangeListeners.remove(listener);
    }

    public void addOnCameraIsChangingListener(OnCameraIsChangingListener listener) {
        cameraIsChangingListeners.add(listener);
    }

    public void removeOnCameraIsChangingListener(OnCameraIsChangingListener listener) {
        cameraIsChangingListeners.remove(listener);
    }

    void notifyCameraIsChanging() {
        for (OnCameraIsChangingListener listener : new ArrayList<>(cameraIsChangingListeners)) {
            listener.onCameraIsChanging();
        }
    }

    void notifyCameraDidChange(boolean animated) {
        for (OnCameraDidChangeListener listener : new ArrayList<>(cameraDidChangeListeners)) {
            listener.onCameraDidChange(animated);
        }
    }

    public interface OnCameraDidChangeListener {
        void onCameraDidChange(boolean animated);
    }

    public interface OnCameraIsChangingListener {
        void onCameraIsChanging();
    }
}
