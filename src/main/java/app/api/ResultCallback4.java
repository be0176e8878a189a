package app.api;

import results.AnalysisResult;

public interface ResultCallback4 {
    void onResult(AnalysisResult result);
}
