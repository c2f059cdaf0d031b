/*
 * Pairs a layout version with a map of form field values, so the fields are read by the layout
 * they were written in. Value equality over both fields lets it take part in ParamReqOrder.equals
 * and hashCode.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * Extra form fields of an order (ParamReqOrder.formData, ParamRespOrderInfo.formData).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqFormData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Version of the form data layout; the client sends "1".
     */
    private String version;
    /**
     * Form field values by key, e.g. "loaders_count_people".
     */
    private Map<String, Object> data;

    public ParamReqFormData() {
    }

    public ParamReqFormData(String version, Map<String, Object> data) {
        this.version = version;
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the stored map itself, so changes made through the result show up in this object and
     * in its equals and hashCode.
     */
    public Map<String, Object> getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParamReqFormData that = (ParamReqFormData) o;
        // Objects.equals counts two null versions or two null maps as equal; map values compare by
        // their own equals, so a "loaders_count_people" of Integer 2 does not equal one of Long 2.
        return Objects.equals(version, that.version)
                && Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(version, data);
    }

    @Override
    public String toString() {
        return "ParamReqFormData{" +
                "version='" + version + '\'' +
                ", data=" + data +
                '}';
    }
}
