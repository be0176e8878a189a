/*
 * Tracks pause and stop flags for a detector and logs timings when it moves between paused and
 * running. pause and resume share one timestamp.
 */
package app.api;

import app.liveness.Sdk;

/** base detector implementation */
public abstract class FaceDetectionModule {
    public boolean paused = false;
    public boolean stopped = false;
    /**
     * Set at construction and on every pause or resume. pause logs the time since then as sleep
     * time, and resume logs it as full process time.
     */
    public long lastTickMillis = System.currentTimeMillis();
    public Tagged detector;

    public FaceDetectionModule(CoreSession core) {
        this.detector = core;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public void pause() {
        Sdk.getInstance().logger.debug("Pause face detection module");
        Sdk.getInstance().logger.debug(String.format("Core sleep time %s ms", Long.valueOf(System.currentTimeMillis() - this.lastTickMillis)));
        this.lastTickMillis = System.currentTimeMillis();
        this.paused = true;
    }

    /**
     * Clears stopped before resuming, so a stopped or paused module runs again.
     */
    public void reset() {
        Sdk.getInstance().logger.debug("Public reset face detector module");
        this.stopped = false;
        resume();
    }

    public void resume() {
        Sdk.getInstance().logger.debug("Public resume face detector module");
        Sdk.getInstance().logger.debug(String.format("Performance: Full process time %s ms", Long.valueOf(System.currentTimeMillis() - this.lastTickMillis)));
        this.lastTickMillis = System.currentTimeMillis();
        this.paused = false;
    }

    public void stop() {
        // Leaves paused untouched, so after reset the module resumes only through resume.
        this.stopped = true;
    }
}
