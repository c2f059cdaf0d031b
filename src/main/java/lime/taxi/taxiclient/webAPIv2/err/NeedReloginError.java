package lime.taxi.taxiclient.webAPIv2.err;

/**
 * The server no longer accepts the user's auth record; the client has to log in again.
 */
public class NeedReloginError extends PublicException {
    private static final long serialVersionUID = 1L;

    public NeedReloginError() {
    }

    public NeedReloginError(String message) {
        super(message);
    }
}
