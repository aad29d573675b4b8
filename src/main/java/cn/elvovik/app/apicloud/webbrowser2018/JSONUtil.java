/*
 * Puts a value into a JSON object and logs a JSONException instead of throwing it, so callers need
 * no try block.
 */
package cn.elvovik.app.apicloud.webbrowser2018;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给json对象放值
 */
public class JSONUtil {

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
