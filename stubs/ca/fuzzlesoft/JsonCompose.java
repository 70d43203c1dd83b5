// Stand-in for json-parse's JsonCompose, which no served version has; hands on to the platform's org.json.
package ca.fuzzlesoft;

import org.json.JSONObject;

import java.util.Map;

public class JsonCompose {

    public static String compose(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
