package lime.taxi.key.lib.dao;

import lime.taxi.taxiclient.webAPIv2.err.PublicException;

/**
 * Carries the server's PublicException (an HTTP 420 reply) through the REST template, whose
 * error handler may throw only unchecked exceptions; getCause() gives it back.
 */
public class WrappedPublicException extends RuntimeException {

    public WrappedPublicException(PublicException cause) {
        super(cause.getMessage(), cause);
    }
}
