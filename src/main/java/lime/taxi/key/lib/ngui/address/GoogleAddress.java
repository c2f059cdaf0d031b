package lime.taxi.key.lib.ngui.address;

import android.text.TextUtils;

import java.util.Objects;

import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedAddress;
import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedCustomAddress;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;
import lime.taxi.taxiclient.webAPIv2.SerializedCustomAddress;

import res.DrawableRes;

/**
 * A result of Google geocoding or place details: a point with its category ("house", "street",
 * "airport", "locality"), address parts and the user's comment. Like YandexAddress it is sent as a
 * custom address named by its text, with the comment in brackets.
 */
public class GoogleAddress implements Address {
    private static final String CATEGORY_HOUSE = "house";
    private static final String CATEGORY_AIRPORT = "airport";

    private final double latitude;
    private final double longitude;
    private final String category;
    private final String country;
    private final String adminArea;
    private final String locality;
    private final String street;
    private final String streetNumber;
    private final String placeId;
    private String comment;

    /**
     * @param street  for an airport, its name
     * @param placeId may be null
     * @param comment may be null
     */
    public GoogleAddress(double latitude, double longitude, String category, String country,
                         String adminArea, String locality, String street, String streetNumber,
                         String placeId, String comment) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.category = category;
        this.country = country;
        this.adminArea = adminArea;
        this.locality = locality;
        this.street = street;
        this.streetNumber = streetNumber;
        this.placeId = placeId;
        this.comment = comment;
    }

    public String getType() {
        return category;
    }

    public String getStreet() {
        return LimeAddress.nonNull(street);
    }

    public String getHouse() {
        return LimeAddress.nonNull(streetNumber);
    }

    /**
     * A house with its number, or an airport; a street or a locality still needs a house or a
     * comment.
     */
    public boolean isComplete() {
        if (CATEGORY_AIRPORT.equals(category)) {
            return !TextUtils.isEmpty(street);
        }
        return CATEGORY_HOUSE.equals(category) && !TextUtils.isEmpty(street)
                && !TextUtils.isEmpty(streetNumber);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Title "street, number" (a locality shows its name), subtitle the locality (else the
     * administrative area, else the country).
     */
    @Override
    public DisplayAddress toDisplayAddress() {
        String title = YandexAddress.joinParts(street, streetNumber);
        String subtitle = YandexAddress.firstPart(locality, adminArea, country);
        if (title.isEmpty()) {
            title = subtitle;
            subtitle = YandexAddress.firstPart(adminArea, country);
        }
        return new DisplayAddress(DrawableRes.addressIcon, "", title, subtitle,
                YandexAddress.joinParts(title, subtitle), getStreet(), getHouse());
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
        return new SerializedCustomAddress(latitude, longitude, 0,
                YandexAddress.withComment(getFullAddress(), comment));
    }

    @Override
    public GoogleAddress clone() {
        return new GoogleAddress(latitude, longitude, category, country, adminArea, locality, street,
                streetNumber, placeId, comment);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GoogleAddress that = (GoogleAddress) o;
        return Double.compare(latitude, that.latitude) == 0
                && Double.compare(longitude, that.longitude) == 0
                && Objects.equals(category, that.category) && Objects.equals(street, that.street)
                && Objects.equals(streetNumber, that.streetNumber) && Objects.equals(comment, that.comment);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, category, street, streetNumber, comment);
    }

    @Override
    public String toString() {
        return "GoogleAddress{" + latitude + ", " + longitude + ", category='" + category + "', street='"
                + street + "', number='" + streetNumber + "', comment='" + comment + "'}";
    }
}
