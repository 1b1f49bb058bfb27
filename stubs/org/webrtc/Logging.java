/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * Native log switch: the level is only kept.
 */
package org.webrtc;

public class Logging {
    public enum Severity { LS_INFO, LS_NONE }

    static volatile Severity severity = Severity.LS_NONE;

    public static void enableLogToDebugOutput(Severity severity) {
        Logging.severity = severity;
    }
}
