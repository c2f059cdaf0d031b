package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A card bound to the user's account (ParamRespCardBinds.cardBindList).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamCardBindInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bindingId;
    /**
     * Card number with the middle digits masked, e.g. "411111**1111"; may be null.
     */
    private String maskedPan;
    /**
     * Last month the card is valid, as yyyyMM, e.g. "202612"; null when unknown.
     */
    private String expiryDate;
    private boolean registeredCard;
    /**
     * True when paying by this card cannot use bonuses.
     */
    private boolean skipPayBonus;
    /**
     * True when this card should be listed first.
     */
    private boolean preferProps;
    /**
     * Start of the last order paid by this card; may be null.
     */
    private Date lastorderstarttime;

    public ParamCardBindInfo() {
    }

    public String getBindingId() {
        return bindingId;
    }

    public String getMaskedPan() {
        return maskedPan;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public boolean isRegisteredCard() {
        return registeredCard;
    }

    public boolean getSkipPayBonus() {
        return skipPayBonus;
    }

    public boolean isPreferProps() {
        return preferProps;
    }

    public Date getLastorderstarttime() {
        return lastorderstarttime;
    }

    /**
     * The last four digits behind a mask of the other twelve, e.g. "**** **** **** 1111"; empty
     * when maskedPan is null.
     */
    public String formattedPan() {
        String last = lastDigits();
        return last.isEmpty() ? "" : "**** **** **** " + last;
    }

    /**
     * Short form of formattedPan(), e.g. "** 1111"; empty when maskedPan is null.
     */
    public String formattedPanSmall() {
        String last = lastDigits();
        return last.isEmpty() ? "" : "** " + last;
    }

    /**
     * Payment system by the first digits of maskedPan: 1 Visa, 2 Mastercard, 3 Mir, 4 Maestro,
     * 0 unknown.
     */
    public int cardTypeByPan() {
        if (maskedPan == null || maskedPan.length() < 4) {
            return 0;
        }
        String head = maskedPan.substring(0, 4);
        if (!head.matches("\\d{4}")) {
            return 0;
        }
        int first4 = Integer.parseInt(head);
        int first2 = first4 / 100;
        if (head.charAt(0) == '4') {
            return 1;
        }
        if (first4 >= 2200 && first4 <= 2204) {
            return 3;
        }
        if ((first2 >= 51 && first2 <= 55) || (first4 >= 2221 && first4 <= 2720)) {
            return 2;
        }
        if (first2 == 50 || (first2 >= 56 && first2 <= 69)) {
            return 4;
        }
        return 0;
    }

    /**
     * True once the month after expiryDate has begun. A card without a readable expiryDate never
     * expires.
     */
    public boolean expired() {
        if (expiryDate == null || !expiryDate.matches("\\d{6}")) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1;
        return current > Integer.parseInt(expiryDate);
    }

    private String lastDigits() {
        if (maskedPan == null) {
            return "";
        }
        return maskedPan.length() <= 4 ? maskedPan : maskedPan.substring(maskedPan.length() - 4);
    }

    @Override
    public String toString() {
        return "ParamCardBindInfo{" +
                "bindingId='" + bindingId + '\'' +
                ", maskedPan='" + maskedPan + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", registeredCard=" + registeredCard +
                ", skipPayBonus=" + skipPayBonus +
                ", preferProps=" + preferProps +
                ", lastorderstarttime=" + lastorderstarttime +
                '}';
    }
}
