/*
 * Holds the money and distance figures of one finished trip, read from JSON into BigDecimal and
 * double fields. The sums start at zero, so missing keys read as zero, and the object is only read
 * through its getters.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Figures of a finished trip (ParamRespOrderInfo.tripInfo).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamTripInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * May be null.
     */
    private BigDecimal cost;
    /**
     * This field and the four sums below start at BigDecimal.ZERO, so a missing key reads as 0 and
     * arithmetic on them needs no null check; cost alone lacks a default.
     */
    private BigDecimal costWithoutBonus = BigDecimal.ZERO;
    /**
     * A primitive double, so an absent key reads as 0.0.
     */
    private double distance;
    /**
     * Trip time in minutes.
     */
    private double time;
    /**
     * BigDecimal is immutable, so sharing the ZERO constant across instances cannot carry a change
     * from one trip to another.
     */
    private BigDecimal couponValue = BigDecimal.ZERO;
    private BigDecimal bonusPaySum = BigDecimal.ZERO;
    private BigDecimal bonusAccSum = BigDecimal.ZERO;
    private BigDecimal balanceBonus = BigDecimal.ZERO;

    public ParamTripInfo() {
    }

    /**
     * Check for null before doing arithmetic with the result; costWithoutBonus, by contrast, is
     * never null unless the JSON sets it to null.
     */
    public BigDecimal getCost() {
        return cost;
    }

    public BigDecimal getCostWithoutBonus() {
        return costWithoutBonus;
    }

    public double getDistance() {
        return distance;
    }

    public double getTime() {
        return time;
    }

    public BigDecimal getCouponValue() {
        return couponValue;
    }

    public BigDecimal getBonusPaySum() {
        return bonusPaySum;
    }

    public BigDecimal getBonusAccSum() {
        return bonusAccSum;
    }

    public BigDecimal getBalanceBonus() {
        return balanceBonus;
    }

    @Override
    public String toString() {
        return "ParamTripInfo{" +
                "cost=" + cost +
                ", costWithoutBonus=" + costWithoutBonus +
                ", distance=" + distance +
                ", time=" + time +
                ", couponValue=" + couponValue +
                ", bonusPaySum=" + bonusPaySum +
                ", bonusAccSum=" + bonusAccSum +
                ", balanceBonus=" + balanceBonus +
                '}';
    }
}
