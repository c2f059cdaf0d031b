package lime.taxi.key.lib.ngui.address.suggest;

import lime.taxi.key.lib.ngui.address.IAddressListItem;

/**
 * A row of the Google places autocomplete: the place id, its raw type as the category ("route",
 * "street_address", "locality", ...), the main text and the secondary text.
 */
public class CustomSuggestGoogle implements IAddressListItem {

    private String category = "";
    private String placeId;
    private String mainText = "";
    private String secondaryText = "";

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    /**
     * The category in the names the address kinds use: a route is a "street"; other categories as
     * they are.
     */
    public String getType() {
        return "route".equals(category) ? "street" : category;
    }

    /**
     * The text that stands for the row in the search field.
     */
    public String getText() {
        return mainText;
    }

    /**
     * What the place lookup takes to find the full address: the place id.
     */
    public String getAddress() {
        return placeId;
    }

    @Override
    public String getTitle() {
        return mainText;
    }

    @Override
    public String getSubtitle() {
        return secondaryText;
    }
}
