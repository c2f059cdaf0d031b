package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * How trips are rated (ParamRespConfig.rateConfig).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParamRateConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Rating levels by number of stars.
     */
    private Map<Integer, ParamRateLevel> levels = new HashMap<>();

    public ParamRateConfig() {
    }

    public Map<Integer, ParamRateLevel> getLevels() {
        return levels;
    }

    /**
     * The level for this number of stars, or null when there is none.
     */
    public ParamRateLevel getRateLevel(int rating) {
        return levels == null ? null : levels.get(rating);
    }

    @Override
    public String toString() {
        return "ParamRateConfig{" +
                "levels=" + levels +
                '}';
    }
}
