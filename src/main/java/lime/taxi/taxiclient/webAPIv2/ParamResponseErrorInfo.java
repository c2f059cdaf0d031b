package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One problem of a checked or created order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamResponseErrorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kind of problem: "01" and "02" coupon, "03" address no longer valid (message holds the
     * address idx), "04" cost changed, "99" request failed on the client.
     */
    private String code;
    /**
     * May be null.
     */
    private String title;
    private String message;

    public ParamResponseErrorInfo() {
    }

    public ParamResponseErrorInfo(String code, String title, String message) {
        this.code = code;
        this.title = title;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ParamResponseErrorInfo{" +
                "code='" + code + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
