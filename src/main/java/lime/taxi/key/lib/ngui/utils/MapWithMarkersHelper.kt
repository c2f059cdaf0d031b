/*
 * Draws a taxi map on a MapLibre MapView: address markers, a route that draws itself in, a looping
 * track animation, smoothly moving car markers, and camera moves that fit all of it.
 * FeatureAnimateOrderPath and FeaturePredlagAuto work out frames on their own scheduled thread
 * pools and post each drawing step to the UI thread through mapView.post. AnimationAutosRunnable
 * reposts itself on the UI thread every animationDelay ms. The route, the track polyline,
 * movingCoords and addressPoints are kept in fields, and fitCameraToContent reads them all to
 * frame the camera. Once destroy() sets destroyed, frames and posted calls stop or skip at their
 * next run.
 */
package lime.taxi.key.lib.ngui.utils

import android.graphics.RectF
import androidx.core.content.ContextCompat
import app.geocoder.OrderManager as AppContext
import com.google.gson.JsonObject
import app.log.MapCompat
import geo.DitsFun
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.orderprogress.OnMapCameraUpdate
import lime.taxi.key.lib.ngui.utils.maps.MapIconProvider
import lime.taxi.taxiclient.webAPIv2.ParamAddressInfo
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo
import lime.taxi.taxiclient.webAPIv2.ParamPoint
import org.maplibre.android.annotations.Polyline
import org.maplibre.android.annotations.PolylineOptions
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.geojson.Feature
import org.maplibre.geojson.LineString
import org.maplibre.geojson.MultiPoint
import org.maplibre.geojson.Point
import res.ColorRes
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

class MapWithMarkersHelper(private val mapView: MapView) {

    /**
     * Delay in ms before the first route frame, and before each try of AddAddressMarkerRunnable.
     */
    private val addressMarkerDelay = 500L

    /**
     * Empty line feature used to blank a source. It is lazy, so it is built once and then reused.
     */
    private val featuresLineStringEmpty: Feature by lazy {
        Feature.fromGeometry(LineString.fromLngLats(listOf<Point>()))
    }

    private val featureMultyPointEmpty: Feature by lazy {
        Feature.fromGeometry(MultiPoint.fromLngLats(listOf<Point>()))
    }


    /**
     * Style cached by getMap. It stays null until a getMapAsync callback stores a style.
     */
    private var map: Style? = null

    private var autosAnimation: AnimationAutosRunnable? = null
    private val iconProvider = MapIconProvider(mapView.context)
    private val sourceManager = MapSourceManager(mapView, iconProvider)
    private var lastCoord: ParamPoint? = null
    private var topOffset = 0
    private var cameraUpdateListener: OnMapCameraUpdate? = null
    private var trackPolyline: Polyline? = null
    private var bottomOffset = 0
    /**
     * Reported and displayed car positions from updateAutoMarker, used only when fitting the
     * camera.
     */
    private var movingCoords: List<LatLng> = emptyList()
    /**
     * Last address points set. setAddressPoints compares against it, and fitCameraToContent
     * includes it.
     */
    private var addressPoints: List<Point>? = arrayListOf()
    private val orderPathAnimator: FeatureAnimateOrderPath = FeatureAnimateOrderPath()
    private val predlagAutoAnimator: FeaturePredlagAuto = FeaturePredlagAuto()
    /**
     * Set only by destroy(). Background frames and UI callbacks check it before doing any work.
     */
    private var destroyed: Boolean = false
    /**
     * In ms. A marker whose position has not been refreshed for longer than this snaps to the next
     * reported coordinate instead of gliding.
     */
    private val autoPositionTimeout = 30000
    private val animationDelay: Long = 10L
    /**
     * Weight of the newest speed sample in the exponential smoothing. 0.03 means 3% new and 97%
     * previous speed.
     */
    private val smoothFactor: Double = 0.03
    /**
     * Turns a coordinate gap into a speed per ms. A gap of 0.012° gives 0.012 × 10/120000 = 1e-6°
     * per ms, which would close the gap in 12 s if held.
     */
    private val coordScale: Float = 10.0f / 120000.0f
    /**
     * Largest heading change in degrees applied per animation frame.
     */
    private val rotationStep = 1f
    /**
     * In meters. Moves shorter than this keep the current heading, so GPS jitter does not spin the
     * marker.
     */
    private val minMoveDistance = 10
    /**
     * Animated marker state keyed by car idx. Entries are seeded in animateAutos and pruned in
     * updateAutos.
     */
    private val autoMarkers = hashMapOf<Int, MarkerAutoData>()
    /**
     * The car list the running AnimationAutosRunnable should draw. The runnable stops when its own
     * list no longer equals this one.
     */
    private var lastAutoInfos: List<ParamAutoInfo> = arrayListOf()

    /**
     * Runs after every property above is set, which init() needs because it uses the animators,
     * sourceManager and the car state. At this point lastAutoInfos is empty, so clearAutos()
     * starts nothing.
     */
    init {
        init()
    }

