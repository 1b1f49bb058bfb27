/*
 * Plain stand-in for WebRTC's org.webrtc (its Android build needs native libraries that cannot
 * load here): only the members this app calls.
 * A video view: it shows the frames of the stand-in's video, which carry no pixels, as one
 * plain solid colour from the first frame on, and reports the first frame and each new frame size
 * to the events given to init.
 */
package org.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private static final int FRAME_COLOR = 0xFF2E4A62;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean showing;
    private volatile RendererCommon.RendererEvents events;
    private int frameWidth;
    private int frameHeight;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A solid picture fills the view whatever the scaling. */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    /**
     * Ignored here; in WebRTC the scaling type sets the view's measured size.
     */
    public void setScalingType(RendererCommon.ScalingType matchOrientation, RendererCommon.ScalingType mismatchOrientation) {
    }

    /** No GL here: only the events are kept. */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        events = rendererEvents;
    }

    /** The stand-in's frames are upright: their rotated size with rotation 0. */
    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents e = events;
        if (e != null) {
            if (!showing) e.onFirstFrameRendered();
            if (frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight) {
                frameWidth = frame.getRotatedWidth();
                frameHeight = frame.getRotatedHeight();
                // Rotation is always 0 here; WebRTC's reports the frame's rotation.
                e.onFrameResolutionChanged(frameWidth, frameHeight, 0);
            }
        }
        if (showing) return;
        showing = true;
        main.post(() -> setBackgroundColor(FRAME_COLOR));
    }
}
