/*
 * Plays one course video in a PLVideoView and reports how far the viewer got to a progress
 * endpoint. onCreate runs getExtras to fill the course fields from a JSON intent extra. It then
 * runs initData, which binds views, configures the player and, on mobile data, holds back the
 * video URI until the user confirms. It also wires the prepare, completion and button listeners.
 * onInfo and a self-repeating handler runnable manage the buffering views and the first start of
 * playback. Saving runs toSave, then getCurrentTime when measuring, then saveProgress, which sends
 * a GET request and closes the activity on success.
 */
package com.unicom.unicomdangjian.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.unicom.unicomdangjian.R;
import com.unicom.unicomdangjian.utils.MediaController;
import com.unicom.unicomdangjian.utils.NetworkUtils;

import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the player's info and buffering listener, so onInfo and
 * onBufferingUpdate below receive those events.
 */
public class PlayPLDActivityForDalian extends Activity implements PLOnInfoListener, PLOnBufferingUpdateListener {

    protected static final String TAG = null;
    private PLVideoView mVideoView;
    private Uri uri;
    private long currentTime;
    private boolean showAlert = false;
    private long startTime = 0;
    private boolean isFinish = false;
    /**
     * With "0", forward seeking is blocked, saved progress is restored on prepare and the
     * completion dialog is shown; with "1", the save button is hidden and the dialog is skipped.
     */
    private String canForward = "0";//是否可以拖动
    /**
     * Stays true until playback has been started once, either by the runnable or by onInfo seeing
     * the player already playing.
     */
    private boolean ifstart = true;
    /**
     * Read from the JSON extra; decides whether the save button bc_tv is shown.
     */
    private boolean saveBut = false;

    private String infoid;
    private String createdate;
    private String accessToken;
    private String coursewareType;
    private String poolId;
    /**
     * Held in seconds, since it is multiplied by 1000 before seekTo.
     */
    private int progress;

    private TextView downloadRateView, loadRateView;
    private ProgressBar pb;
    private ImageView backImg;
    private TextView mStatInfoTextView;
    private TextView bc_tv;

    //播放进度条
    private MediaController mediaController;

    private String flashUrl;//路由
    private String title;
    private String videotime;
    private String imageUrl;
    /**
     * Holds the value handed to onPrepared.
     */
    private int duration;

    /**
     * Base endpoint; saveProgress appends every query parameter to it.
     */
    public String SAVE_PROGRESS = "https://www.partyedu.example/gateway/feign-education-middle/middle/wtsc/saveProgress";