    companion object {
        private val lineWidth = 5f
        private val mapPadding = RectF(30f, 45f, 30f, 30f)

        /**
         * Bounds spanning the configured district's south-west and north-east corners.
         */
        fun getDistrictBounds(): LatLngBounds {
            val districtInfo =
                AppContext.getInstance().settings.currentConfig.districtInfo
            val bounds = LatLngBounds.Builder()
            bounds.include(LatLng(districtInfo.bound_latsw, districtInfo.bound_lonsw))
            bounds.include(LatLng(districtInfo.bound_latne, districtInfo.bound_lonne))
            return bounds.build()
        }

        // Zoom level at which the radius fits into the smaller side of the map view, capped by defaultZoom
        fun calcZoomLevel(
            mapView: MapView,
            defaultZoom: Float,
            radius: Double,
            latitude: Double
        ): Float {
            // Uses the smaller side so the radius fits both ways.
            val minPx = min(mapView.width.toDouble(), mapView.height.toDouble())
            val viewSizeFactor = minPx / 3200.0
            // 4.0e7 is about the Earth's circumference in meters, and cos(latitude) shrinks it by
            // the latitude. Example: 800 px side, latitude 0 and radius 1000 give 0.25 × 4e7 /
            // 1000 = 10000, and log2 of that is about 13.3.
            val scale =
                viewSizeFactor * 4.0e7 * cos(latitude * PI / 180) / radius
            val zoom = ln(scale) / ln(2.0)
            // A radius of 0.0 makes scale infinite, so defaultZoom is returned.
            return min(zoom, defaultZoom.toDouble()).toFloat()
        }

    }

    private enum class DirectionRotation {
        LEFT,
        RIGHT,
    }


    /**
     * One route vertex, with the cumulative fraction of the total length and the cumulative meters
     * up to it.
     */
    inner class LatLngOrderPath(val latLng: LatLng, val percent: Float, val distance: Float) {

    }

    /**
     * Animated car state: the drawn position and heading, the time of the last frame, smoothed
     * per-ms speeds, and positionTime, which updateAutoMarker refreshes when a new position is
     * reported.
     */
    inner class MarkerAutoData(
        val position: LatLng,
        val rotate: Float,
        val time: Long,
        val speedLat: Float,
        val speedLon: Float,
        var positionTime: Long
    ) {

    }

    /**
     * Turns the heading by at most rotationStep toward the bearing of the move. Example: last 10°,
     * target 15°, step 1 gives RIGHT and returns 11°. A move shorter than minMoveDistance leaves
     * the target at lastRotate, so it is returned unchanged.
     */
    private fun smoothRotation(
        lastRotate: Float,
        newLastPoint: Point,
        newPoint: Point,
        rotationStep: Float
    ): Float {
        var rotate = lastRotate
        var rotState = DirectionRotation.LEFT
        if ((DitsFun.distance(newLastPoint, newPoint, "meters") > minMoveDistance)) {
            rotate = DitsFun.azimuth(newLastPoint, newPoint).toFloat()
            rotState = getDirectionRotateTowards(rotate, lastRotate)
        }
        // Within one step of the target it snaps, so the heading does not swing back and forth
        // around it.
        if (lastRotate > rotate - rotationStep && lastRotate < rotate + rotationStep) {
            return rotate
        }
        rotate = lastRotate + if (rotState == DirectionRotation.RIGHT) rotationStep else -rotationStep
        // Keeps the result in -180..180. For example, 180 + 1 becomes -179.
        if (rotate > 180) {
            rotate -= 360f
        } else if (rotate < -180) {
            rotate += 360f
        }
        return rotate
    }

    // Picks the side to turn to get from currentRotate to newRotate
    private fun getDirectionRotateTowards(
        newRotate: Float,
        currentRotate: Float
    ): DirectionRotation {
        // Same sign: turning right means raising the angle.
        if (newRotate < 0 && currentRotate < 0 || newRotate > 0 && currentRotate > 0) {
            if (newRotate > currentRotate) return DirectionRotation.RIGHT
        } else if (newRotate < currentRotate) {
            // New angle negative, current positive: if the two magnitudes add up to more than 180,
            // the short way crosses ±180. Example: new -170, current 170 gives 340 and RIGHT.
            if (abs(newRotate) + currentRotate > 180) return DirectionRotation.RIGHT
        } else if (newRotate + abs(currentRotate) < 180) return DirectionRotation.RIGHT
        return DirectionRotation.LEFT
    }

    private fun buildLineFeature(from: Point, to: Point): Feature =
        Feature.fromGeometry(
            LineString.fromLngLats(
                listOf(
                    from,
                    to
                )
            )
        )

