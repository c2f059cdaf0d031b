package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A topic the user may tick when rating a trip (ParamRateLevel.topics).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRateTopic implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * -1 marks the client's own default topic.
     */
    private int idx;
    private String name;

    public ParamRateTopic() {
    }

    public ParamRateTopic(int idx, String name) {
        this.idx = idx;
        this.name = name;
    }

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ParamRateTopic{" +
                "idx=" + idx +
                ", name='" + name + '\'' +
                '}';
    }
}
