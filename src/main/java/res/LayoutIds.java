/*
 * Lists layout resources for code in res. It shares its simple name with q7.LayoutIds, which holds
 * a different set, so the import decides which set a caller gets.
 */
package res;

/** Layout resources read by the code (all R classes hold the same ids). */
public final class LayoutIds {
    /**
     * The private constructor keeps the class a holder of static ids only.
     */
    private LayoutIds() {
    }

    /**
     * Most fields rename a snake_case layout into camelCase, so activityFcmMessage reads
     * activity_fcm_message. dialog_bonus, item_district, item_order_option, layout_top and
     * order_form_address_element keep the resource name as it stands.
     */
    public static final int activityFcmMessage = R.layout.activity_fcm_message;
    public static final int activityFirstRun = R.layout.activity_first_run;
    public static final int alertMessage = R.layout.alert_message;
    public static final int autoItem = R.layout.auto_item;
    public static final int autoSearchItem = R.layout.auto_search_item;
    public static final int buttonEditText = R.layout.button_edit_text;
    public static final int buttonRowLayout = R.layout.button_row_layout;
    /**
     * cardItemLayout reads card_item_layout, a different layout from card_item in q7.LayoutIds.
     */
    public static final int cardItemLayout = R.layout.card_item_layout;
    public static final int cardList = R.layout.card_list;
    public static final int chip = R.layout.chip;
    public static final int constraintForm = R.layout.constraint_form;
    public static final int dateTimePicker = R.layout.date_time_picker;
    public static final int dialog_bonus = R.layout.dialog_bonus;
    public static final int editForm = R.layout.edit_form;
    public static final int editText = R.layout.edit_text;
    public static final int fragmentBrowser = R.layout.fragment_browser;
    public static final int headerText = R.layout.header_text;
    public static final int iconRow = R.layout.icon_row;
    public static final int imageRow = R.layout.image_row;
    public static final int infoItem = R.layout.info_item;
    public static final int item_district = R.layout.item_district;
    public static final int item_order_option = R.layout.item_order_option;
    public static final int layout_top = R.layout.layout_top;
    public static final int layoutCardChoose = R.layout.layout_card_choose;
    public static final int layoutPaymentChange = R.layout.layout_payment_change;
    /**
     * layoutRadioButton, radioImage and radioOption are three separate layouts.
     */
    public static final int layoutRadioButton = R.layout.layout_radio_button;
    public static final int layoutTipDialog = R.layout.layout_tip_dialog;
    public static final int linearDetail = R.layout.linear_detail;
    public static final int linearRow = R.layout.linear_row;
    /**
     * listItem and widgetListItem read list_item and widget_list_item, two separate layouts.
     */
    public static final int listItem = R.layout.list_item;
    public static final int listPanel = R.layout.list_panel;
    /**
     * loginFormLayout reads login_form_layout, which is not the login_form layout of q7.LayoutIds.
     */
    public static final int loginFormLayout = R.layout.login_form_layout;
    public static final int materialCard = R.layout.material_card;
    public static final int order_form_address_element = R.layout.order_form_address_element;
    public static final int orderWishes = R.layout.order_wishes;
    public static final int ovalButtons = R.layout.oval_buttons;
    public static final int profileFormLayout = R.layout.profile_form_layout;
    public static final int radioImage = R.layout.radio_image;
    public static final int radioOption = R.layout.radio_option;
    public static final int recyclerLayout = R.layout.recycler_layout;
    public static final int registerFormLayout = R.layout.register_form_layout;
    public static final int scrollActions = R.layout.scroll_actions;
    /**
     * scrollForm, scrollPage and scrollActions here and scroll_progress in q7.LayoutIds are four
     * distinct layouts.
     */
    public static final int scrollForm = R.layout.scroll_form;
    public static final int scrollPage = R.layout.scroll_page;
    public static final int searchPage = R.layout.search_page;
    public static final int textInputForm = R.layout.text_input_form;
    public static final int textOnly = R.layout.text_only;
    public static final int webViewCard = R.layout.web_view_card;
    /**
     * widgetListItem is the last field. A new layout needs a field here or in q7.LayoutIds before
     * code can name it through these holders.
     */
    public static final int widgetListItem = R.layout.widget_list_item;
}