    /**
     * Loops the track: a static phase draws it progressively over staticDuration, a follow phase
     * redraws it whole while fading over followDuration, then the static phase starts again. This
     * goes on until the track changes or the helper is destroyed.
     */
    private inner class FeaturePredlagAuto {

        // The track now in effect. Frames scheduled for any other list cancel themselves.
        private var currentCoords: List<LatLng> = listOf()
        private var staticStartTime = 0L
        private var followStartTime = 0L
        private var staticFuture: ScheduledFuture<*>? = null
        private var followFuture: ScheduledFuture<*>? = null
        private val executor = Executors.newScheduledThreadPool(2)
        private val orderPaths: ArrayList<LatLngOrderPath> = ArrayList()
        private val staticDuration = 750L
        private val followDuration = 1500L
        // Used as a divisor: 750 / 45 gives a 16 ms period after integer division.
        // followFrameInterval is used the same way: 1500 / 90 is 16 ms.
        private val staticFrameRate = 45
        private val followFrameInterval = 90L

        fun getStaticDuration(): Long = staticDuration

        fun clearTrack() {
            currentCoords = emptyList()
            cancelStatic()
            cancelFollow()
        }

        // An empty track blanks every line source and the marker. It cancels no task, but running
        // frames see that their list differs from currentCoords and stop on their next tick.
        fun setTrack(coords: List<LatLng>) {
            if (coords.isEmpty()) {
                currentCoords = coords
                MapSourceManager.sourceNames.all().forEach {
                    sourceManager.setFeatureForSource(
                        featuresLineStringEmpty,
                        it
                    )
                }
                sourceManager.setMultiPointFeature(featureMultyPointEmpty)
                return
            }

            // Compares element by element, so repeating the same track does not restart the
            // animation.
            if (coords == currentCoords)  return
            resetPredlagTrack(coords)
        }

        // Stops the follow phase and empties the source that resolveSource picks from s. Then it
        // starts the static phase on s, and the first frame stamps a fresh start time.
        private fun resetPredlagTrack(coords: List<LatLng>) {
            currentCoords = coords
            staticStartTime = 0L
            val s = sourceManager.resolveSource(null)
            cancelFollow()
            sourceManager.setFeatureForSource(featuresLineStringEmpty, sourceManager.resolveSource(s))
            startStatic(currentCoords, s)
        }

        private fun startStatic(coords: List<LatLng>, sourcename: String) {
            cancelStatic()
            // Cleared under the lock so the next static frame rebuilds the vertex table for these
            // coords.
            synchronized(orderPaths) { orderPaths.clear() }
            // Each frame holds the orderPaths lock, so a clear or build cannot run in the middle
            // of a frame.
            staticFuture = executor.scheduleAtFixedRate({ synchronized(orderPaths) { animateStatic(coords, sourcename) } }, 0L, staticDuration / staticFrameRate, TimeUnit.MILLISECONDS)
        }

        private fun startFollowAnimation(coords: List<LatLng>, sourcename: String) {
            cancelFollow()
            // Follow frames do not touch orderPaths, so they take no lock.
            followFuture = executor.scheduleAtFixedRate({ followAnimation(coords, sourcename) }, 0L, followDuration / followFrameInterval, TimeUnit.MILLISECONDS)
        }

        private fun cancelStatic() {
            staticFuture?.cancel(true)
        }

        private fun cancelFollow() {
            followFuture?.cancel(true)
        }

        // Accepts no new tasks. With the scheduled pool's default policy, periodic tasks do not
        // keep running after shutdown.
        fun shutdown() {
            executor.shutdown()
        }

        private fun animateStatic(trackCoords: List<LatLng>, sourcename: String) {
            if (trackCoords != currentCoords) {
                cancelStatic()
                return
            }
            if (mapView.isDestroyed || destroyed) {
                cancelStatic()
                return
            }
            // On the first frame it posts a single marker at the track's last coordinate, with
            // azimuth 0.
            if (staticStartTime == 0L) {
                staticStartTime = System.currentTimeMillis()
                val points = arrayListOf<Point>()
                if(trackCoords.isNotEmpty())
                    points.add(trackCoords.last().toPoint())

                val properties = JsonObject()
                properties.addProperty("azimuth", 0)
                val feature = Feature.fromGeometry(
                    MultiPoint.fromLngLats(
                        points
                    ), properties
                )
                mapView.post { showPredlagFeature(feature) }
            }
            // The vertex table is built lazily on the first frame after startStatic cleared it.
            if (orderPaths.isEmpty()) buildStaticPath(trackCoords)
            try {
                val curTime = System.currentTimeMillis()
                // Fraction of the static phase elapsed. At 375 ms into 750 ms it is 0.5.
                val percent = (curTime - staticStartTime) / staticDuration.toFloat()
                val points = arrayListOf<Point>()
                // Once the phase is over, the drawn route is cleared and the follow phase starts.
                // followStartTime is reset so the first follow frame stamps its own start.
                if (percent > 1f) {
                    followStartTime = 0L
                    mapView.post { clearSourceRoute(sourcename) }
                    startFollowAnimation(trackCoords, sourcename)
                } else {
                    // Finds the segment whose fraction range holds percent. Example: legs of 100 m
                    // and 300 m give fractions 0, 0.25 and 1. At 0.5 the second leg matches, and
                    // the frame draws the first two vertices plus a point (0.5−0.25)/0.75 × 300 =
                    // 100 m past the second vertex. At exactly 0 no segment matches and an empty
                    // line is drawn.
                    for (x in 0..orderPaths.size - 1 - 1) {
                        val path1 = orderPaths[x]
                        val path2 = orderPaths[x + 1]
                        if (percent > path1.percent && percent <= path2.percent) {
                            // Part of the path already passed
                            points.addAll(trackCoords.subList(0, orderPaths.indexOf(path1) + 1).map { it.toPoint() })
                            val firstPoint = path1.latLng.toPoint()
                            val secPoint = path2.latLng.toPoint()
                            val distance = path2.distance - path1.distance
                            //add interpolation as additional point
                            val interDistance = ((percent - path1.percent) /
                                    (path2.percent - path1.percent)) * distance
                            val interpolationPoint = DitsFun.shiftPoint(firstPoint, interDistance.toDouble(), DitsFun.azimuth(firstPoint, secPoint), "meters")
                            points.add(interpolationPoint)
                            break
                        }
                    }
                }
                // After the phase ends, the static task cancels itself and only the follow task
                // keeps running.
                if (percent <= 1f) {
                    val endFeature = Feature.fromGeometry(LineString.fromLngLats(points))
                    mapView.post { drawSourceFeature(endFeature, sourcename) }
                }else cancelStatic()
            } catch (e: IndexOutOfBoundsException) {

            }

        }

        // Draws the whole track every frame with an alpha that falls from 1 toward a floor of 0.2.
        // At 750 ms of 1500 the alpha is 0.5, and at 1300 ms it is held at 0.2.
        private fun followAnimation(trackCoords: List<LatLng>, sourcename: String) {

            if (trackCoords != currentCoords) {
                cancelFollow()
                return
            }
            if (mapView.isDestroyed || destroyed) {
                cancelFollow()
                return
            }
            if (followStartTime == 0L) {
                followStartTime = System.currentTimeMillis()
            }
            val curTime = System.currentTimeMillis()
            val percent = (curTime - followStartTime) / followDuration.toFloat()
            val currentPoints = ArrayList<Point>()
            trackCoords.forEach { currentPoints.add(it.toPoint()) }
            val alpha = (1.0 - percent).coerceAtLeast(0.2)
            mapView.post { drawPathOnUi(sourcename, points = currentPoints, alpha) }
            // Starts the static phase again, which makes the two phases loop.
            if (percent >= 1f) {
                cancelFollow()
                staticStartTime = 0L
                startStatic(trackCoords, sourceManager.resolveSource(sourcename))
            }
        }

        // One entry per coordinate: the first at 0, each later one at its cumulative meters
        // divided by the total length. A single coordinate gives one entry, and no segment is ever
        // drawn.
        private fun buildStaticPath(coords: List<LatLng>) {
            if (coords.isEmpty()) return
            var full = 0f
            orderPaths.add(LatLngOrderPath(coords.first(), 0f, 0f))
            val fullLen = totalLength(coords)
            for (i in 0..coords.size - 2) {
                full += DitsFun.distance(
                    coords[i].toPoint(),
                    coords[i + 1].toPoint(),
                    "meters"
                ).toFloat()
                orderPaths.add(
                    LatLngOrderPath(
                        coords[i + 1],
                        full / fullLen,
                        full
                    )
                )
            }
        }

        private fun totalLength(coords: List<LatLng>): Float {
            var s = 0f
            for (i in 0..coords.size - 2) {
                s += DitsFun.distance(
                    coords[i].toPoint(),
                    coords[i + 1].toPoint(),
                    "meters"
                ).toFloat()
            }
            return s
        }

        // Like the other helpers below, it runs later on the UI thread, so it checks destroyed
        // again.
        private fun drawPathOnUi(sourceName: String, points: ArrayList<Point>, alpha: Double) {
            if (destroyed) return
            sourceManager.drawPath(sourceName, points, alpha.toFloat())
        }

        private fun drawSourceFeature(feature: Feature, sourceName: String) {
            if (destroyed) return
            sourceManager.setFeatureForSource(feature, sourceName)
        }

        private fun showPredlagFeature(feature: Feature) {
            if (destroyed) return
            sourceManager.setMultiPointFeature(feature)
        }

        private fun clearSourceRoute(sourceName: String) {
            if (destroyed) return
            // An empty path at full alpha on the resolved source removes the drawn route.
            sourceManager.drawPath(sourceManager.resolveSource(sourceName), arrayListOf(), 1f)
        }

    }

