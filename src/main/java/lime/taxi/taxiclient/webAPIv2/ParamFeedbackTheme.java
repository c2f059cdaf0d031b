package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A subject the user may pick for a feedback message (ParamRespConfig.feedbackThemeList).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamFeedbackTheme implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * Hint shown in the message field.
     */
    private String hint;

    public ParamFeedbackTheme() {
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    @Override
    public String toString() {
        return "ParamFeedbackTheme{" +
                "title='" + title + '\'' +
                ", hint='" + hint + '\'' +
                '}';
    }
}
