package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Card payment settings (ParamRespConfig.payByCardInfo).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamPayByCardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 0 no tips, 1 tip variants are percents of the cost, any other value tip variants are amounts
     * of money.
     */
    private int tipMode;
    /**
     * Comma-separated tip values offered, e.g. "0,5,10".
     */
    private String tipVariants;
    /**
     * HTML shown before a card is added; may be null.
     */
    private String messageBeforeAddCard;

    public ParamPayByCardInfo() {
    }

    public int getTipMode() {
        return tipMode;
    }

    public String getTipVariants() {
        return tipVariants;
    }

    public String getMessageBeforeAddCard() {
        return messageBeforeAddCard;
    }

    @Override
    public String toString() {
        return "ParamPayByCardInfo{" +
                "tipMode=" + tipMode +
                ", tipVariants='" + tipVariants + '\'' +
                ", messageBeforeAddCard='" + messageBeforeAddCard + '\'' +
                '}';
    }
}
