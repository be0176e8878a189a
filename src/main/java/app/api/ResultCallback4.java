package app.api;

import app.result.AnalysisResult;

public interface ResultCallback4 {
    void onResult(AnalysisResult result);
}
