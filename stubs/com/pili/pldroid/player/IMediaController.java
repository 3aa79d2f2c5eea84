/* Stand-in: PLDroidPlayer's media controller interface (the player is not rebuilt). */
package com.pili.pldroid.player;

import android.view.View;
import android.widget.MediaController.MediaPlayerControl;

public interface IMediaController {

    void setMediaPlayer(MediaPlayerControl player);

    void setAnchorView(View view);
}
