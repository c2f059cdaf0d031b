package lime.taxi.key.lib.ngui.utils

import android.graphics.Bitmap
import lime.taxi.key.lib.ngui.utils.maps.MapIconProvider
import org.maplibre.android.maps.MapView
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.LineString
import org.maplibre.geojson.MultiPoint
import org.maplibre.geojson.Point

/**
 * The GeoJSON sources MapWithMarkersHelper draws into: the route paths (one source per running
 * path animation, named in sourceNames), the offered-car track points, the lines, the cars, the
 * order's address points and the pickup marker with its time bubble. Each source holds what it
 * shows now; the map's renderer draws the sources (the map here is a stand-in that draws nothing).
 */
class MapSourceManager(private val mapView: MapView, private val iconProvider: MapIconProvider) {

    /**
     * The route path sources; a new path animation takes the one after the source in use.
     */
    object sourceNames {
        const val PATH_FIRST = "order-path-1"
        const val PATH_SECOND = "order-path-2"

        fun all(): List<String> = listOf(PATH_FIRST, PATH_SECOND)
    }

    private val sources = HashMap<String, FeatureCollection>()
    private val pathAlpha = HashMap<String, Float>()

    /** The time bubble shown over the pickup marker (null: none). */
    var markerTimeBubble: Bitmap? = null
        private set

    /** How the car markers are drawn now. */
    var autoZoomState: AutoZoomState = AutoZoomDefault
        private set

    /**
     * What the named source shows now (empty when nothing was set).
     */
    fun featuresOf(sourceName: String): FeatureCollection =
        sources[sourceName] ?: FeatureCollection.fromFeatures(emptyList<Feature>())

    private fun put(sourceName: String, features: List<Feature>) {
        sources[sourceName] = FeatureCollection.fromFeatures(features)
    }

    fun setFeatureForSource(feature: Feature, sourceName: String) {
        put(sourceName, listOf(feature))
    }

    /**
     * The path source to draw into: the given one when it is a path source, else the first.
     */
    fun resolveSource(sourceName: String?): String =
        if (sourceName != null && sourceName in sourceNames.all()) sourceName else sourceNames.PATH_FIRST

    /**
     * Draws points as one line into the path source, with the line's opacity alpha (0..1).
     */
    fun drawPath(sourceName: String, points: List<Point>, alpha: Float) {
        pathAlpha[sourceName] = alpha
        put(sourceName, listOf(Feature.fromGeometry(LineString.fromLngLats(points))))
    }

    /** The opacity of a path source's line. */
    fun pathAlphaOf(sourceName: String): Float = pathAlpha[sourceName] ?: 1f

    fun setMultiPointFeature(feature: Feature) {
        put(SOURCE_TRACK_POINTS, listOf(feature))
    }

    fun setFeatures(features: List<Feature>) {
        put(SOURCE_LINES, features)
    }

    fun setLineFeature(feature: Feature) {
        put(SOURCE_LINE, listOf(feature))
    }

    /**
     * The cars, each a point with its "azimuth" property, drawn as zoomState says.
     */
    fun updateAutoFeatures(features: List<Feature>, zoomState: AutoZoomState) {
        autoZoomState = zoomState
        put(SOURCE_AUTOS, features)
    }

    fun setAddressPoints(points: List<Point>) {
        put(SOURCE_ADDRESSES, listOf(Feature.fromGeometry(MultiPoint.fromLngLats(points))))
    }

    /**
     * The minutes shown in the bubble over the pickup marker; null removes the bubble.
     */
    fun setMarkerTime(time: Int?) {
        markerTimeBubble = time?.let { iconProvider.createTimeBubble(it) }
    }

    fun setMarkerPoint(point: Point) {
        put(SOURCE_MARKER, listOf(Feature.fromGeometry(point)))
    }

    /**
     * Empties every source.
     */
    fun reset() {
        sources.clear()
        pathAlpha.clear()
        markerTimeBubble = null
        autoZoomState = AutoZoomDefault
    }

    companion object {
        const val SOURCE_TRACK_POINTS = "track-points"
        const val SOURCE_LINES = "lines"
        const val SOURCE_LINE = "line"
        const val SOURCE_AUTOS = "autos"
        const val SOURCE_ADDRESSES = "addresses"
        const val SOURCE_MARKER = "marker"
    }
}
