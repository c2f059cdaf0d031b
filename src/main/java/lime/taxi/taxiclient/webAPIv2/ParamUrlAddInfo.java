/*
 * Pairs a display name with a link for one extra menu entry, read from JSON.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An extra link of the menu (ParamRespConfig.urlAddInfoList).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamUrlAddInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both strings have no initializer, so each is null when its key is absent.
     */
    private String name;
    private String url;

    public ParamUrlAddInfo() {
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ParamUrlAddInfo{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
