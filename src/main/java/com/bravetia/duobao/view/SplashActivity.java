/*
 * Shows a launch image that fades in and then opens MainActivity. While building the view it uses
 * a downloaded image when both the file and a stored splash id exist, or else a bundled drawable,
 * and starts a background thread that asks the server for the current image for later launches.
 * When the fade starts it runs the login helper and fetches startup flags, share info and, until
 * one is stored, a channel value saved to shared preferences. 800 ms after the 800 ms fade ends it
 * opens MainActivity and finishes; back uses the same two-press exit.
 */
package com.bravetia.duobao.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.igexin.sdk.PushManager;
import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.model.ShareInfo;
import com.bravetia.duobao.utils.FileUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.ImageTool;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.LoginUtil;
import com.bravetia.duobao.utils.OSUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Still null while initView runs; it is created in initData and gets its listener and duration
     * afterwards in onCreate.
     */
    AlphaAnimation animation;
    ImageView      splashView;
    private long   clickTime = 0; // 记录第一次点击的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobclickAgent.setDebugMode(false);
        // Makes the status and navigation bars translucent when OSUtil.isMoreThanV19 returns true;
        // the flags are added before the content view is set.
        if (OSUtil.isMoreThanV19()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        // 初始化推送服务
        PushManager.getInstance().initialize(this.getApplicationContext());

        initData();
        initEvent();
        animation.setDuration(800);
        // The fade begins when the view is next drawn; its start is what triggers the login and
        // network calls set up in initEvent.
        splashView.setAnimation(animation);// 设置动画
    }

    private void initEvent() {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 登陆留身和自动登录
                LoginUtil.loginStay(SplashActivity.this);
				initNetData();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 延迟时间,界面跳转
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtil.goToActivity(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.finish();
                    }
                }, 800);

            }
        });
    }
	 /**
	  * Any exception while parsing the startup reply is caught and printed. isRecommend equal to 1
	  * turns Config.isCanShowNewGoods on, and any other value turns it off; if only the shareInfo
	  * parse fails, the flag still keeps its new value.
	  */
	 public void initNetData(){
            App.action.initNetData(this, new CallbackHandlerSample(this) {
                @Override
                public void onSuccess(int code, JSONObject json) throws JSONException {
                    try {
                        Config.isCanShowNewGoods = json.getInt("isRecommend") == 1;
                        App.shareInfo = GsonUtils.getObjByJsonStr(json.getJSONObject("shareInfo").toString(), ShareInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

			// A mark of 0, which is also the value when nothing is stored, means no channel has
			// been saved yet. The request sends App.channel, and on code 1 the server's channel
			// replaces App.channel and is saved with mark 1, so later launches skip the request.
			int local_channel_mark = App.commonPreferences.getInt("local_channel_mark", 0);
			if(local_channel_mark == 0){
				// 如果本地没有渠道则获取渠道
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("channel", App.channel);
		        App.action.getChannel(this, map, new CallbackHandlerSample(this) {
		            @Override
		            public void onSuccess(int code, JSONObject json) throws JSONException {
		                switch (code) {
		                    case 1:
		                    	String local_channel = json.getString("channel");
		                    	App.channel = local_channel;
		        				App.commonPrefEditor.putString("local_channel", local_channel);
		        				App.commonPrefEditor.putInt("local_channel_mark", 1);
		        				App.commonPrefEditor.commit(); // 数据持久化
		                    break;
		                }
		            }
		        });
			}
        }
    /**
     * 设置启动图片,先加载本地图片，再获取网络数据
     **/
    private void setSplashImg() throws Exception {
    	// Fixed path shared by the display below and by the download on the background thread.
    	String filepath = Config.predata_path + "/splash.qcdb";
		final String splash_id = App.commonPreferences.getString("splash_id", null);
		// Both the file and a stored id are needed. Memory and disk caching are skipped because a
		// newer download overwrites the same path and must not be served from a cached decode.
		if (FileUtil.fileIsExists(filepath) && splash_id != null) {
			Glide.with(this).load("file://" + filepath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(splashView);
		}
		else {
			Glide.with(this).load(R.drawable.splash_bg).dontAnimate().into(splashView);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The background thread needs its own Looper for the request callback; Looper.loop
				// blocks until onFinish quits it, then this thread ends.
				Looper.prepare();
                /*********获取splash数据*************/
                App.action.getSplash(SplashActivity.this, new CallbackHandlerSample(SplashActivity.this) {
                    @Override
                    public void onSuccess(int code, JSONObject json) throws JSONException {
                        switch (code) {
                            case 1:
                                // 有新图片
                                String pic_id = String.valueOf(json.getInt("pic_id"));
                                String pic_url = json.getString("pic_url");
                                // A download happens when the stored id is missing, differs from
                                // the server's, or the file is gone. For example, stored "5" with
                                // pic_id 6 downloads; stored "6" with the file present does not.
                                // The id is saved afterwards whether or not a download ran.
                                if ((splash_id == null || !splash_id.equals(pic_id)) || !FileUtil.fileIsExists(filepath)) {
                                    ImageTool.downloadImg(pic_url, filepath);
                                }
                                // 将本地的splashid更新
                                App.commonPrefEditor.putString("splash_id", pic_id);
                                App.commonPrefEditor.commit(); // 数据持久化
                            break;
                            case 2:
                                // 无新图片
                                FileUtil.deleteFile(filepath);
                            break;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        Looper.myLooper().quit();
                    }
                });

				Looper.loop();
			}
		}).start();
	}
    private void initData() {
        // Fades the image from fully transparent to fully opaque.
        animation = new AlphaAnimation(0.0f, 1.0f);
    }

    private void initView() {
        splashView = (ImageView) findViewById(R.id.splashView);

        try {
            // Any exception from the image setup is caught, so onCreate goes on to start the push
            // service and the animation.
            setSplashImg();
        }
        catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Unlike MainActivity there are no pages here, so back always goes straight to the two-press
     * exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * Uses the same 2000 ms window as MainActivity; the splash's own clickTime starts at 0, so the
     * first press only shows the prompt.
     */
    private void exit() {
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次才可以离开哦^_^", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        }
        else {
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
        }
    }

}
