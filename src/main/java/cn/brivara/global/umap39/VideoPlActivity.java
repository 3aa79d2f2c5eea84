/*
 * Builds a VideoView in code as the whole screen, attaches playback controls and starts playing
 * the given address at once.
 */
package cn.brivara.global.umap39;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the video at the "flashurl" extra. */
public class VideoPlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView video = new VideoView(this);
		setContentView(video);
		// The MediaController gives the user pause and seek controls over this view.
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("flashurl")));
		video.start();
	}
}
