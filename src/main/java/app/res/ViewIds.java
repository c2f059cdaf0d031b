/*
 * Collects the view and menu-item ids that the code reads into named constants, each set from the
 * R.id field of the same name, so callers look views up through app.res.ViewIds rather than res.R.
 * The constants are listed alphabetically by name, ignoring case.
 */
package app.res;

import res.R;

/** View and menu-item ids read by the code (all R classes hold the same ids). */
public final class ViewIds {
    /**
     * Private, so this holder of constants is never instantiated.
     */
    private ViewIds() {
    }

    public static final int button = R.id.button;
    public static final int cardView = R.id.cardView;
    public static final int container = R.id.container;
    public static final int fab = R.id.fab;
    public static final int footerView = R.id.footerView;
    public static final int header = R.id.header;
    public static final int imageFirst = R.id.imageFirst;
    public static final int imageSecond = R.id.imageSecond;
    public static final int imageThird = R.id.imageThird;
    public static final int imageView = R.id.imageView;
    /**
     * The item ids sort by their spelled-out names, not by their numbers, so itemEight comes first
     * and itemTwo last; look an item up by its name, not by its position in the list.
     */
    public static final int itemEight = R.id.itemEight;
    public static final int itemEleven = R.id.itemEleven;
    public static final int itemFive = R.id.itemFive;
    public static final int itemFour = R.id.itemFour;
    public static final int itemNine = R.id.itemNine;
    public static final int itemOne = R.id.itemOne;
    public static final int itemsContainer = R.id.itemsContainer;
    public static final int itemSeven = R.id.itemSeven;
    public static final int itemSix = R.id.itemSix;
    public static final int itemTen = R.id.itemTen;
    public static final int itemThirteen = R.id.itemThirteen;
    public static final int itemThree = R.id.itemThree;
    public static final int itemTwelve = R.id.itemTwelve;
    public static final int itemTwo = R.id.itemTwo;
    /**
     * layoutSecond is also the id that FrmFromMapBinding looks up for its oval button.
     */
    public static final int layoutFirst = R.id.layoutFirst;
    public static final int layoutSecond = R.id.layoutSecond;
    public static final int listRecyclerView = R.id.listRecyclerView;
    public static final int messageText = R.id.messageText;
    public static final int ovalButton = R.id.ovalButton;
    public static final int pinInput = R.id.pinInput;
    public static final int recyclerView = R.id.recyclerView;
    public static final int submitButton = R.id.submitButton;
    public static final int titleText = R.id.titleText;
}
