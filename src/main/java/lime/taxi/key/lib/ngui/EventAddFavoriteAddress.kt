package lime.taxi.key.lib.ngui

/**
 * Posted when the user has given a name to an address picked to become a favourite; the screen
 * that started the pick then stores it.
 */
class EventAddFavoriteAddress
