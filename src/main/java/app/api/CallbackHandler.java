package app.api;

import input.AnalysisInput;

public interface CallbackHandler {

    void onMatchRequest(AnalysisInput input, ResultCallback4 resultCallback4);

    void onResult(ResponseParams responseParams, ResultCallback resultCallback);
}
