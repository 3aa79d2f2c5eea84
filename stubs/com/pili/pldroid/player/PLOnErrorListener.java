/* Stand-in: PLDroidPlayer's PLOnErrorListener (the player is not rebuilt; PLVideoView maps it onto VideoView's). */
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    boolean onError(int errorCode);
}
