/*
 * A VideoView that takes the size its parent offers rather than the video's size.
 */
package com.eltetro.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The video view of the player screen: it fills the space it is given. */
public class CustomVideoView extends VideoView {

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) returns the spec's size for EXACTLY and AT_MOST and 0 for
		// UNSPECIFIED, so the video's aspect ratio plays no part.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
