package lime.taxi.key.lib.dao;

/** The server answered HTTP 418: this app speaks an API version that it no longer serves. */
public class WrongAPIProtocolVersionException extends RuntimeException {

    public WrongAPIProtocolVersionException(String message) {
        super(message);
    }
}
