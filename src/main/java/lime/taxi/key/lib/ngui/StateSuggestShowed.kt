package lime.taxi.key.lib.ngui

/**
 * Which address suggest screen was open (its route position), so a map screen can open it again
 * after its view is recreated.
 */
class StateSuggestShowed(val position: Int)
