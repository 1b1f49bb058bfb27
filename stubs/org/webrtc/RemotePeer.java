/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * Not part of WebRTC: the remote PC's end of the stand-in's connections. What the app sends
 * on a data channel is kept here; a run or a test sends messages to the app as the remote PC would.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RemotePeer {
    private static volatile RemotePeer current;

    private final PeerConnection pc;
    private final Map<String, List<byte[]>> received = new ConcurrentHashMap<>();

    RemotePeer(PeerConnection pc) {
        this.pc = pc;
        current = this;
    }

    /** The remote end of the connection made last. */
    public static RemotePeer current() {
        return current;
    }

    /** The messages the app sent on the channel of that label, oldest first. */
    public List<byte[]> received(String label) {
        return new ArrayList<>(received.getOrDefault(label, new ArrayList<>()));
    }

    /** Sends a binary message to the app on the channel of that label. */
    public void send(String label, byte[] data) {
        for (DataChannel dc : pc.channels) {
            if (dc.label().equals(label)) dc.deliver(data, true);
        }
    }

    void receive(String label, byte[] data) {
        received.computeIfAbsent(label, k -> new CopyOnWriteArrayList<>()).add(data);
    }
}
