/*
 * Stand-in for the Baidu speech recognition demo core (com.baidu.aip.asrwakeup3.core), which no
 * registry serves: one recognition result and the JSON it came in.
 */
package com.baidu.aip.asrwakeup3.core.recog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecogResult {

    private final String[] resultsRecognition;
    private final String resultType;
    private final String origalJson;

    /**
     * Builds its JSON from the given results, whereas the demo's RecogResult is parsed from the
     * engine's JSON through parseJson and also carries error fields.
     */
    RecogResult(String[] results, String resultType) {
        this.resultsRecognition = results;
        this.resultType = resultType;
        JSONObject json = new JSONObject();
        try {
            json.put("results_recognition", new JSONArray(java.util.Arrays.asList(results)));
            json.put("result_type", resultType);
            json.put("best_result", results.length > 0 ? results[0] : "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.origalJson = json.toString();
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public boolean isPartialResult() {
        return "partial_result".equals(resultType);
    }

    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }
}
