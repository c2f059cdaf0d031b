package lime.taxi.key.lib.ngui.utils

import lime.taxi.taxiclient.webAPIv2.ParamPoint
import org.maplibre.android.geometry.LatLng
import org.maplibre.geojson.Point

/**
 * Conversions between the server's ParamPoint and the map types. GeoJSON points take longitude
 * first; LatLng takes latitude first.
 */
fun ParamPoint.toPoint(): Point = Point.fromLngLat(lon, lat)

fun ParamPoint.toMapPoint(): Point = toPoint()

fun ParamPoint.toLatLng(): LatLng = LatLng(lat, lon)

/** The position of a marker or of a track vertex at this point. */
fun ParamPoint.toMarkerLatLng(): LatLng = toLatLng()

fun LatLng.toPoint(): Point = Point.fromLngLat(longitude, latitude)
