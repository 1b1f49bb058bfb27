/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * The shared EGL context: no GL here, only its life.
 */
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() {
                return context;
            }

            // Frees nothing here; WebRTC's release destroys the EGL context.
            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
