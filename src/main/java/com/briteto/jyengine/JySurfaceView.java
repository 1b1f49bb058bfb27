/*
 * Displays WebRTC video through SurfaceViewRenderer, passing frame, layout and measure callbacks
 * to the parent unchanged. It adds a four-value ScaleType that jySetScaleType turns into the
 * renderer's scaling settings, while setFrameRotation returns without acting.
 */
package com.briteto.jyengine;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

public class JySurfaceView extends SurfaceViewRenderer
{
    public enum ScaleType { ASPECT_FIT, ASPECT_FILL, ASPECT_BALANCED, ASPECT_FULL_SCREEN }
    public JySurfaceView(Context context)
    {
        super(context);
    }

    public JySurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onFrame(VideoFrame frame)
    {
        super.onFrame(frame);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFrameRotation(int rotationDegree)
    {
        return;
    }
    public void jySetScaleType(JySurfaceView.ScaleType scaleType)
    {
        switch (scaleType)
        {
            case ASPECT_FIT:
                // The one-argument form uses the same scaling whether or not the frame and view
                // orientations match.
                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                break;
            case ASPECT_FILL:
                // The first type applies when frame and view orientations match; the second
                // applies when they differ.
                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                break;
            case ASPECT_BALANCED:
                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                break;
            case ASPECT_FULL_SCREEN:
                // This sets fit for both orientations, so it scales the same as ASPECT_FIT.
                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                break;
        }
    }
}