    /**
     * Draws a new order route progressively over 1500 ms, starting addressMarkerDelay after
     * update(). It then shows the full route with connector lines to the end addresses and stops.
     * Frames run every 1500/90 = 16 ms on a single-thread pool.
     */
    private inner class FeatureAnimateOrderPath {

        private val duration = 1500L

        private var animationFuture: ScheduledFuture<*>? = null

        private var startTime: Long = 0L

        private val frameRate = 90

        private var pathCoords: List<LatLng> = arrayListOf()

        private var endpoints: List<Point> = arrayListOf()


        private val executor = Executors.newScheduledThreadPool(1)

        private val orderPaths: ArrayList<LatLngOrderPath> = ArrayList()

        fun stop() {
            cancelAnimation()
            executor.shutdown()
        }

        fun getPathCoords(): List<LatLng> = pathCoords


        /**
         * Returns false and leaves any running animation alone when coords is null or equals the
         * current route. A change in addressList alone does not restart it.
         */
        fun update(coords: List<LatLng>?, addressList: List<Point>): Boolean {
            if (coords == null) {
                return false
            }
            if (coords == pathCoords) {
                return false
            }
            startAnimation(coords, addressList)
            return true
        }

        private fun startAnimation(path: List<LatLng>, addressList: List<Point>) {
            // The reset and the cancel run under the frame lock, so a running frame never sees
            // half-reset state.
            synchronized(orderPaths) {
                pathCoords = path
                endpoints = addressList
                startTime = 0L
                orderPaths.clear()
                cancelAnimation()
            }
            animationFuture =
                executor.scheduleAtFixedRate(
                    {
                        synchronized(orderPaths) { animateFrame() }
                    },
                    addressMarkerDelay,
                    duration / frameRate,
                    TimeUnit.MILLISECONDS
                )
        }

        private fun animateFrame() {
            if (mapView.isDestroyed || destroyed) {
                cancelAnimation()
                return
            }
            // The first frame stamps the start time and draws only the connector to the route
            // start.
            if (startTime == 0L) {
                startTime = System.currentTimeMillis()
                updateEndpointsFeature(true)
            }
            if (orderPaths.isEmpty()) {
                buildOrderPaths()
                // Posted after the vertex table exists, so the camera fit includes the new route
                // through getPathCoords.
                mapView.post { fitCameraAfterAnimation() }
            }
            try {
                val curTime = System.currentTimeMillis()
                val percent = (curTime - startTime) / duration.toFloat()
                val points = arrayListOf<Point>()
                // After the duration ends, the frame draws the full route and both connectors, and
                // then the task is cancelled.
                if (percent > 1f) {
                    points.addAll(pathCoords.map { it.toPoint() })
                    updateEndpointsFeature(false)
                } else {
                    // The same segment search and interpolation as the static track phase. See the
                    // worked example there.
                    for (x in 0..orderPaths.size - 1 - 1) {
                        val path1 = orderPaths[x]
                        val path2 = orderPaths[x + 1]
                        if (percent > path1.percent && percent <= path2.percent) {
                            // Part of the path already passed
                            pathCoords.subList(0, orderPaths.indexOf(path1) + 1).forEach {
                                points.add(it.toPoint())
                            }
                            val firstPoint = path1.latLng.toPoint()
                            val secPoint = path2.latLng.toPoint()
                            val distance = path2.distance - path1.distance
                            //add interpolation as additional point
                            val interDistance = ((percent - path1.percent) /
                                    (path2.percent - path1.percent)) * distance
                            val interpolationPoint = DitsFun.shiftPoint(firstPoint, interDistance.toDouble(), DitsFun.azimuth(firstPoint, secPoint), "meters")
                            points.add(interpolationPoint)
                            break
                        }
                    }
                }
                val endFeature = Feature.fromGeometry(LineString.fromLngLats(points))
                mapView.post { showAnimatedFeature(endFeature) }
                if(percent > 1f)
                    cancelAnimation()
            } catch (e: IndexOutOfBoundsException) {

            }

        }

        /**
         * Connector lines are drawn only when there are at least two endpoints, a non-empty route,
         * and a first endpoint whose coordinates differ from the last's. The first connector joins
         * the first endpoint to the route start. The second joins the last endpoint to the route
         * end and is added only when isOnlyStart is false. In every other case an empty list is
         * posted.
         */
        private fun updateEndpointsFeature(isOnlyStart: Boolean) {
            val renderFeatures = arrayListOf<Feature>()
            if (endpoints.size > 1 && pathCoords.isNotEmpty()) {
                if (endpoints.first().coordinates() != endpoints.last().coordinates()) {
                    renderFeatures.add(buildLineFeature(endpoints.first(), pathCoords.first().toPoint()))
                    if (!isOnlyStart) {
                        renderFeatures.add(buildLineFeature(endpoints.last(), pathCoords.last().toPoint()))
                    }
                }
            }
            mapView.post { pushFeatures(renderFeatures) }

        }

        private fun pushFeatures(features: ArrayList<Feature>) {
            if (destroyed) return
            sourceManager.setFeatures(features)
        }

        private fun showAnimatedFeature(feature: Feature) {
            if (destroyed) return
            sourceManager.setLineFeature(feature)
        }

        private fun fitCameraAfterAnimation() {
            if (destroyed) return
            fitCameraToContent()
        }

        /**
         * Builds the same vertex table as buildStaticPath, over pathCoords.
         */
        private fun buildOrderPaths() {
            if (pathCoords.isEmpty()) return
            var full = 0f
            orderPaths.add(LatLngOrderPath(pathCoords.first(), 0f, 0f))
            val fullLen = totalDistance()
            for (i in 0..pathCoords.size - 2) {
                val before = pathCoords[i]
                val current = pathCoords[i + 1]
                full += DitsFun.distance(
                    before.toPoint(),
                    current.toPoint(),
                    "meters"
                ).toFloat()
                orderPaths.add(
                    LatLngOrderPath(
                        current,
                        full / fullLen,
                        full
                    )
                )
            }
        }

        private fun totalDistance(): Float {
            var s = 0f
            for (i in 0..pathCoords.size - 2) {
                val before = pathCoords[i]
                val current = pathCoords[i + 1]
                s += DitsFun.distance(
                   before.toPoint(),
                    current.toPoint(),
                    "meters"
                ).toFloat()
            }
            return s
        }

        private fun cancelAnimation() {
            animationFuture?.cancel(true)
        }

    }

