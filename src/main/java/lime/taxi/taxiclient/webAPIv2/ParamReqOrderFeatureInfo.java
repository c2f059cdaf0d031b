/*
 * Says for one feature, identified by idx, whether the user selected it. Value equality over both
 * fields lets lists of these be compared inside ParamReqOrder.equals.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Objects;

/**
 * One order feature (wish) of ParamReqOrder.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqOrderFeatureInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ParamFeatureInfo.idx of the feature.
     */
    private int idx;
    /**
     * A primitive, so an instance made by the no-argument constructor starts unselected at idx 0.
     */
    private boolean selected;

    public ParamReqOrderFeatureInfo() {
    }

    public ParamReqOrderFeatureInfo(int idx, boolean selected) {
        this.idx = idx;
        this.selected = selected;
    }

    public int getIdx() {
        return idx;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParamReqOrderFeatureInfo that = (ParamReqOrderFeatureInfo) o;
        // Both fields are primitives compared with ==, so (3, true) equals another (3, true) but
        // not (3, false) or (4, true).
        return idx == that.idx
                && selected == that.selected;
    }

    @Override
    public int hashCode() {
        return Objects.hash(idx, selected);
    }

    @Override
    public String toString() {
        return "ParamReqOrderFeatureInfo{" +
                "idx=" + idx +
                ", selected=" + selected +
                '}';
    }
}
