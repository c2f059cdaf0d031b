package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of the calls that only report success or failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRespSucces implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean success;
    /**
     * Error text for the user when success is false; may be null or empty.
     */
    private String msg;

    public ParamRespSucces() {
    }

    public ParamRespSucces(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "ParamRespSucces{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                '}';
    }
}
