package tv.danmaku.ijk.media;

/**
 * Keeps the id of the video whose error was last reported: a repeated error of that video (a
 * retry that fails again) is not reported twice, and when the user then starts another video the
 * move away from the failed one is reported once.
 */
class CheckError {

    interface CheckErrorReport {
        void reportError(String cmd, String video_id, String label, String refer, String to_video_id);
    }

    private final CheckErrorReport report;
    private String errorVideoId;

    CheckError(CheckErrorReport report) {
        this.report = report;
    }

    void start(String videoId) {
        // Only a different video counts as leaving. Restarting the failed video keeps its id, so a
        // repeat failure stays unreported.
        if (errorVideoId != null && !errorVideoId.equals(videoId)) {
            report.reportError("scream_play", errorVideoId, "errorleave", "error", videoId);
            errorVideoId = null;
        }
    }

    /**
     * Returns true when this video's error was already reported; otherwise marks it reported.
     */
    boolean reStatError(String videoId) {
        if (videoId != null && videoId.equals(errorVideoId)) {
            // A null id never counts as already reported.
            return true;
        }
        // A null id clears the remembered one.
        errorVideoId = videoId;
        return false;
    }
}
