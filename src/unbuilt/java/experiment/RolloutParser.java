/*
 * Turns a JSON string into a Rollout and holds a shared Registry in which RolloutEncoder is
 * registered for both this class and Rollout. parse needs all five keys: getString and getLong
 * throw JSONException when a key is missing or cannot be converted.
 */
package experiment;

import encoders.Builder;

import encoding.Registry;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RolloutParser {

    public static final Registry converter;

    public static Rollout parse(String rawRolloutString) throws JSONException {
        JSONObject rawRollout = new JSONObject(rawRolloutString);
        String rolloutId = rawRollout.getString("rolloutId");
        String parameterKey = rawRollout.getString("parameterKey");
        String parameterValue = rawRollout.getString("parameterValue");
        String variantId = rawRollout.getString("variantId");
        long templateVersion = rawRollout.getLong("templateVersion");

        // parameterValue is cut to its first 256 characters, so a 300-character value loses its
        // last 44.
        return new Rollout(
                rolloutId,
                parameterKey,
                parameterValue.length() > 256 ? parameterValue.substring(0, 256) : parameterValue,
                variantId,
                templateVersion
        );
    }

    static {
        Builder builder = new Builder();
        RolloutEncoder encoder = RolloutEncoder.INSTANCE;
        builder.register(RolloutParser.class, encoder);
        builder.register(Rollout.class, encoder);
        converter = new Registry(4, builder);
    }
}
