package app.api;

import input.AnalysisInput;

public interface CallbackHandler {

    void onMatchRequest(AnalysisInput input, ResultCallback4 resultCallback4);

    void onDatabaseRequest(ResponseParams responseParams, ResultCallback resultCallback);
}
