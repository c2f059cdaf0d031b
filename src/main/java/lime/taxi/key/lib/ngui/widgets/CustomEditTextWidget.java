package lime.taxi.key.lib.ngui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * The text field of the input sheets (address name, address comment). Back pressed while the
 * keyboard is up closes the sheet it sits in, set with setParent, at once: a plain field would
 * only hide the keyboard and need a second Back.
 */
public class CustomEditTextWidget extends AppCompatEditText {

    private Fragment parentFragment;

    public CustomEditTextWidget(Context context) {
        super(context);
    }

    public CustomEditTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParent(Fragment parent) {
        parentFragment = parent;
    }

    /**
     * Only a sheet still added is dismissed; any other parent, or none, leaves Back to the
     * keyboard.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && parentFragment instanceof DialogFragment && parentFragment.isAdded()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ((DialogFragment) parentFragment).dismiss();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