    /**
     * With forced false, an equal list is skipped and false is returned. Markers are pushed after
     * addressMarkerDelay, while the camera fit is requested at once. That fit is asynchronous, so
     * it reads addressPoints already updated.
     */
    fun setAddressPoints(addressPointList: List<Point>, forced: Boolean = true): Boolean {
        if(!forced)
            if (addressPoints != null && addressPoints == addressPointList) return false
        addressPoints = addressPointList
        mapView.postDelayed(AddAddressMarkerRunnable(addressPointList), addressMarkerDelay)
        fitCameraToContent()
        return true
    }

    fun updateAutos(nearestAutos: List<ParamAutoInfo>, autoZoomState: AutoZoomState = AutoZoomDefault, withOutAnimation:Boolean = false) {
        // Starts with every marker as a candidate for removal. A marker is kept if a car in
        // nearestAutos has the same idx and a non-null coord.
        val l = autoMarkers.toList().toMutableList()
        // Iterates a copy because l is changed inside the loop.
        l.toMutableList().forEach { m ->
            nearestAutos.forEach {auto ->
                if(auto.idx == m.first) {
                    if (auto.coord != null)
                        l.remove(m)
                    // Leaves only the current inner lambda call, so the remaining cars are still
                    // checked.
                    return@forEach
                }

            }
        }
        l.forEach { autoMarkers.remove(it.first) }
        if(withOutAnimation)
            // Dropping all markers makes animateAutos seed them again at their reported positions,
            // so they jump instead of gliding.
            autoMarkers.clear()
        animateAutos(nearestAutos, autoZoomState)
    }

    /**
     * Moves the followed car and the camera. A jump of more than 1000 m from the last coordinate
     * resets the markers and moves the camera in 1 s; smaller moves take 20 s. The first call has
     * no last coordinate, so the distance is 0 and the move takes 1 s.
     */
    fun followAuto(autoInfo: ParamAutoInfo?) {
        val autoCoord = autoInfo?.coord
        if (lastCoord != null && lastCoord == autoCoord) return
        if (autoCoord == null) return
        val distance = lastCoord?.toPoint()?.let { DitsFun.distance(autoCoord.toPoint(), it, "meters") } ?: 0.0
        val longRace = distance > 1000
        // autoInfo is non-null here because autoCoord was read from it and is non-null.
        updateAutos(nearestAutos = listOf(autoInfo!!), autoZoomState = AutoZoomBig, withOutAnimation = longRace)
        val ms = if (lastCoord != null && !longRace) 20_000 else 1_000
        cameraUpdateListener?.moveCamera(autoCoord, ms, false)
        lastCoord = autoCoord
    }

