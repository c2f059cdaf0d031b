package lime.taxi.key.lib.ngui.utils

/**
 * How MapWithMarkersHelper shows the car markers: AutoZoomDefault for the cars around, AutoZoomBig
 * while one car is followed.
 */
sealed class AutoZoomState

object AutoZoomDefault : AutoZoomState()

object AutoZoomBig : AutoZoomState()
