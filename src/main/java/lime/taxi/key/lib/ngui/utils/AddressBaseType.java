package lime.taxi.key.lib.ngui.utils;

/**
 * The address base the build searches addresses in. Settings picks it by comparing each constant's
 * name with the ADDRESS_PROVIDER_TYPE string resource.
 */
public enum AddressBaseType {
    LIME,
    YANDEX,
    GOOGLE
}
