package lime.taxi.key.lib.ngui.address.storeserialized;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * An address as the client keeps it locally (history, settings), written with Jackson. The JSON
 * names its kind in "storeType", so it reads back as the same subclass.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "storeType")
@JsonSubTypes({
        @JsonSubTypes.Type(value = StoreSerializedCustomAddress.class, name = "custom")
})
public abstract class StoreSerializedAddress implements Serializable {
    private static final long serialVersionUID = 1L;
}
