package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the user is asked after giving a number of stars (ParamRateConfig.levels).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRateLevel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String caption;
    /**
     * May be null or empty.
     */
    private String hint;
    private List<ParamRateTopic> topics = new ArrayList<>();
    /**
     * True when the user may also write a feedback message.
     */
    private boolean feedbackAllowed;

    public ParamRateLevel() {
    }

    public String getCaption() {
        return caption;
    }

    public String getHint() {
        return hint;
    }

    public List<ParamRateTopic> getTopics() {
        return topics;
    }

    public boolean isFeedbackAllowed() {
        return feedbackAllowed;
    }

    @Override
    public String toString() {
        return "ParamRateLevel{" +
                "caption='" + caption + '\'' +
                ", hint='" + hint + '\'' +
                ", topics=" + topics +
                ", feedbackAllowed=" + feedbackAllowed +
                '}';
    }
}
