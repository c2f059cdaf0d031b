package lime.taxi.key.lib.ngui.address;

import android.text.TextUtils;

/**
 * A whole locality from the server's address base. The car needs an entrance or landmark there,
 * so the address is valid only with a comment (the comment sheet asks for it with cityHint).
 */
public class LimeCityAddress extends LimeAddress {

    public LimeCityAddress(Info info, String comment) {
        super(info, comment);
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(getComment());
    }
}
