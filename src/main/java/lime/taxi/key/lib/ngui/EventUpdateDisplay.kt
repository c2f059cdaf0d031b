package lime.taxi.key.lib.ngui

/**
 * Posted when an address screen closes, so the screens showing addresses refresh; isChoosed is true
 * when an address was picked, false when the screen closed without one.
 */
open class EventUpdateDisplay(val isChoosed: Boolean)
