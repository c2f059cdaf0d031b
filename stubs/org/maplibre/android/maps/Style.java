// Stand-in for the map SDK's Style: nothing is fetched or drawn; a style is "loaded" as soon as
// it is set, and only its URI is kept.
package org.maplibre.android.maps;

public class Style {
    private final String uri;

    Style(String uri) {
        this.uri = uri;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
