/*
 * Stand-in for the hybrid-app engine's widget info (the engine is not served): the widget config,
 * given as JSON, {"Feature": {"param": "value"}}.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    private final JSONObject features;

    public AppInfo(String config) throws JSONException {
        features = new JSONObject(config == null ? "{}" : config);
    }

    /** The param's value, or null when the config doesn't give it. */
    public String getFeatureValue(String feature, String param) {
        JSONObject values = features.optJSONObject(feature);
        return values == null ? null : values.optString(param, null);
    }
}