    /**
     * Moves car markers on the UI thread every animationDelay ms by reposting itself. animateAutos
     * swaps its fields in place rather than posting another copy.
     */
    inner class AnimationAutosRunnable(
        var autoInfos: List<ParamAutoInfo>,
        var zoomState: AutoZoomState
    ) : Runnable {

        override fun run() {
            if (lastAutoInfos != autoInfos) return
            if (mapView.isDestroyed || destroyed) return
            var properties: JsonObject
            val renderFeatures = arrayListOf<Feature>()
            autoInfos.forEach { auto ->
                val info = autoMarkers[auto.idx]
                info?.let {
                    val curtime = System.currentTimeMillis()
                    // Elapsed time is clamped to 1..100 ms, so a long pause moves a marker by at
                    // most 100 ms worth of speed.
                    val timedelta = max(1L, min(100L, curtime - it.time))
                    val latD =
                        (auto.coord.lat - it.position.latitude) * coordScale
                    val lonD =
                        (auto.coord.lon - it.position.longitude) * coordScale
                    // Exponential smoothing toward the scaled gap. Starting from 0 with latD 1e-6
                    // gives 3e-8° per ms, or 3e-7° in a 10 ms frame.
                    val speedLat = it.speedLat * (1 - smoothFactor) + latD * smoothFactor
                    val speedLon = it.speedLon * (1 - smoothFactor) + lonD * smoothFactor
                    val newlat = it.position.latitude + speedLat * timedelta
                    val newlon = it.position.longitude + speedLon * timedelta
                    val newpos = LatLng(newlat, newlon)
                    val rotate = smoothRotation(
                        it.rotate,
                        it.position.toPoint(),
                        auto.coord.toPoint(),
                        rotationStep
                    )
                    // positionTime is carried over, so only updateAutoMarker refreshes it.
                    autoMarkers[auto.idx] = MarkerAutoData(
                        newpos,
                        rotate,
                        curtime,
                        speedLat.toFloat(),
                        speedLon.toFloat(),
                        it.positionTime
                    )
                    properties = JsonObject()
                    properties.addProperty("azimuth", rotate)
                    renderFeatures.add(
                        Feature.fromGeometry(
                            Point.fromLngLat(
                                newlon,
                                newlat
                            ), properties
                        )
                    )
                }
            }
            // Called every tick, even with no features.
            sourceManager.updateAutoFeatures(renderFeatures, zoomState)
            mapView.postDelayed(this, animationDelay)
        }
    }

    /**
     * Does nothing when the list equals the last one. New cars with a coordinate start at their
     * reported position with zero speed.
     */
    private fun animateAutos(autoInfoList: List<ParamAutoInfo>, autoZoomState: AutoZoomState = AutoZoomDefault) {
        if (lastAutoInfos != autoInfoList) {
            lastAutoInfos = autoInfoList
            autoInfoList.forEach {
                if (autoMarkers[it.idx] == null && it.coord != null) {
                    val newpos = LatLng(it.coord.lat, it.coord.lon)
                    autoMarkers[it.idx] = MarkerAutoData(
                        position = newpos,
                        rotate = it.rotate,
                        time = System.currentTimeMillis(),
                        speedLat = 0f,
                        speedLon = 0f,
                        positionTime = System.currentTimeMillis()
                    )
                }
            }
            // Only the first call creates and posts the runnable. Later calls just retarget it.
            autosAnimation?.let { buffer ->
                buffer.autoInfos = autoInfoList
                buffer.zoomState = autoZoomState
            } ?: kotlin.run {
                val runnable = AnimationAutosRunnable(autoInfoList, autoZoomState)
                autosAnimation = runnable
                mapView.postDelayed(runnable, animationDelay)
            }
        }
    }

    /**
     * Leaves the runnable drawing an empty set. Entries in autoMarkers are not removed.
     */
    private fun clearAutos() {
        animateAutos(emptyList())
    }

    /**
     * Addresses without a point are skipped.
     */
    private fun addressesToPoints(address: List<Address>): List<Point> =
        mutableListOf<Point>().apply {
            address.forEach { addr ->
                addr.point?.let { add(it.toPoint()) }
            }
        }

    /**
     * Retries every addressMarkerDelay ms until getMap returns a style. The first try starts the
     * style fetch.
     */
    inner class AddAddressMarkerRunnable(private val addressPoints: List<Point>) :
        Runnable {
        override fun run() {
            if (mapView.isDestroyed || destroyed) return
            if (getMap() == null) {
                mapView.postDelayed(this, addressMarkerDelay)
                return
            }
            sourceManager.setAddressPoints(addressPoints)
        }
    }

    /**
     * Map padding is zeroed, because every camera update here passes its own padding.
     */
    fun init() {
        predlagAutoAnimator.clearTrack()
        sourceManager.reset()
        movingCoords = listOf()
        clearAutos()
        mapView.getMapAsync {
            it.setPadding(0, 0, 0, 0)
        }
    }

    fun setPredlagTrack(coords: List<LatLng>) {
        predlagAutoAnimator.setTrack(coords)
    }