    /**
     * Shared buffer and Formatter for stringForTime, which clears the buffer before each use
     * because the Formatter appends to it.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the fullscreen and no-limits window flags before the layout is inflated.
        fullscreen(false);
        setContentView(R.layout.activity_playpld);
        // Must run before initData, which reads saveBut and flashUrl.
        getExtras();
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        initData();
        // initData creates mediaController only when flashUrl is non-empty, so it can still be
        // null here.
        if (null != mediaController) {
            mediaController.setPlaySwitch(new MediaController.PlaySwitch() {
                @Override
                public void onPlaySwitch() {
                    onSwitch();
                }
            });
        }
    }

    private void getExtras() {
        try {

            // Every course field comes from this one extra; only JSONException is caught, so
            // fields read before a failure keep their values.
            String json = getIntent().getExtras().getString("json");
            JSONObject jsonObject = new JSONObject(json);
            accessToken = jsonObject.optString("access_token");

            // Each field tries a main key and falls back to a second key when the first is empty;
            // optString yields an empty string for a missing key.
            title = jsonObject.optString("name");
            if (TextUtils.isEmpty(title)) {
                title = jsonObject.optString("title");
            }

            // Both ids take the same "id" value; saveProgress picks which parameter name to send
            // based on coursewareType.
            infoid = jsonObject.optString("id");
            poolId = jsonObject.optString("id");

            videotime = jsonObject.optString("length");
            if (TextUtils.isEmpty(videotime)) {
                videotime = jsonObject.optString("videotime");
            }

            imageUrl = jsonObject.optString("imageUrl");
            // The fallback also applies when the value is the literal text "null".
            if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
                imageUrl = jsonObject.optString("imageUrl1");
            }

            // createdate is still null on this single call from onCreate, so createDate is always
            // read here.
            if (TextUtils.isEmpty(createdate)) {
                createdate = jsonObject.optString("createDate");
            }

            flashUrl = jsonObject.optString("playUrl");
            if (TextUtils.isEmpty(flashUrl)) {
                flashUrl = jsonObject.optString("flashUrl");
            }

            // optInt gives 0 when the key is absent, and a restore seek to 0 starts from the
            // beginning.
            progress = jsonObject.optInt("progress");
            // Unlike the opt calls, getBoolean throws when saveBut is missing or not a boolean,
            // which jumps to the catch before coursewareType is read.
            saveBut = jsonObject.getBoolean("saveBut");

            coursewareType = jsonObject.optString("coursewareType");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        mStatInfoTextView = findViewById(R.id.StatInfoTextView);
        mVideoView = findViewById(R.id.buffer);
        pb = findViewById(R.id.probar);
        downloadRateView = findViewById(R.id.download_rate);
        loadRateView = findViewById(R.id.load_rate);
        backImg = findViewById(R.id.back_img);
        bc_tv = findViewById(R.id.bc_tv);

        if (saveBut) {
            bc_tv.setVisibility(View.VISIBLE);
        } else {
            bc_tv.setVisibility(View.GONE);
        }

        // Returning here leaves the player without a URI, mediaController null and no listeners
        // attached.
        if (TextUtils.isEmpty(flashUrl)) {
            Toast.makeText(PlayPLDActivityForDalian.this, "无效地址", Toast.LENGTH_LONG).show();
            return;
        }

        AVOptions options = new AVOptions();
// the unit of timeout is ms
        options.setInteger("timeout", 50 * 1000);
        // Marks the source as not a live stream.
        options.setInteger("live-streaming", 0);
// 1 -> hw codec enable, 0 -> disable [recommended]
        options.setInteger("mediacodec", 0);

        // Asks for exact seeking, so the restore seek lands on the saved second.
        options.setInteger("accurate-seek", 1);

        mVideoView.setAVOptions(options);

        //设置播放url
        uri = Uri.parse(flashUrl);
        mediaController = new MediaController(this, true, false);
        // On Wi-Fi the URI is set at once; otherwise a non-cancelable dialog warns about mobile
        // data, its confirm button sets the URI and its cancel button closes the activity.
        if (NetworkUtils.isWifi(this)) {
            mVideoView.setVideoURI(uri);
            showAlert = false;
        } else {
            AlertDialog ad = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMessage("当前为非WiFi环境，正在使用3G/4G流量")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mVideoView.setVideoURI(uri);
                            showAlert = false;
                            dialog.dismiss();
                        }
                    })
                    .create();
            ad.show();
        }

        // With the default canForward of "0" and isFinish false, the controller blocks forward
        // seeking so the viewer cannot skip ahead.
        if (canForward.equals("1")) {
            bc_tv.setVisibility(View.GONE);
        } else {
            if (!isFinish) {
                if (mediaController != null) {
                    mediaController.setCanSeekForward(false);
                }
            } else {
                bc_tv.setVisibility(View.GONE);
                Toast.makeText(PlayPLDActivityForDalian.this, "当前视频已学完", Toast.LENGTH_SHORT).show();
            }
        }

        mVideoView.setMediaController(mediaController);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                // Records the prepared value and the wall-clock start time; only the log reads
                // them.
                duration = preparedTime;
                startTime = System.currentTimeMillis();
                Log.d("ZCD", "duration" + duration + "startTime" + startTime);
                if (!isFinish) {
                    if (canForward.equals("0")) {
                        //设置上次播放进度
                        mVideoView.seekTo((int) progress * 1000);
                    }
                }
                if (NetworkUtils.isWifi(PlayPLDActivityForDalian.this)) {
                    if (!isFinish) {
                        if (canForward.equals("0")) {
                            //设置上次播放进度
                            mVideoView.seekTo((int) progress * 1000);
                        }
                    }
                } else if (showAlert) {
                    mVideoView.pause();
                    AlertDialog ad = new AlertDialog.Builder(PlayPLDActivityForDalian.this)
                            .setCancelable(false)
                            .setTitle("提示")
                            .setMessage("当前为非WiFi环境，正在使用3G/4G流量")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mVideoView.start();
                                    dialog.dismiss();
                                    if (!isFinish) {
                                        if (canForward.equals("0")) {
                                            //设置上次播放进度
                                            mVideoView.seekTo((int) progress * 1000);
                                        }
                                    }
                                }
                            })
                            .create();
                    ad.show();
                }
            }
        });
        mVideoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // Shown only while seeking is restricted: "yes" saves the full video length
                // through toSave(true), and "no" closes the activity without saving.
                if (!canForward.equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayPLDActivityForDalian.this);
                    builder.setTitle("提示");
                    builder.setMessage("当前视频已播完，是否保存进度？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //提交进度到服务器
                            toSave(true);
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                }
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The save button asks for confirmation, then submits the furthest position reached
        // through toSave(false); the activity closes only if the request succeeds.
        bc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PlayPLDActivityForDalian.this)
                        .setTitle("提示")
                        .setMessage("是否保存视频进度？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toSave(false);
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 暂定播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 防止在后台播放
        mVideoView.pause();
    }

    /**
     * 恢复播放
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first one right after onCreate.
        mVideoView.start();
    }

    /**
     * 消毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the fullscreen flags again on teardown.
        fullscreen(true);
        // Stops the 1.5-second loop so it no longer calls into the player once playback is
        // stopped.
        handler.removeCallbacks(runnable);
        // 停止播放并释放播放器资源
        mVideoView.stopPlayback();
    }

    /**
     * 提交播放进度到服务器
     *
     * @param progress
     */
    private void saveProgress(String progress) {
        try {
            HttpUtils http = new HttpUtils();
            // The URL is built by concatenation; text values go through Uri.encode, while progress
            // is appended as plain digits.
            String url = SAVE_PROGRESS + "?access_token=" + Uri.encode(accessToken);
            // Type "bxkj" sends classify=1 with poolId; any other type, including an empty one,
            // sends classify=0 with infoId.
            if ("bxkj".equals(coursewareType)) {
                url = url + "&classify=" + 1;
                url = url + "&poolId=" + Uri.encode(poolId);
            } else {
                url = url + "&classify=" + 0;
                url = url + "&infoId=" + Uri.encode(infoid);
            }
            url = url + "&progress=" + progress;
            // The same value is sent as both progress and currentTime.
            url = url + "&currentTime=" + progress;
            url = url + "&videotime=" + Uri.encode(videotime);
            url = url + "&flashUrl=" + Uri.encode(flashUrl);
            url = url + "&collective=1";

            http.send(HttpRequest.HttpMethod.GET,
                    url,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Success closes the player; failure only shows a toast, so the
                            // activity and its save button stay open.
                            Toast.makeText(PlayPLDActivityForDalian.this, "提交进度成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            error.printStackTrace();
                            Log.d("ZCD", "" + error.getExceptionCode());
                            Toast.makeText(PlayPLDActivityForDalian.this, "提交进度失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while building or sending the request; HTTP errors arrive
            // through onFailure instead.
            e.printStackTrace();
        }
    }

    /**
     * Example: 3725000 ms gives 3725 s, which is 1 h, 2 min, 5 s, so "1:02:05"; 95000 ms has no
     * hours and gives "01:35".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 提交进度到服务器
     */
    public void toSave(boolean cando) {
        // With cando true the raw videotime string from the JSON is sent as progress; with false
        // the furthest position reached is measured in seconds.
        if (cando) {
            saveProgress(videotime);
        } else {
            getCurrentTime();
            saveProgress(currentTime + "");
        }
    }

    private void getCurrentTime() {
        String[] split;
        String time;
        long cl = 0;
        // Uses the larger of the current position and the controller's maximum, so the furthest
        // point counts even after seeking back. The value goes through stringForTime and is parsed
        // back, dropping milliseconds: a maximum of 95400 ms gives "01:35", which is 95 seconds.
        if (mVideoView.getCurrentPosition() >= mediaController.getMaxPosition()) {
            time = stringForTime((int) mVideoView.getCurrentPosition());
            split = time.split(":");
            cl = toSeconds(split);
        } else {
            time = stringForTime((int) mediaController.getMaxPosition());
            split = time.split(":");
            cl = toSeconds(split);
        }
        currentTime = cl;
        Log.d("ZCD", currentTime + "");
    }

    // 将 "mm:ss" 或 "h:mm:ss" 换算为秒
    private long toSeconds(String[] split) {
        long seconds = 0;
        for (String part : split) {
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds;
    }

    /**
     * 点击返回按钮
     */
    @Override
    public void onBackPressed() {
        // Back closes the activity directly, with no save prompt.
        finish();
    }

    @Override
    public void onInfo(int what, int extra) {
        Log.d("ZCD", "i" + what);
        // Code 3 while playing marks playback as started, stops the loop and shows the progress
        // bar and rate views with blank text. Code 200 schedules the loop 1.5 s later if playback
        // has not started yet. Code 10005 hides those views.
        switch (what) {
            case 3:
                if (mVideoView.isPlaying()) {
                    ifstart = false;
                    handler.removeCallbacks(runnable);
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);
                }
                break;
            case 200:
                if (ifstart) {
                    Log.d("ZCD", "555555");
                    handler.postDelayed(runnable, 1500);
                }
                break;
            case 10005:
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Created during field initialisation on the activity's thread, so the posted runnable runs on
     * that thread's looper.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Starts playback at most once while no alert is pending, and reposts itself every
            // 1500 ms until onInfo or onDestroy removes it.
            if (ifstart && !showAlert) {
                mVideoView.start();
                ifstart = false;
            }
            handler.postDelayed(this, 1500);
        }
    };

    @Override
    public void onBufferingUpdate(int percent) {
        // Only the buffering percentage is ever written; downloadRateView is only cleared and
        // toggled.
        loadRateView.setText(percent + "%");
    }

    public void onSwitch() {
        // Swaps between portrait and landscape; any other reported orientation leaves the request
        // unchanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
