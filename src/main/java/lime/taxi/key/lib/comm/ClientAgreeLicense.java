package lime.taxi.key.lib.comm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The user agreement version the client accepted (ParamRespConfig.userAgreementVer), and whether
 * that acceptance has reached the server yet. Settings keeps it as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientAgreeLicense {
    private final boolean sendingToServ;
    private final int agreementVer;

    @JsonCreator
    public ClientAgreeLicense(@JsonProperty("sendingToServ") boolean sendingToServ,
                              @JsonProperty("agreementVer") int agreementVer) {
        this.sendingToServ = sendingToServ;
        this.agreementVer = agreementVer;
    }

    /**
     * True once the accepted version has been sent in the user preferences.
     */
    public boolean getSendingToServ() {
        return sendingToServ;
    }

    public int getAgreementVer() {
        return agreementVer;
    }

    @Override
    public String toString() {
        return "ClientAgreeLicense{" +
                "sendingToServ=" + sendingToServ +
                ", agreementVer=" + agreementVer +
                '}';
    }
}
