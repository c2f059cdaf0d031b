package lime.taxi.key.lib.ngui.address;

/**
 * A list row that can carry the favourite and the history marks. ListItemWidget never shows both:
 * a favourite hides the history mark.
 */
public interface IAddressListItemFvHist extends IAddressListItem {

    boolean isFavorited();

    boolean isHistory();
}
