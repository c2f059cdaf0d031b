/*
 * Gives Java code named constants for eighteen layout resource ids, each taken from res.R.layout,
 * in a holder class that is never instantiated.
 */
package resources;

import res.R;

/** Layout resources read by the code (all R classes hold the same ids). */
public final class LayoutIds {
    /**
     * The private constructor keeps the class from being instantiated.
     */
    private LayoutIds() {
    }

    /**
     * Most fields here have camelCase names that differ from the snake_case layouts they read
     * (buttonFrame is R.layout.button_frame), so search by the layout's name to find the file.
     */
    public static final int buttonFrame = R.layout.button_frame;
    public static final int buttonFrameTwo = R.layout.button_frame_two;
    public static final int cardImage = R.layout.card_image;
    public static final int coordinatorList = R.layout.coordinator_list;
    public static final int dialogInput = R.layout.dialog_input;
    public static final int frameButton = R.layout.frame_button;
    public static final int frameTextPair = R.layout.frame_text_pair;
    /**
     * This field keeps the layout's own snake_case name, as do item_last_address and
     * rcv_item_suggest_address.
     */
    public static final int item_address_container = R.layout.item_address_container;
    public static final int item_last_address = R.layout.item_last_address;
    public static final int linearFab = R.layout.linear_fab;
    public static final int linearForm = R.layout.linear_form;
    public static final int linearTextPair = R.layout.linear_text_pair;
    public static final int progressButton = R.layout.progress_button;
    public static final int rcv_item_suggest_address = R.layout.rcv_item_suggest_address;
    public static final int scrollContent = R.layout.scroll_content;
    public static final int singleText = R.layout.single_text;
    public static final int swipeCard = R.layout.swipe_card;
    public static final int webPage = R.layout.web_page;
}
