/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * One stats entry; its text form names its members, as WebRTC's does.
 */
package org.webrtc;

import java.util.Map;

public class RTCStats {
    private final String type;
    private final String id;
    private final Map<String, Object> members;

    RTCStats(String type, String id, Map<String, Object> members) {
        this.type = type;
        this.id = id;
        this.members = members;
    }

    public Map<String, Object> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        // No timestampUs here, which WebRTC's text form puts first.
        StringBuilder s = new StringBuilder("{ type: ").append(type).append(", id: ").append(id);
        for (Map.Entry<String, Object> m : members.entrySet()) {
            s.append(", ").append(m.getKey()).append(": ").append(m.getValue());
        }
        return s.append(" }").toString();
    }
}
