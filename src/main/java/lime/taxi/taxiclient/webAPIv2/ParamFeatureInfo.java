package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An order feature (wish), e.g. a child seat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamFeatureInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * -1 marks the order comment shown as a feature on the client.
     */
    private int idx;
    private String name;
    private String comment;
    /**
     * Extra cost of the feature; null or zero when free.
     */
    private BigDecimal cost;

    public ParamFeatureInfo() {
    }

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ParamFeatureInfo{" +
                "idx=" + idx +
                ", name='" + name + '\'' +
                ", comment='" + comment + '\'' +
                ", cost=" + cost +
                '}';
    }
}
