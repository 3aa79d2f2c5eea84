/* Stand-in: PLDroidPlayer's PLOnInfoListener (the player is not rebuilt; PLVideoView maps it onto VideoView's). */
package com.pili.pldroid.player;

public interface PLOnInfoListener {

    void onInfo(int what, int extra);
}
