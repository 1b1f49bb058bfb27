/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * A data channel: what the app sends goes to RemotePeer; the remote side's messages come
 * to the observer on the signaling thread while the channel is open.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
    public enum State { CONNECTING, OPEN, CLOSING, CLOSED }

    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public boolean negotiated;
        public int id = -1;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    private final PeerConnection pc;
    private final String label;
    private volatile State state = State.CONNECTING;
    private volatile Observer observer;

    DataChannel(PeerConnection pc, String label) {
        this.pc = pc;
        this.label = label;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public String label() {
        return label;
    }

    public State state() {
        return state;
    }

    /**
     * Always 0, as each send is handed on at once, where WebRTC reports the bytes still queued.
     */
    public long bufferedAmount() {
        return 0;
    }

    /** Copies the bytes at once, as WebRTC does: the caller may reuse its array. */
    public boolean send(Buffer buffer) {
        if (state != State.OPEN) return false;
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        pc.remote.receive(label, bytes);
        return true;
    }

    public void dispose() {
        state = State.CLOSED;
        observer = null;
    }

    void setState(State state) {
        this.state = state;
        Observer o = observer;
        if (o != null) o.onStateChange();
    }

    void deliver(byte[] bytes, boolean binary) {
        PeerConnection.SIGNALING.execute(() -> {
            Observer o = observer;
            if (state == State.OPEN && o != null) o.onMessage(new Buffer(ByteBuffer.wrap(bytes), binary));
        });
    }
}
