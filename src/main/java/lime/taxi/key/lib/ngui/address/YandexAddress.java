package lime.taxi.key.lib.ngui.address;

import android.text.TextUtils;

import java.util.Objects;

import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedAddress;
import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedCustomAddress;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;
import lime.taxi.taxiclient.webAPIv2.SerializedCustomAddress;

import res.DrawableRes;

/**
 * A result of the Yandex geocoder: a point with its kind ("house", "street", "airport", ...),
 * address parts and the geocoder's precision ("exact" when the house was found as typed). The
 * server knows nothing of it, so it is sent as a custom address named by its text, with the
 * user's comment (entrance, landmark) in brackets.
 */
public class YandexAddress implements Address {
    private static final String PRECISION_EXACT = "exact";

    private final double latitude;
    private final double longitude;
    private final String kind;
    private final String country;
    private final String region;
    private final String city;
    private final String street;
    private final String house;
    private final String uri;
    private String comment;
    private String precision;

    /**
     * @param uri     the suggest service's uri of the object; null for a geocoder result
     * @param comment may be null
     */
    public YandexAddress(double latitude, double longitude, String kind, String country, String region,
                         String city, String street, String house, String uri, String comment) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.kind = kind;
        this.country = country;
        this.region = region;
        this.city = city;
        this.street = street;
        this.house = house;
        this.uri = uri;
        this.comment = comment;
    }

    /**
     * The geocoder's kind of object.
     */
    public String getType() {
        return kind;
    }

    public String getHouseNumber() {
        return house;
    }

    public String getUri() {
        return uri;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    /**
     * The geocoder's precision, e.g. "exact", "number", "near", "street"; null when unknown.
     */
    public String getMatchType() {
        return precision;
    }

    /**
     * True unless the geocoder matched the address exactly.
     */
    public boolean isPartial() {
        return !PRECISION_EXACT.equals(precision);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Title "street, house", subtitle the city (else the region, else the country).
     */
    @Override
    public DisplayAddress toDisplayAddress() {
        String title = joinParts(street, house);
        String subtitle = firstPart(city, region, country);
        return new DisplayAddress(DrawableRes.addressIcon, "", title, subtitle,
                joinParts(title, subtitle), LimeAddress.nonNull(street), LimeAddress.nonNull(house));
    }

    @Override
    public ParamPoint getPoint() {
        return new ParamPoint(latitude, longitude);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String getFlat() {
        return comment;
    }

    @Override
    public StoreSerializedAddress toStoreSerialized() {
        return new StoreSerializedCustomAddress(toSerialized());
    }

    @Override
    public SerializedCustomAddress toSerialized() {
        return new SerializedCustomAddress(latitude, longitude, 0, withComment(getFullAddress(), comment));
    }

    @Override
    public YandexAddress clone() {
        YandexAddress copy = new YandexAddress(latitude, longitude, kind, country, region, city, street,
                house, uri, comment);
        copy.setPrecision(precision);
        return copy;
    }

    /**
     * The non-empty parts joined with ", ".
     */
    static String joinParts(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    static String firstPart(String... parts) {
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                return part;
            }
        }
        return "";
    }

    /**
     * "text (comment)", or text alone without a comment.
     */
    static String withComment(String text, String comment) {
        return TextUtils.isEmpty(comment) ? text : text + " (" + comment + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        YandexAddress that = (YandexAddress) o;
        return Double.compare(latitude, that.latitude) == 0
                && Double.compare(longitude, that.longitude) == 0
                && Objects.equals(kind, that.kind) && Objects.equals(street, that.street)
                && Objects.equals(house, that.house) && Objects.equals(comment, that.comment);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, kind, street, house, comment);
    }

    @Override
    public String toString() {
        return "YandexAddress{" + latitude + ", " + longitude + ", kind='" + kind + "', street='" + street
                + "', house='" + house + "', comment='" + comment + "'}";
    }
}
