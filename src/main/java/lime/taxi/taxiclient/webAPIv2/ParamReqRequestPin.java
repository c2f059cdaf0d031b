/*
 * Asks the server to send a PIN to a phone number, naming the district config and an option
 * string. All three values are fixed by the constructor and are only read afterwards.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Request body of ITaxiClientAPI.requestPin. Sent before login, so it carries no auth record.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamReqRequestPin implements Serializable {
    private static final long serialVersionUID = 1L;

    private String phone;
    /**
     * ParamDistrictInfo.idx of the current district.
     */
    private int configid;
    private String option;

    public ParamReqRequestPin() {
    }

    /**
     * configid is a primitive int, so a district id always has to be passed; there is no null to
     * mean none, and the no-argument constructor leaves it 0.
     */
    public ParamReqRequestPin(String phone, int configid, String option) {
        this.phone = phone;
        this.configid = configid;
        this.option = option;
    }

    public String getPhone() {
        return phone;
    }

    public int getConfigid() {
        return configid;
    }

    public String getOption() {
        return option;
    }

    @Override
    public String toString() {
        return "ParamReqRequestPin{" +
                "phone='" + phone + '\'' +
                ", configid=" + configid +
                ", option='" + option + '\'' +
                '}';
    }
}
