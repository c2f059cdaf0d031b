package lime.taxi.key.lib.ngui.address.suggest;

import lime.taxi.key.lib.ngui.address.IAddressListItem;

/**
 * A row of the Yandex suggest service: the object's name (title), where it is (subtitle), its
 * first tag ("street", "house", "locality", ...), the distance text and the point. Choosing a
 * street fills the search text so the house can be typed; anything else is geocoded by its text.
 */
public class CustomSuggestYandex implements IAddressListItem {

    private String title = "";
    private String subtitle = "";
    private String tag = "";
    private String distance;
    private double latitude;
    private double longitude;

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The kind of object: the first tag.
     */
    public String getKind() {
        return tag;
    }

    /**
     * The same as {@link #getKind()}.
     */
    public String getType() {
        return tag;
    }

    /**
     * The text that stands for the row in the search field.
     */
    public String getText() {
        return title;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
