package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A coupon of the user (ParamRespConfig.couponList).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamCouponInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null on the client's own "no coupon" entry.
     */
    private Integer idx;
    private String name;
    private Integer nominal;
    /**
     * Last day of the coupon; null when it does not expire.
     */
    private Date dateEnd;

    public ParamCouponInfo() {
    }

    public Integer getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public Integer getNominal() {
        return nominal;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True when couponId is this coupon's idx. A null couponId matches the "no coupon" entry,
     * whose idx is null.
     */
    public boolean isChecked(Integer couponId) {
        return Objects.equals(idx, couponId);
    }

    @Override
    public String toString() {
        return "ParamCouponInfo{" +
                "idx=" + idx +
                ", name='" + name + '\'' +
                ", nominal=" + nominal +
                ", dateEnd=" + dateEnd +
                '}';
    }
}
