package lime.taxi.taxiclient.webAPIv2.err;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * An error the server reports to the client: the JSON body of an HTTP 420 reply, e.g.
 * {"type":"NeedReloginError","message":"..."}. "type" names the subclass; without it, or with a
 * name not listed here, the body reads as a plain PublicException. Only the message travels.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type",
        defaultImpl = PublicException.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = PublicException.class, name = "PublicException"),
        @JsonSubTypes.Type(value = NeedReloginError.class, name = "NeedReloginError")
})
@JsonIgnoreProperties(value = {"stackTrace", "cause", "suppressed", "localizedMessage"}, ignoreUnknown = true)
public class PublicException extends Exception {
    private static final long serialVersionUID = 1L;

    public PublicException() {
    }

    @JsonCreator
    public PublicException(@JsonProperty("message") String message) {
        super(message);
    }
}
