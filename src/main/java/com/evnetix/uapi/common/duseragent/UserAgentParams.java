/*
 * Wraps a JSONObject filled by chained Builder.put calls. build hands over the builder's own
 * object, so later puts on the same builder also change answers built earlier. A JSONException
 * from put, such as for a NaN number, becomes an unchecked IllegalArgumentException.
 */
package com.evnetix.uapi.common.duseragent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of a module answer, as the JSONObject that goes to the page.
 */
public class UserAgentParams {

    private final JSONObject json;

    private UserAgentParams(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        public Builder put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public UserAgentParams build() {
            return new UserAgentParams(json);
        }
    }
}
