/* Stand-in: PLDroidPlayer's PLOnBufferingUpdateListener (the player is not rebuilt; PLVideoView maps it onto VideoView's). */
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {

    void onBufferingUpdate(int percent);
}
