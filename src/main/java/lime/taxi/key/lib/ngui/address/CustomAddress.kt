/*
 * Holds a user-named point with its accuracy and turns it into the forms other code needs: a
 * DisplayAddress for lists, a ParamPoint for requests, and a SerializedCustomAddress for the web
 * API and for storage. Both constructors fill the same four fields, so an address that is cloned
 * or rebuilt from its serialized form keeps the same coordinates, name and accuracy. When the name
 * is empty, the display falls back to the empty-address string.
 */
package lime.taxi.key.lib.ngui.address

import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedAddress
import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedCustomAddress
import lime.taxi.taxiclient.webAPIv2.ParamPoint
import lime.taxi.taxiclient.webAPIv2.SerializedCustomAddress
import res.DrawableRes
import res.StringRes
import util.StringHelper

class CustomAddress : Address {
    val latitude: Double
    val longitude: Double
    private val name: String?
    private var accuracy = 0

    constructor(laptitude: Double, longitude: Double, name: String?, accuracy: Int) {
        this.latitude = laptitude
        this.longitude = longitude
        this.name = name
        this.accuracy = accuracy
    }

    val iconResId: Int?
        get() = DrawableRes.addressIcon

    override fun toDisplayAddress(): DisplayAddress {
        // The display name fills both the title slot and the last slot, the second argument is an
        // empty string, and the subtitle is always null.
        return DisplayAddress(iconResId, "", displayName, subtitle, displayName)
    }

    val displayName: String
        get() {
            val stringBuilder = StringBuilder()
            if (!StringHelper.isEmpty(name)) {
                stringBuilder.append(name)
            } else {
                stringBuilder.append(ClientApplication.getInstance().getString(StringRes.emptyAddress))
            }
            return stringBuilder.toString()
        }

    val subtitle: String?
        get() = null

    /**
     * Always valid, because a CustomAddress has no comment it must carry.
     */
    override fun isValid(): Boolean =
        true

    constructor(s: SerializedCustomAddress) {
        this.latitude = s.latitude
        this.longitude = s.longitude
        this.name = s.name
        // The serialized accuracy is narrowed to Int with toInt.
        this.accuracy = s.accuracy.toInt()
    }

    /**
     * A zero in either coordinate counts as no position, so (55.7, 0.0) returns null rather than a
     * point.
     */
    override fun getPoint(): ParamPoint? {
            val laptitude = latitude
            if (laptitude != 0.0) {
                val longitude = longitude
                if (longitude != 0.0) {
                    return ParamPoint(laptitude, longitude)
                }
            }
            return null
        }

    override fun clone(): Address {
        return CustomAddress(latitude, longitude, name, accuracy)
    }

    /**
     * Storage wraps the same SerializedCustomAddress that toSerialized returns.
     */
    override fun toStoreSerialized(): StoreSerializedAddress {
        return StoreSerializedCustomAddress(this.toSerialized())
    }

    override fun toSerialized(): SerializedCustomAddress {
        return SerializedCustomAddress(latitude, longitude, accuracy, name)
    }
}
