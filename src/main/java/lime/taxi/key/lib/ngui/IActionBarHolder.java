package lime.taxi.key.lib.ngui;

/**
 * The activity's own action bar over the map screens. Visibilities are View.VISIBLE, View.GONE
 * or View.INVISIBLE.
 */
public interface IActionBarHolder {

    /** Whether the home (drawer) button is shown. */
    void setHomeEnabled(boolean enabled);

    /** Back to the plain bar, as before any screen changed it. */
    void resetActionBar();

    void clearState();

    void updateActionBar(int visibility);

    int getVisibility();

    void setVisibility(int visibility);

    void setActionBarVisibility(int visibility);

    void setLeftButtonVisibility(int visibility);

    void setRightButtonVisibility(int visibility);
}
