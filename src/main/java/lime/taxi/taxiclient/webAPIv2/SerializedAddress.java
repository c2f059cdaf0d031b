package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * An address as the client sends it to the server (ParamReqOrder.addressList) and gets it back
 * (ParamAddressInfo.serAddress). The JSON carries the kind of address in "type", so both sides
 * read back the same subclass.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = SerializedLimeAddress.class, name = "lime"),
        @JsonSubTypes.Type(value = SerializedCustomAddress.class, name = "custom"),
        @JsonSubTypes.Type(value = SerializedMapAddress.class, name = "map"),
        @JsonSubTypes.Type(value = SerializedEmptyAddress.class, name = "empty")
})
public abstract class SerializedAddress implements Serializable {
    private static final long serialVersionUID = 1L;
}