    /**
     * With more than two addresses and a non-empty track, the first and last addresses are kept
     * and each middle one is replaced by its nearest track coordinate. Example: a stop 30 m from P
     * and 80 m from Q becomes P. In all other cases the points are returned unchanged.
     */
    fun matchAddressesToTrack(addresses: List<Address>, tracklist: List<LatLng>?): List<Point> {
        val addrList = addressesToPoints(addresses)
        if (addrList.size > 2 && tracklist != null && tracklist.size > 0) {
            val updated = mutableListOf<Point>()
            addrList.forEach { front ->
                if (front === addrList.first() || front === addrList.last()) updated.add(front)
                else {
                    var minDitd = 0.0
                    var newaddr: Point = tracklist.first().toPoint()
                    tracklist.forEach { post ->
                        val dst = DitsFun.distance(
                            front,
                            post.toPoint(),
                            "meters"
                        )

                        // The first track coordinate always seeds the minimum, so the starting 0.0
                        // never wins.
                        if (dst < minDitd || post === tracklist.first()) {
                            minDitd = dst
                            newaddr = post.toPoint()
                        }
                    }
                    updated.add(newaddr)
                }
            }
            return updated
        }
        return addrList
    }

    fun setCameraUpdateListener(listener: OnMapCameraUpdate?) {
        cameraUpdateListener = listener
    }

    /**
     * Rebuilds movingCoords for camera fitting. A null coord empties it, and the first non-null
     * one holds just that coord. Later calls also add the marker's drawn position, unless the
     * marker is stale past autoPositionTimeout; then it is reset to coord with zero speed.
     */
    fun updateAutoMarker(coord: LatLng?, idx: Int) {
        val positions = mutableListOf<LatLng>()
        coord?.let {
            if (!movingCoords.isNullOrEmpty()) {
                autoMarkers[idx]?.let {
                    if (System.currentTimeMillis() - it.positionTime > autoPositionTimeout) {
                        autoMarkers.put(
                            idx,
                            MarkerAutoData(
                                position = coord,
                                rotate = it.rotate,
                                time = System.currentTimeMillis(),
                                speedLat = 0f,
                                speedLon = 0f,
                                positionTime = System.currentTimeMillis()
                            )
                        )
                    } else {
                        it.positionTime = System.currentTimeMillis()
                        positions.add(it.position)
                    }
                }
            }
            positions.add(it)
        }
        movingCoords = positions
    }

    /**
     * Centers on the point with this helper's padding. A duration of 0 moves the camera instantly.
     */
    fun animateCamera(map: MapLibreMap, center: LatLng, callback: MapLibreMap.CancelableCallback, durationMS: Int = 0) {
        val update = CameraUpdateFactory.newLatLngPadding(
            center,
            getPadding().left.toDouble(),
            getTopPadding().toDouble(),
            getPadding().right.toDouble(),
            getBottomPadding().toDouble()
        )
        if (durationMS > 0) map.animateCamera(update, durationMS, callback)
        else map.moveCamera(update, callback)
    }

