package app.res;

import res.R;

/** Raw resources read by the code (all R classes hold the same ids). */
public final class RawRes {
    private RawRes() {
    }

    public static final int chat_message = R.raw.chat_message;
}
