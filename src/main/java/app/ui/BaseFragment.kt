package app.ui

/** The common base of the screens that the order states and navigation hand around. */
typealias BaseFragment = lime.taxi.key.lib.ngui.AbstractBaseFragment
