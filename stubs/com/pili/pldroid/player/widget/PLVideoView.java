/*
 * Stand-in: PLDroidPlayer's PLVideoView (the player is not rebuilt), built on the platform's
 * VideoView so that it plays through MediaPlayer, with its listeners mapped onto VideoView's.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

public class PLVideoView extends VideoView {

    private long openedAt;
    private PLOnBufferingUpdateListener bufferingListener;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The options are ignored in this stub, unlike PLDroidPlayer, which applies them to its
     * player.
     */
    public void setAVOptions(AVOptions options) {
    }

    @Override
    public void setVideoURI(Uri uri) {
        openedAt = SystemClock.elapsedRealtime();
        super.setVideoURI(uri);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            // Buffering updates are hooked up only inside this prepared callback, so without a
            // prepared listener none arrive in this stub, unlike PLDroidPlayer.
            if (bufferingListener != null) {
                mp.setOnBufferingUpdateListener((player, percent) -> bufferingListener.onBufferingUpdate(percent));
            }
            listener.onPrepared((int) (SystemClock.elapsedRealtime() - openedAt));
        });
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        super.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        super.setOnErrorListener((mp, what, extra) -> listener.onError(what));
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        super.setOnInfoListener((mp, what, extra) -> {
            listener.onInfo(what, extra);
            return true;
        });
    }

    /** The platform player does not report a bitrate. */
    public long getVideoBitrate() {
        return 0;
    }
}
