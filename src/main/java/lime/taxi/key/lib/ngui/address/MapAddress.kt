/*
 * Represents a point picked on the map, with an optional comment, an accuracy and a skipComment
 * flag that lets the address pass validation without a comment. It is built either from a
 * SerializedMapAddress or from raw coordinates, and it supplies display, validation, cloning and
 * serialized forms in the same way as CustomAddress. When the comment is empty, the display text
 * falls back to the empty-address string.
 */
package lime.taxi.key.lib.ngui.address

import android.text.TextUtils
import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedAddress
import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedCustomAddress
import lime.taxi.taxiclient.webAPIv2.ParamPoint
import lime.taxi.taxiclient.webAPIv2.SerializedMapAddress
import res.DrawableRes
import res.StringRes

class MapAddress : Address {
    val latitude: Double
    val longitude: Double
    val comment: String?
    var accuracy: Int
        private set
    var skipComment: Boolean

    constructor(s: SerializedMapAddress) {
        this.latitude = s.latitude
        this.longitude = s.longitude
        this.comment = s.comment
        // A missing accuracy becomes 0 here and in the other constructor.
        this.accuracy = s.accuracy ?: 0
        // For serialized data, a null or empty comment sets skipComment, so such an address still
        // passes isValid.
        this.skipComment = TextUtils.isEmpty(s.comment)
    }

    constructor(
        laptitude: Double,
        longitude: Double,
        comment: String?,
        accuracy: Int?,
        alliasEditorUsed: Boolean
    ) {
        this.latitude = laptitude
        this.longitude = longitude
        this.comment = comment
        this.accuracy = accuracy ?: 0
        // Here skipComment comes from the caller's alliasEditorUsed flag, not from the comment.
        this.skipComment = alliasEditorUsed
    }

    val iconResId: Int?
        get() = DrawableRes.addressIcon

    val commentOrDefault: String
        get() {
            if (TextUtils.isEmpty(comment)) {
                return ClientApplication.getInstance().getString(StringRes.emptyAddress)
            }
            return comment!!
        }

    val displayTitle: String?
        get() {
            if (!TextUtils.isEmpty(comment)) {
                return ClientApplication.getInstance().getString(StringRes.emptyAddress)
            }
            return ""
        }

    override fun toDisplayAddress(): DisplayAddress {
        return DisplayAddress(iconResId, "", commentOrDefault, displayTitle, commentOrDefault)
    }

    /**
     * Valid when the comment is non-empty, or when skipComment is set without one; for example, a
     * null comment with skipComment false gives false.
     */
    override fun isValid(): Boolean =
        !TextUtils.isEmpty(comment) || this.skipComment

    override fun clone(): Address {
        // The clone passes skipComment through, so its validity matches the source.
        return MapAddress(latitude, longitude, comment, accuracy, skipComment)
    }

    override fun toStoreSerialized(): StoreSerializedAddress {
        return StoreSerializedCustomAddress(this.toSerialized())
    }

    override fun toSerialized(): SerializedMapAddress {
        return SerializedMapAddress(latitude, longitude, accuracy, comment)
    }

    /**
     * A zero in either coordinate counts as no position, so (0.0, 37.6) returns null.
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
}
