package lime.taxi.key.lib.ngui.address.suggest;

import lime.taxi.key.lib.ngui.address.IAddressListItem;

/**
 * A ready comment (entrance, landmark) offered in the details of a picked address; choosing it
 * sets the comment and takes the address.
 */
public class CommentSuggest implements IAddressListItem {

    private final String comment;

    public CommentSuggest(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String getTitle() {
        return comment;
    }

    @Override
    public String getSubtitle() {
        return "";
    }
}
