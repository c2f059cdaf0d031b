package fragments

/** The registration steps' base: the common screen base. */
typealias BaseFragment = lime.taxi.key.lib.ngui.AbstractBaseFragment
