/*
 * Receives one AnalysisResult through a single callback method.
 */
package app.api;

import results.AnalysisResult;

public interface MatchCallback {
    void onResult(AnalysisResult result);
}
