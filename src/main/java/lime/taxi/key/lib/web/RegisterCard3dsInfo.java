package lime.taxi.key.lib.web;

import java.util.HashMap;
import java.util.Map;

/**
 * What the card screen posts to open the bank's 3-D Secure page: the form fields in params
 * ("MD", "PaReq", "TermUrl") go to url.
 */
public class RegisterCard3dsInfo {
    public String url;
    public Map<String, String> params = new HashMap<>();

    public RegisterCard3dsInfo() {
    }

    @Override
    public String toString() {
        return "RegisterCard3dsInfo{" +
                "url='" + url + '\'' +
                ", params=" + params +
                '}';
    }
}
