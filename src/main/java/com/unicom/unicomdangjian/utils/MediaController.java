/*
 * Extends the platform media controller. setMediaPlayer wraps the given player so that each
 * position read updates maxPosition and each seek is checked against canSeekForward. setAnchorView
 * adds a button whose clicks go to the PlaySwitch. The setters may be called at any time, since
 * the wrapper and the click listener read the fields on each use.
 */
package com.unicom.unicomdangjian.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The players' control bar: the platform's controller, a switch button that turns the screen,
 * and no seeking past the furthest position played while forward seeking is off.
 */
public class MediaController extends android.widget.MediaController {

    public interface PlaySwitch {
        void onPlaySwitch();
    }

    private PlaySwitch playSwitch;
    private boolean canSeekForward = true;
    /**
     * Raised only by getCurrentPosition reads and never lowered, so it trails playback by the time
     * since the last read.
     */
    private long maxPosition;

    public MediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context, useFastForward);
    }

    public void setPlaySwitch(PlaySwitch playSwitch) {
        this.playSwitch = playSwitch;
    }

    public void setCanSeekForward(boolean canSeekForward) {
        this.canSeekForward = canSeekForward;
    }

    /** The furthest position played so far, in ms. */
    public long getMaxPosition() {
        return maxPosition;
    }

    @Override
    public void setMediaPlayer(final MediaPlayerControl player) {
        super.setMediaPlayer(new MediaPlayerControl() {
            public void start() { player.start(); }
            public void pause() { player.pause(); }
            public int getDuration() { return player.getDuration(); }
            public int getCurrentPosition() {
                int position = player.getCurrentPosition();
                // Seeking back keeps the high mark: reads of 5000 then 3000 leave maxPosition at
                // 5000.
                maxPosition = Math.max(maxPosition, position);
                return position;
            }
            // With forward seeking off and maxPosition at 5000, a seek to 8000 lands on 5000,
            // while a seek to 2000 goes through.
            public void seekTo(int pos) { player.seekTo(canSeekForward ? pos : (int) Math.min(pos, maxPosition)); }
            public boolean isPlaying() { return player.isPlaying(); }
            public int getBufferPercentage() { return player.getBufferPercentage(); }
            public boolean canPause() { return player.canPause(); }
            public boolean canSeekBackward() { return player.canSeekBackward(); }
            // Both flags must allow it, so setCanSeekForward(false) overrides a player that can
            // seek.
            public boolean canSeekForward() { return canSeekForward && player.canSeekForward(); }
            public int getAudioSessionId() { return player.getAudioSessionId(); }
        });
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        Button switchButton = new Button(getContext());
        switchButton.setText("全屏");
        switchButton.setOnClickListener(v -> {
            if (playSwitch != null) {
                playSwitch.onPlaySwitch();
            }
        });
        addView(switchButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP));
    }
}
