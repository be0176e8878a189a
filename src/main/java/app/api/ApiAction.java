/*
 * Names eight API actions, such as initialisation, session start, frame processing, packaging,
 * face comparison and licensing.
 */
package app.api;

public enum ApiAction {
    Init,
    StartNewSession,
    Process,
    Free,
    AddDataToPackage,
    FinalizePackage,
    CompareFaces,
    SetLicense
}
