/* Stand-in: PLDroidPlayer's PLOnCompletionListener (the player is not rebuilt; PLVideoView maps it onto VideoView's). */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {

    void onCompletion();
}
