/* Stand-in: PLDroidPlayer's PLOnPreparedListener (the player is not rebuilt; PLVideoView maps it onto VideoView's). */
package com.pili.pldroid.player;

public interface PLOnPreparedListener {

    void onPrepared(int preparedTime);
}
