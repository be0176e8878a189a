/*
 * Contract for answering match requests and database requests through the callback passed with
 * each.
 */
package app.api;

import input.AnalysisInput;

public interface CallbackHandler {

    void onMatchRequest(AnalysisInput input, MatchCallback matchCallback);

    void onDatabaseRequest(ResponseParams responseParams, ResultCallback resultCallback);
}
