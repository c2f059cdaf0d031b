package lime.taxi.key.lib.web;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The bank gateway's reply to a card form post (app.net.CardRegistrar). Its callers read the
 * public fields directly.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterCardSBRFResp {
    /**
     * Page of the card's bank for 3-D Secure; null or empty when no 3-D Secure step is needed.
     */
    public String acsUrl;
    /**
     * 3-D Secure request, posted to acsUrl as "PaReq".
     */
    public String paReq;
    /**
     * Where the bank returns after 3-D Secure, posted to acsUrl as "TermUrl".
     */
    public String termUrl;
    /**
     * Not in the gateway's reply: CardRegistrar fills it from the fields above when acsUrl is set.
     */
    public RegisterCard3dsInfo regCardInfo;

    public RegisterCardSBRFResp() {
    }

    @Override
    public String toString() {
        return "RegisterCardSBRFResp{" +
                "acsUrl='" + acsUrl + '\'' +
                ", paReq='" + paReq + '\'' +
                ", termUrl='" + termUrl + '\'' +
                ", regCardInfo=" + regCardInfo +
                '}';
    }
}
