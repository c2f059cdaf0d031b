package m8;

/**
 * An order state that has a status line to show (in the order screen and in the order service's
 * notification). Java, so Kotlin callers can read it as {@code refId2}.
 */
public interface RefIdProvider {

    String getRefId2();
}
