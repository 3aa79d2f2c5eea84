/*
 * Plays one video, resumes it at a stored position and lets the user post the current position
 * back to a server. onCreate first reads the intent extras, then binds the views, then configures
 * the player, so initView and initVideoPlayer rely on fields that getExtras has already filled.
 * When the player is prepared, it seeks to the stored second and starts a Chronometer shifted by
 * the same amount. Off Wi-Fi, it asks for confirmation first. The save button turns the current
 * position into total seconds and posts that with every extra, and a successful post closes the
 * screen.
 */
package com.eltetro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.brivara.global.eltetro.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.unicom.unicomdangjian.utils.NetworkUtils;

import java.util.Formatter;
import java.util.Locale;

public class PlayVideoActivity extends Activity {
	CustomVideoView mVv;
	private String infoid;
	/**
	 * getExtras overwrites this default with the extra, which can be null; TextUtils.isEmpty in
	 * initView treats null and empty alike.
	 */
	private String score = "";
	private String createdate;
	private String title;
	private String flashUrl;
	private String imageUrl;
	private String content;
	private String classify;
	private String collective;
	private String type;
	private String videotime;
	private String accessToken;
	private String totalDuration;
	private String isSave;
	private String poolId;
	/**
	 * Player length in milliseconds, set once the player is prepared.
	 */
	private int duration;
	private Chronometer timer;
	private RelativeLayout rl_current;
	private RelativeLayout rl_back;
	private Button bt_save;
	private String infoId;
	/**
	 * Time of the last back press, used for the double-press exit; starting at 0 makes the first
	 * press always show the hint.
	 */
	private long mExitTime = 0;
	private boolean isChanged = true;
	/**
	 * mFormatter writes into this builder, so stringForTime must clear it before each use.
	 */
	StringBuilder mFormatBuilder;
	Formatter mFormatter;
	/**
	 * Start position in seconds from the "progress" extra; getInt gives 0 when it is absent, so
	 * playback starts at the beginning.
	 */
	private int progress;// 进度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playvideo);
		getExtras();// 获取参数
		initView();// 初始化控件
		initVideoPlayer();// 初始化视频播放器
		// These are created after the player setup, but only stringForTime uses them, and it is
		// reached from the save click, so they exist before first use.
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	}

	/**
	 * 格式化
	 */
	private String stringForTime(int timeMs) {
		// Example: 3725000 ms gives 3725 s, which is 5 seconds, 2 minutes and 1 hour, so
		// "1:02:05"; 125000 ms has no hours and gives "02:05".
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// Without this reset, the Formatter would append onto the previous result.
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : mFormatter.format("%02d:%02d", minutes,
				seconds).toString();
	}

	/**
	 * 获取参数
	 */
	private void getExtras() {
		// Any failure here, such as a missing extras bundle, leaves the remaining fields at their
		// defaults.
		try {
			infoid = getIntent().getExtras().getString("infoId");
			accessToken = getIntent().getExtras().getString("accessToken");
			poolId = getIntent().getExtras().getString("poolId");
			score = getIntent().getExtras().getString("score");
			createdate = getIntent().getExtras().getString("createdate");
			title = getIntent().getExtras().getString("title");
			flashUrl = getIntent().getExtras().getString("flashUrl");
			videotime = getIntent().getExtras().getString("videotime");
			imageUrl = getIntent().getExtras().getString("imageUrl");
			content = getIntent().getExtras().getString("content");
			classify = getIntent().getExtras().getString("classify");
			collective = getIntent().getExtras().getString("collective");
			type = getIntent().getExtras().getString("type");
			isSave = getIntent().getExtras().getString("isSave");
			progress = getIntent().getExtras().getInt("progress");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存
	 */
	private void saveProgress(final String currentTime) {
		// Echoes every extra back in a form POST, with the position given in whole seconds.
		try {
			HttpUtils utils_Post = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("access_token", accessToken);
			params.addBodyParameter("poolId", poolId);
			params.addBodyParameter("infoId", infoid);
			params.addBodyParameter("score", score);
			params.addBodyParameter("createdate", createdate);
			params.addBodyParameter("title", title);
			params.addBodyParameter("flashUrl", flashUrl);
			params.addBodyParameter("videotime", videotime);
			params.addBodyParameter("imageUrl", imageUrl);
			params.addBodyParameter("content", content);
			params.addBodyParameter("classify", classify);
			params.addBodyParameter("collective", collective);
			// The same seconds value is sent under both "progress" and "currentTime".
			params.addBodyParameter("progress", currentTime);
			params.addBodyParameter("currentTime", currentTime);
			params.addBodyParameter("type", type);
			params.addBodyParameter("isSave", isSave);
			utils_Post.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10:8088/education/wtsc/saveProgress",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Toast.makeText(PlayVideoActivity.this, "提交进度成功",
									Toast.LENGTH_LONG).show();
							// A successful save closes the screen, so saving also ends playback.
							finish();
						}

						@Override
						public void onFailure(HttpException e, String s) {
							e.printStackTrace();
							Toast.makeText(PlayVideoActivity.this, "提交进度失败",
									Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化视频播放器
	 */
	private void initVideoPlayer() {
		try {
			// An empty URL only shows a hint and setup goes on; a null URL throws, and the catch
			// below skips the remaining setup.
			if (flashUrl.equals(""))
				Toast.makeText(PlayVideoActivity.this, "网络状况不佳，请稍候重试",
						Toast.LENGTH_SHORT).show();
			// 设置路径
			Uri mVideoUri = Uri.parse(flashUrl);
			mVv.setVideoPath(mVideoUri.toString());
			mVv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					duration = mp.getDuration();
					// On Wi-Fi playback starts at once; otherwise the user must accept mobile-data
					// use first.
					if (NetworkUtils.isWifi(PlayVideoActivity.this)) {
						Log.i("Play", "server:" + progress);
						// progress is in seconds and seekTo takes milliseconds, so 90 becomes
						// 90000.
						mVv.seekTo(progress * 1000);
						mVv.start();
						// Backdating the base makes the chronometer start at the resume point (90
						// s shows 01:30). The 1000L does the multiply in long.
						timer.setBase(SystemClock.elapsedRealtime()
								- progress * 1000L);
						timer.start();
					} else {
						new AlertDialog.Builder(PlayVideoActivity.this)
								.setTitle("提示")
								.setMessage("当前正在使用流量播放，是否继续？")
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Declining mobile-data playback leaves the screen.
												finish();
											}
										})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Log.i("Play", "server:"
														+ progress);
												// Same resume steps as the Wi-Fi path.
												mVv.seekTo(progress * 1000);
												mVv.start();
												timer.setBase(SystemClock
														.elapsedRealtime()
														- progress * 1000L);
												timer.start();
												dialog.dismiss();
											}
										}).create().show();
					}
				}
			});
			mVv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// At the end of the video only the timer stops; nothing is saved.
					timer.stop();
				}
			});
			mVv.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mVv = (CustomVideoView) findViewById(R.id.video);
		rl_current = (RelativeLayout) findViewById(R.id.rl_current);
		ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
		timer = (Chronometer) findViewById(R.id.timer);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		bt_save = (Button) findViewById(R.id.bt_save);
		// The order matters: an empty score hides the button, then an isSave of "true" or "false"
		// overrides that. For example, score "" with isSave "true" leaves the button visible.
		if (TextUtils.isEmpty(score))
			bt_save.setVisibility(View.GONE);
		if (isSave.equals("true"))
			bt_save.setVisibility(View.VISIBLE);
		if (isSave.equals("false"))
			bt_save.setVisibility(View.GONE);
		bt_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("=======", "保存点击");
				// Saving always goes through this confirmation.
				new AlertDialog.Builder(PlayVideoActivity.this).setTitle("提示")
						.setMessage("是否保存视频进度？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								toSave();
								dialog.dismiss();
							}
						}).create().show();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the background shows or hides both overlays together; INVISIBLE keeps their
		// layout space.
		iv_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rl_current.getVisibility() == View.VISIBLE) {
					rl_current.setVisibility(View.INVISIBLE);
					rl_back.setVisibility(View.INVISIBLE);
				} else {
					rl_current.setVisibility(View.VISIBLE);
					rl_back.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		// Exits only if a second press comes within 1500 ms of the last hinted press.
		if ((System.currentTimeMillis() - mExitTime) > 1500) {
			Toast.makeText(this, "再按一次退出界面", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/**
	 * 保存
	 */
	public void toSave() {
		// Formats the millisecond position and then parses it back, which drops sub-second parts;
		// 3725400 ms becomes "1:02:05".
		String currentTime = stringForTime(mVv.getCurrentPosition());
		String[] times = currentTime.split(":");
		// 将 "mm:ss" 或 "h:mm:ss" 换算为总秒数
		long total = 0;
		for (String time : times) {
			// Works for both formats: for "1:02:05", ((0*60+1)*60+2)*60+5 = 3725.
			total = total * 60 + Long.parseLong(time);
		}
		Log.i("Play", "server:" + total);
		// Sends the total seconds as a decimal string.
		saveProgress(String.valueOf(total));
	}
}
