/*
 * Plays one on-demand video described by a JSON string in the launching intent's "json" extra, and
 * posts the learner's watched position to a progress-saving endpoint. onCreate parses the extras
 * into fields with getExtras and then builds the player, controller, listeners and dialogs in
 * initData, which reads flashUrl, saveBut and canForward, so the two must run in that order.
 * Playback start is shared through the ifstart and showAlert fields, which gate a self-reposting
 * runnable that onInfo and onDestroy cancel. Saving goes from toSave through getCurrentTime, which
 * fills currentTime, to saveProgress, whose success closes the activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.unicom.unicomdangjian.BuildConfig;
import com.unicom.unicomdangjian.R;
import com.unicom.unicomdangjian.utils.MediaController;
import com.unicom.unicomdangjian.utils.NetworkUtils;

import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself receives info, buffering and error callbacks from the player; the prepared
 * and completion callbacks are anonymous listeners set up in initData.
 */
public class PlayPLDActivity extends Activity implements  PLOnInfoListener, PLOnBufferingUpdateListener, PLOnErrorListener {
    protected static final String TAG = null;
    private String title;
    private String accessToken;
    private String score = "";
    private String infoid;
    private String createDate;
    private String flashUrl;
    private String classify;
    private String imageUrl;
    private String type;
    private String collective;
    private String poolId;
    /**
     * Total video length in seconds as sent in the JSON, or 0 when neither length key is present;
     * it is compared with progress and currentTime, which are also in seconds.
     */
    private int videotime;
    private String content;
    private String coursewareType;
    private String createdate;
    /**
     * Watched position in seconds, written only by getCurrentTime just before toSave reads it.
     */
    private long currentTime;
    /**
     * Resume position in seconds; it is multiplied by 1000 wherever it is passed to seekTo.
     */
    private int progress;
    private String isSave;
    private long mExitTime = 0;
    private int mRotation =0;
    private boolean videoType = false;
    private RelativeLayout titleLy;
    private ImageView backImg;
    private TextView bc_tv;//保存进度按钮
    String rightBtnText = "saveProgress";
    static public String SAVE_PROGRESS = "https://study-portal.example/education/wtsc/saveProgress";
    private boolean showAlert = false;
    private long startTime=0L;
    private boolean  isFinish=false;
    /**
     * Becomes "1" in getExtras when the saved progress equals the video length; that hides the
     * save button and skips the resume seek.
     */
    private String canForward="0";
    /**
     * Holds the full playUrl/flashUrl value before any comma split, and is posted back unchanged
     * as flashUrl when saving.
     */
    private String up_url;
    /**
     * Stays true until playback is seen running in onInfo or the delayed runnable has called start
     * once.
     */
    private boolean ifstart=true;
    private ProgressBar pb;
    private TextView downloadRateView, loadRateView;
    private boolean saveBut=false;
    private PLVideoView mVideoView;
    private Uri uri;
    private MediaController mediaController;
    private int duration;
    private TextView mStatInfoTextView;
    /**
     * mFormatter appends into this builder, so stringForTime empties it before each format; both
     * are created in onCreate before initData can use them.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;
    private boolean mIsLiveStreaming;
    boolean isZixun = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the fullscreen and no-limits window flags before the layout is inflated;
        // onDestroy sets them again.
        fullscreen(false);
        setContentView(R.layout.activity_playpld);
        // Must be looked up before getExtras, which writes the button's label.
        bc_tv = (TextView) findViewById(R.id.bc_tv);
        // Fills the fields from the intent JSON; initData below depends on flashUrl, saveBut and
        // canForward being set here.
        getExtras();
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        initData();
        /**
         * 给 mediaController 的外接横竖屏切换按钮 设置一个监听器
         * 在点击横竖屏切换时， 屏幕的横竖屏也发生相应的更改
         */
        if(mediaController != null){
            // mediaController is created inside initData, so it is still null here only when
            // initData returned early for an empty URL.
            mediaController.setPlaySwitch(new MediaController.PlaySwitch() {
                @Override
                public void onPlaySwitch() {
                    onSwitch();
                }
            });
        }
    }
    public void onSwitch(){
        // Flips between portrait and landscape; an undefined orientation matches neither branch
        // and nothing changes.
        int o = getResources().getConfiguration().orientation;
        if(o == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(o == Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    private void getExtras(){
        try {
            Bundle bundle=getIntent().getExtras();
            // A JSONException from here on stops parsing, so every field not yet assigned keeps
            // its initial value.
            JSONObject jsonObj=new JSONObject(bundle.getString("json"));
            accessToken =jsonObj.optString("access_token");
            title=jsonObj.optString("name");
            // Several fields fall back to a second key when the first is empty; optString gives ""
            // and optInt gives 0 for a missing key, which is what triggers each fallback.
            if(TextUtils.isEmpty(title)){
                title=jsonObj.optString("title");
            }
            score=jsonObj.optString("score");
            infoid=jsonObj.optString("infoId");
            if(TextUtils.isEmpty(infoid)){
                infoid=jsonObj.optString("id");
            }
            // poolId always takes "id", while infoid uses "id" only when "infoId" is empty.
            poolId = jsonObj.optString("id");
            videotime=jsonObj.optInt("length");
            if(videotime==0){
                videotime=jsonObj.optInt("videotime");
            }
            imageUrl=jsonObj.optString("imageUrl");
            // The literal text "null" is treated like a missing image URL.
            if( TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl) ){
                imageUrl=jsonObj.optString("imageUrl1");
            }
            type=jsonObj.optString("type");
            classify=jsonObj.optString("classify");
            collective=jsonObj.optString("collective");
            createdate=jsonObj.optString("createTime");
            if(TextUtils.isEmpty(createdate)){
                createdate=jsonObj.optString("createDate");
            }
            content=jsonObj.optString("content");
            flashUrl=jsonObj.optString("playUrl");
            if(TextUtils.isEmpty(flashUrl)){
                flashUrl=jsonObj.optString("flashUrl");
            }
            up_url=flashUrl;
            //截取逗号后的部分作为播放地址，完整地址用于保存进度
            if(flashUrl.indexOf(",")>0) {
                flashUrl = flashUrl.substring(flashUrl.indexOf(",") + 1, flashUrl.length());
            }
            progress=jsonObj.optInt("progress");
            // Unlike the opt calls, getBoolean throws when "saveBut" is missing or not a boolean,
            // which skips coursewareType, rightBtn, the finished check, the button label and
            // isZixun.
            saveBut=jsonObj.getBoolean("saveBut");
            coursewareType=jsonObj.optString("coursewareType");
            // optString yields "" when "rightBtn" is absent, replacing the "saveProgress" default.
            rightBtnText = jsonObj.optString("rightBtn");
            // Example: length 300 and progress 300 set canForward to "1" and reset progress to 0,
            // so playback starts from the beginning; two missing values (0 and 0) take the same
            // path.
            if(videotime==progress){
                canForward="1";
                progress=0;
                Toast.makeText(this, "当前视频已学完", Toast.LENGTH_SHORT).show();
            }
            // Any non-empty rightBtn labels the button "close" in Chinese, but the click handler
            // finishes directly only when the value is exactly "close"; other values still open
            // the save dialog.
            if (!TextUtils.isEmpty(rightBtnText)) {//不为空时按钮显示为关闭
                bc_tv.setText("关闭");
            } else {
                bc_tv.setText("保存进度");
            }
            // isZixun makes the completion callback show a plain notice that finishes without
            // saving.
            if(!TextUtils.isEmpty(jsonObj.optString("coursewareType"))){
                if("zxkj".equals(jsonObj.optString("coursewareType"))){
                    isZixun = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData(){
        mStatInfoTextView = (TextView) findViewById(R.id.StatInfoTextView);

        //播放
        mVideoView = (PLVideoView) findViewById(R.id.buffer);
        pb = (ProgressBar) findViewById(R.id.probar);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        loadRateView = (TextView) findViewById(R.id.load_rate);
        titleLy = (RelativeLayout) findViewById(R.id.title_layout);
        backImg = (ImageView) findViewById(R.id.back_img);
        // Initial visibility from saveBut; the canForward branch below can hide the button again.
        if (saveBut) {
            bc_tv.setVisibility(View.VISIBLE);
        } else {
            bc_tv.setVisibility(View.GONE);
        }

        // Returning here skips creating mediaController and every listener, including the back and
        // save clicks, while onPause, onResume and onDestroy still use mVideoView.
        if(TextUtils.isEmpty(flashUrl)){
            Toast.makeText(this, "无效地址", Toast.LENGTH_LONG).show();
            return ;
        }


        // The options are applied to the view before any URI is given to it below.
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 50000);
        // 是否开启直播优化，1为开启，0为关闭。
        // 对于直播视频，开启optimization后，会自动选择最优的 IP 进行访问，同时开启重试机制，访问失败时，会自动进行重试，有效降低连接失败、卡顿
        // 对于点播视频，请关闭此
        options.setInteger("live-streaming", 0);
        // 解码加速开关
        // 1 -> hw codec enable, 0 -> disable [recommended]
        options.setInteger("mediacodec", 0);
        //精准seek
        options.setInteger("accurate-seek", 1);
        mVideoView.setAVOptions(options);
        uri = Uri.parse(flashUrl);
        mediaController = new MediaController(this, true, false);
        // On WiFi the source is set at once; otherwise it is set only after the user confirms
        // mobile-data use, and choosing cancel finishes the activity.
        if(NetworkUtils.isWifi(this)){
            mVideoView.setVideoURI(uri);
            showAlert=false;
        }else{
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMessage("当前为非WiFi环境，正在使用3G/4G流量")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            mVideoView.setVideoURI(uri); //再次设置视频路径
                            showAlert=false;
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
        }
        //不能拖动
        if (canForward.equals("1")) {//可以前进
            bc_tv.setVisibility(View.GONE);
        } else {
            if (!isFinish) {
                if(mediaController != null){
                    mediaController.setCanSeekForward(false);
                }
            }else {
                bc_tv.setVisibility(View.GONE);
                Toast.makeText(this, "当前视频已学完", Toast.LENGTH_SHORT).show();
            }
        }
        // This build flag overrides the previous block and re-enables forward seeking.
        if(BuildConfig.isCanSeekForward){
            if(mediaController != null){
                mediaController.setCanSeekForward(true);
            }
        }
        // Set some listeners
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnPreparedListener(new PLOnPreparedListener() {
            @Override
            public void onPrepared(int preparedTime) {
                // Stores the int value the prepared callback passes in.
                duration = preparedTime;
                startTime = System.currentTimeMillis();
                if (!isFinish) {
                    if (canForward.equals("0")) {//是否可以seekto
                        // seekTo takes milliseconds, so a saved progress of 90 seeks to 90000.
                        mVideoView.seekTo(progress * 1000);//跳到上次播放的进度
                    }
                }
                // On WiFi the resume seek is issued again with the same target.
                if (NetworkUtils.isWifi(PlayPLDActivity.this)) {
                    if (!isFinish) {
                        if (canForward.equals("0")) {//是否可以seekto
                            mVideoView.seekTo(progress * 1000);//跳到上次播放的进度
                        }
                    }
                } else {
                    // The non-WiFi branch pauses and asks again only while showAlert is true, then
                    // resumes and reseeks on confirmation.
                    if (showAlert) {
                        mVideoView.pause();
                        AlertDialog alertDialog = new AlertDialog.Builder(PlayPLDActivity.this)
                                .setCancelable(false)
                                .setTitle("提示")
                                .setMessage("当前为非WiFi环境，正在使用3G/4G流量")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        mVideoView.start();
                                        dialog.dismiss();
                                        if (!isFinish) {
                                            if (canForward.equals("0")) {
                                                mVideoView.seekTo(progress * 1000);
                                            }

                                        }
                                    }
                                }).create();
                        alertDialog.show();
                    }
                }
            }
        });
        mVideoView.setOnErrorListener(this);

        mVideoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                // Regular courses instead ask whether to save; "yes" calls toSave(true), which
                // records the whole length, and "no" leaves without saving.
                if (isZixun) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayPLDActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("当前视频已播放完毕");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayPLDActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("当前视频已播完，是否保存进度？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
        bc_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exact value "close" just finishes; anything else asks for confirmation and
                // then calls toSave(false) to record the current position.
                if (rightBtnText.equals("close")) {
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayPLDActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("是否保存视频进度？");

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            toSave(false);
                            dialog.dismiss();
                        }

                    });

                    builder.create().show();
                }

            }
        });
    }
    /**
     * This retries start every 1500 ms while playback has not begun and no alert is pending. It
     * reposts itself on every run, so it stops only when onInfo or onDestroy removes it.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            if(ifstart&& !showAlert){
                mVideoView.start();
                ifstart=false;
            }
            handler.postDelayed(this, 1500);
        }
    };
    @Override
    public void onInfo(int what, int extra) {
        // Code 3 while playing marks playback as started, cancels the retry runnable and shows the
        // progress bar with cleared rate texts; code 200 schedules the retry while not started;
        // code 10005 hides those views. Other codes are ignored.
        switch (what) {
            case 3:
                if(mVideoView.isPlaying()){
                    ifstart=false;
                    handler.removeCallbacks(runnable);
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);
                }
                break;
            case 200:
                // 尚未开始播放时延时尝试启动
                if(ifstart){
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
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and starting in onResume keep playback tied to the activity being in the
        // foreground.
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops it reposting itself and calling start after stopPlayback.
        fullscreen(true);
        handler.removeCallbacks(runnable);
        mVideoView.stopPlayback();
    }

    /**
     * currentTime is a count of seconds as text, sent both as progress and as currentTime.
     */
    private void saveProgress(String currentTime){
        Log.d("ZCD", "开始" + System.currentTimeMillis() / 1000);
        try {
            HttpUtils httpUtils = new HttpUtils();

            RequestParams params = new RequestParams();
            params.addBodyParameter("access_token", accessToken);
            // Required courses ("bxkj") are identified by classify 1 with poolId; all others by
            // classify 0 with infoid.
            if("bxkj".equals(coursewareType)){//必修课程
                params.addBodyParameter("classify","1");
                params.addBodyParameter("poolId",poolId);
            }else{
                params.addBodyParameter("classify","0");
                params.addBodyParameter("infoId",infoid);
            }
            params.addBodyParameter("progress", "" + currentTime);
            params.addBodyParameter("currentTime", "" + currentTime);
            params.addBodyParameter("videotime", "" + videotime + "");
            params.addBodyParameter("title", title);
            params.addBodyParameter("flashUrl",up_url);
            params.addBodyParameter("imageUrl", imageUrl);
            // type and collective are sent as the fixed value "1" rather than the parsed fields.
            params.addBodyParameter("type", "1");
            params.addBodyParameter("score",score);
            params.addBodyParameter("collective", "1");
            params.addBodyParameter("content", content);
            params.addBodyParameter("createdate", createdate);
            Log.d(TAG,"test: classify"+ "1"+"poolId:"+poolId+"infoId:"+infoid+"progress:" + currentTime + "currentTime:"+currentTime+"videotime:" + videotime + "title:" + title);
            Log.d(TAG,"test: flashUrl:" +up_url+ "imageUrl:" + imageUrl + "type:" +"1"+ "score:"+score+"collective:" + "1" + "content:" + content + "createdate:" + createdate);
            // Only onSuccess finishes the activity; onFailure shows a toast and leaves the player
            // open, so the user can save again.
            httpUtils.send(HttpRequest.HttpMethod.POST, SAVE_PROGRESS, params, new RequestCallBack<String>() {


                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.d("ZCD", "结束" + System.currentTimeMillis() / 1000);
                    Toast.makeText(PlayPLDActivity.this, "提交进度成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    e.getExceptionCode();
                    Toast.makeText(PlayPLDActivity.this, "提交进度失败", Toast.LENGTH_SHORT).show();
                }


            });
        }catch (Exception e){
            e.printStackTrace();
            e.getMessage();
            Toast.makeText(PlayPLDActivity.this, "提交进度失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Example: 3725000 ms gives 3725 s and "1:02:05"; 65000 ms gives "01:05". Leftover
     * milliseconds are dropped by integer division.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to the shared builder, so without this reset each result would
        // contain the earlier ones.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * true saves the full length (used after completion); false saves the position computed by
     * getCurrentTime.
     */
    public void toSave( boolean b) {
        if (b) {
            saveProgress(videotime  + "");
        } else {
            getCurrentTime();
            // Example: length 300 and position 298 differ by 2, so 300 is saved and counts as
            // finished; at position 200, "200" is saved.
            if (videotime  - currentTime < 3) {
                saveProgress(videotime + "");
            } else {
                String currentPosition=currentTime+"";
                saveProgress(currentPosition);
            }
        }
    }
    private void getCurrentTime(){
            long p=0;
            // Uses the larger of the player position and the controller's maximum position, both
            // in milliseconds, so seeking back does not lower the saved value.
            if(mVideoView.getCurrentPosition()>=mediaController.getMaxPosition()){
                p=mVideoView.getCurrentPosition();
            }else{
                p=mediaController.getMaxPosition();
            }
            // The time text is split and folded back into seconds: "1:02:05" gives 1, then 1*60+2
            // = 62, then 62*60+5 = 3725.
            String b = stringForTime((int)p);
            String  current[]=b.split(":");
            // 将 "h:mm:ss" 或 "mm:ss" 换算为秒
            long c=0;
            for (String part : current) {
                c=c*60+Long.parseLong(part);
            }
            currentTime=c;
    }


    @Override
    public void onBackPressed() {
        // Back leaves at once without saving progress.
        finish();
    }

    /**
     * true adds the fullscreen and no-limits flags and false clears them; onCreate and onDestroy
     * call it with opposite values.
     */
    private void fullscreen(boolean on) {
        if (on) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void updateStatInfo() {
        // Divides the bitrate by 1024 for the kbps label and posts the text to the UI thread, so
        // the method may be called from any thread.
        final String stat = mVideoView.getVideoBitrate() / 1024 + "kbps";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatInfoTextView.setText(stat);
            }
        });
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Shows the buffering percentage in the load-rate view, which onInfo shows and hides.
        loadRateView.setText(percent + "%");
    }

    @Override
    public boolean onError(int errorCode) {
        // Only prints the error code and returns false, with no further handling.
        System.out.println("error i:" + errorCode);
        return false;
    }
}
