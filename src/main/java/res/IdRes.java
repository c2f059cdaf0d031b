/*
 * Names view and menu-item ids for code, each read from R.id under the same name.
 */
package res;

/** View and menu-item ids read by the code (all R classes hold the same ids). */
public final class IdRes {
    private IdRes() {
    }

    /**
     * Every id here is camelCase, and every id in Ids is snake_case or a single word. No name
     * appears in both classes, so a new id goes into the class that matches its form.
     */
    public static final int changeDistrictRow = R.id.changeDistrictRow;
    public static final int countryDialCode = R.id.countryDialCode;
    public static final int countryRow = R.id.countryRow;
    public static final int districtName = R.id.districtName;
    public static final int districtRow = R.id.districtRow;
    public static final int footerContainer = R.id.footerContainer;
    public static final int listContainer = R.id.listContainer;
    public static final int refreshRow = R.id.refreshRow;
    public static final int signOutLabel = R.id.signOutLabel;
    public static final int submitButton = R.id.submitButton;
    public static final int userInfoRow = R.id.userInfoRow;
}
