/*
 * Contract for face matching: takes an AnalysisInput and returns an AnalysisResult.
 */
package app.api;

import input.AnalysisInput;
import results.AnalysisResult;

public interface FaceMatchApi {
    AnalysisResult matchFaces(AnalysisInput request);
}
