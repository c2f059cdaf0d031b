package lime.taxi.key.lib.ngui.address;

/**
 * A place from the server's address base (a station, a mall, ...). When it has detail entries the
 * user picks one of them before the order goes on.
 */
public class LimePlaceAddress extends LimeAddress {

    public LimePlaceAddress(Info info, String comment) {
        super(info, comment);
    }

    /**
     * Same as getInfo; getHasDetail() tells whether detail entries exist.
     */
    public Info getDetail() {
        return getInfo();
    }
}