    fun animatePredlagAuto(latLngAdrFrom: LatLng, trackCoords: List<LatLng>) {
        mapView.getMapAsync {
            // Mirrored points make the bounds symmetric around latLngAdrFrom, which keeps it
            // centered. The move lasts as long as the static track phase.
            if (trackCoords.isNotEmpty()) it.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    boundsWithMirror(latLngAdrFrom, trackCoords),
                    getPadding().left.toInt(),
                    getTopPadding(),
                    getPadding().right.toInt(),
                    getBottomPadding()
                ),
                predlagAutoAnimator.getStaticDuration().toInt()
            )
            else animateCamera(it, latLngAdrFrom, object : MapLibreMap.CancelableCallback {
                override fun onCancel() {
                }

                override fun onFinish() {
                }
            }, 600)
        }
    }

    /**
     * Added to the pixel top padding in every camera update here. setBottomOffset works the same
     * way for the bottom.
     */
    fun setTopOffset(height: Int) {
        topOffset = height
    }

    fun setBottomOffset(height: Int) {
        bottomOffset = height
    }

    /**
     * Any previous polyline is removed first. A null or empty list leaves none. The points of the
     * new line are included in camera fits.
     */
    fun drawTrackLine(coords: List<LatLng>?) {
        mapView.getMapAsync { map ->
            trackPolyline?.let {
                map.removePolyline(it)
                trackPolyline = null
            }
            if (coords.isNullOrEmpty()) return@getMapAsync
            trackPolyline = map.addPolyline(
                PolylineOptions()
                    .addAll(coords)
                    .width(lineWidth)
                    .color(ContextCompat.getColor(mapView.context, ColorRes.trackLine))
            )
        }
    }

    fun showAddressPoint(point: Point, time: Int?) {
        // Replacing addressPoints makes later camera fits frame only this point.
        addressPoints =  listOf(point)
        sourceManager.setMarkerTime(time)
        sourceManager.setMarkerPoint(point)
    }

    fun showLineBetween(curLatLng: Point, clientLatLng: Point) {
        sourceManager.setFeatures(listOf(buildLineFeature(curLatLng, clientLatLng)))
    }

    /**
     * Moves instantly to the district bounds.
     */
    fun clearCamera() {
        mapView.getMapAsync { pushDefaultCameraUpdate(it) }
    }

    /**
     * Eases to zoom 13.5 over 50 s.
     */
    fun resetZoom() {
        mapView.getMapAsync { zoomOutToDefault(it) }
    }

    fun clearLastCoord() {
        lastCoord = null
    }

    /**
     * Animation tasks and posted calls check destroyed and stop or skip at their next run. The
     * order route animation is cancelled and both animators' thread pools are shut down here.
     */
    fun destroy() {
        destroyed = true
        orderPathAnimator.stop()
        predlagAutoAnimator.shutdown()
    }

    /**
     * Adds 60 dp on each side on top of the normal padding.
     */
    fun getPaddedBounds(bounds: LatLngBounds) = AppContext.getInstance().dpToPx(60f).let { extra ->
        CameraUpdateFactory.newLatLngBounds(
            bounds,
            getPadding().left.toInt() + extra,
            getTopPadding() + extra,
            getPadding().right.toInt() + extra,
            getBottomPadding() + extra
        )
    }

    /**
     * Draws the track and the address markers, then animates over 1 s to bounds covering the first
     * address, the last address and the track. An empty address list throws at first(), and the
     * catch prints it.
     */
    fun showAddressTrack(addrList: List<ParamAddressInfo>, trackCoords: List<ParamPoint> = emptyList()) {
        mapView.getMapAsync {
            try {
                val bounds = LatLngBounds.Builder()
                bounds.include(addrList.first().coord.toLatLng())
                bounds.include(addrList.last().coord.toLatLng())
                val track = mutableListOf<Point>()
                trackCoords.forEach { point ->
                    bounds.include(point.toLatLng())
                    track.add(Point.fromLngLat(point.lon, point.lat))
                }
                sourceManager.setLineFeature(Feature.fromGeometry(LineString.fromLngLats(track)))
                val addrset = mutableListOf<Point>()
                addrList.forEach { addr ->
                    val p = Point.fromLngLat(addr.coord.lon, addr.coord.lat)
                    addrset.add(p)
                }
                sourceManager.setAddressPoints(addrset)
                it.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        bounds.build(),
                        getPadding().left.toInt(),
                        getTopPadding(),
                        getPadding().right.toInt(),
                        getBottomPadding()
                    ), 1_000
                )
            } catch (e: Exception) {
                print(e)
            }
        }
    }

    /**
     * Returns true only when a new route animation was started.
     */
    fun startOrderAnimation(coords: List<LatLng>?, addressPoints: List<Point>): Boolean {
        return orderPathAnimator.update(coords, addressPoints)
    }

    /**
     * Frames the moving car positions, the track polyline, the address points and the order route,
     * read when the map callback runs. With no points it shows the district bounds, one point is
     * shown at zoom 16, and more are fitted into bounds with padding.
     */
    fun fitCameraToContent(durationMS: Int = 600) {
        mapView.getMapAsync { map ->
            val allCoords = mutableListOf<LatLng>()
            if (movingCoords.isNotEmpty()) allCoords.addAll(movingCoords)
            trackPolyline?.let { allCoords.addAll(it.points) }
            addressPoints?.forEach { allCoords.add(LatLng(it.latitude(), it.longitude())) }
            allCoords.addAll(orderPathAnimator.getPathCoords())
            val update = if (allCoords.isEmpty()) {
                MapCompat.paddedBoundsUpdate(getDistrictBounds(), 0)
            } else if (allCoords.size == 1) {
                CameraUpdateFactory.newLatLngZoom(allCoords.first(), 16.0)
            } else {
                val boundsBuilder = LatLngBounds.Builder()
                allCoords.forEach { boundsBuilder.include(it) }
                CameraUpdateFactory.newLatLngBounds(
                    boundsBuilder.build(),
                    getPadding().left.toInt(),
                    getTopPadding(),
                    getPadding().right.toInt(),
                    getBottomPadding()
                )
            }
            if (durationMS > 0) map.animateCamera(update, durationMS)
            else map.moveCamera(update)
        }
    }

    /**
     * Includes each track point and its mirror around adrFrom. Example: adrFrom (10, 20) and point
     * (10.01, 20.02) add (9.99, 19.98).
     */
    private fun boundsWithMirror(adrFrom: LatLng, tracklist: List<LatLng>): LatLngBounds {
        val bounds = LatLngBounds.Builder()
        bounds.include(adrFrom)
        tracklist.forEach {
            bounds.include(it)
            bounds.include(mirrorPoint(adrFrom, it))
        }
        return bounds.build()
    }

    // Point symmetric to partTrack relative to adrFrom
    private fun mirrorPoint(adrFrom: LatLng, partTrack: LatLng): LatLng = LatLng(
        adrFrom.latitude + (adrFrom.latitude - partTrack.latitude),
        adrFrom.longitude + (adrFrom.longitude - partTrack.longitude)
    )

    /**
     * Converts the dp constants to pixels on each call.
     */
    private fun getPadding(): RectF {
        val appContext = AppContext.getInstance()
        return RectF(
            appContext.dpToPx(mapPadding.left).toFloat(),
            appContext.dpToPx(mapPadding.top).toFloat(),
            appContext.dpToPx(mapPadding.right).toFloat(),
            appContext.dpToPx(mapPadding.bottom).toFloat()
        )
    }

    fun getTopPadding(): Int {
        // Example: if dpToPx(45f) returns 90 and topOffset is 200, this gives 290.
        return getPadding().top.toInt() + topOffset
    }

    fun getBottomPadding(): Int {
        return getPadding().bottom.toInt() + bottomOffset
    }

    /**
     * Returns null on the first call and starts an asynchronous fetch. Later calls return the
     * cached style once one has been stored.
     */
    private fun getMap(): Style? {
        if (map == null) {
            mapView.getMapAsync {
                this.map = it.style
            }
        }
        return map
    }

    private fun pushDefaultCameraUpdate(map: MapLibreMap) {
        map.moveCamera(
            MapCompat.paddedBoundsUpdate(getDistrictBounds(), 0)
        )
    }

    private fun zoomOutToDefault(map: MapLibreMap) {
        val targetZoom = 13.5
        val update = CameraUpdateFactory.zoomTo(targetZoom)
        map.easeCamera(update, 50_000)
    }
}
