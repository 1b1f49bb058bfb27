package com.ZennoRio.GTA;

import android.widget.FrameLayout;

import com.briteto.jyengine.WhaleCloud;

/**
 * Applies ZOOM_WIDTH and ZOOM_HEIGHT to whichever video view is active, plus the cursor.
 */
class PlayGameActivity$6 implements Runnable
{
    final PlayGameActivity activity;

    PlayGameActivity$6(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the view chosen by isLegcyView() is resized; the other one keeps its size.
        if (WhaleCloud.getInstance().isLegcyView()) {
            FrameLayout.LayoutParams layoutParams4Video = (FrameLayout.LayoutParams)activity.mVideoViewLegacy.getLayoutParams();
            layoutParams4Video.width = activity.ZOOM_WIDTH;
            layoutParams4Video.height = activity.ZOOM_HEIGHT;
            activity.mVideoViewLegacy.setLayoutParams(layoutParams4Video);
        } else {
            FrameLayout.LayoutParams layoutParams4Video = (FrameLayout.LayoutParams)activity.mVideoView.getLayoutParams();
            layoutParams4Video.width = activity.ZOOM_WIDTH;
            layoutParams4Video.height = activity.ZOOM_HEIGHT;
            activity.mVideoView.setLayoutParams(layoutParams4Video);
        }

        //调整光标大小
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)activity.NetworkCursor.getLayoutParams();
        layoutParams2.width = activity.ZOOM_WIDTH;
        layoutParams2.height = activity.ZOOM_HEIGHT;
        activity.NetworkCursor.setLayoutParams(layoutParams2);

        // Records the size actually applied, so ZOOM_W and ZOOM_H follow the last resize.
        activity.ZOOM_W = activity.ZOOM_WIDTH;
        activity.ZOOM_H = activity.ZOOM_HEIGHT;
    }
}
