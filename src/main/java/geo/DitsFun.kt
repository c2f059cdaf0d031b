package geo

import org.maplibre.geojson.Point
import org.maplibre.turf.TurfMeasurement

/**
 * Distances and headings on the earth's surface, by Turf. units is one of TurfConstants' UNIT_*
 * names, e.g. "meters".
 */
object DitsFun {
    fun distance(from: Point, to: Point, units: String): Double = TurfMeasurement.distance(from, to, units)

    /** Heading from one point to the other in degrees clockwise from north, -180..180. */
    fun azimuth(from: Point, to: Point): Double = TurfMeasurement.bearing(from, to)

    /** The point distance (in units) away from point along the heading azimuth (degrees). */
    fun shiftPoint(point: Point, distance: Double, azimuth: Double, units: String): Point =
        TurfMeasurement.destination(point, distance, azimuth, units)
}
