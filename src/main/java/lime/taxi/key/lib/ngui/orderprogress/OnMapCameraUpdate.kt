package lime.taxi.key.lib.ngui.orderprogress

import lime.taxi.taxiclient.webAPIv2.ParamPoint

/**
 * Lets the map helper ask the order stage to move the camera to a point (the car's position) over
 * durationMs; force moves it even when the stage would wait for its next refresh.
 */
interface OnMapCameraUpdate {

    fun moveCameraTo(point: ParamPoint, durationMs: Int, force: Boolean)

    fun moveCamera(point: ParamPoint, durationMs: Int, force: Boolean) = moveCameraTo(point, durationMs, force)
}
