/*
 * Sets up process-wide state at application start and exposes it through static fields that the
 * rest of the app reads directly. onCreate opens four SharedPreferences files with one editor each
 * and resolves the distribution channel. It builds one shared HTTP client with persistent cookies,
 * creates the data and cache directories, and configures the Universal Image Loader with three
 * reusable display option sets. It ends by setting up crash reporting with the channel and
 * version. Most statics stay null until onCreate has run.
 */
package com.bravetia.duobao.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.bravetia.duobao.R;
import com.bravetia.duobao.controller.ControllerAction;
import com.bravetia.duobao.controller.sample.ControllerActionSample;
import com.bravetia.duobao.model.PayMode;
import com.bravetia.duobao.model.ShareInfo;
import com.bravetia.duobao.model.UserBo;
import com.bravetia.duobao.utils.CacheUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.UpdateManager;
import com.jhpay.sdk.JHpayInterface;
import com.jhpay.sdk.util.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class App extends MyApplication {

    public static Context appContext;
    public static String channel;
    public static ApplicationInfo metaInfo;
    public static ControllerAction action = new ControllerActionSample();

    public static int loginType = 0;

    public static boolean isLogined = false;

    /**
     * Each key is the login file name plus a one-letter suffix.
     */
    public static String display_id_key = App.LOGIN_PREF_NAME + "i";
    public static String login_token_key = App.LOGIN_PREF_NAME + "t";

    public static String expired_time_key = App.LOGIN_PREF_NAME + "e";

    public static UserBo user = new UserBo();

    // final (a constant), so the keys above read its value although they are set before it
    public static final String LOGIN_PREF_NAME = "fc152c0d7d66d09";
    public static String USER_PREF_NAME = "la4547sldfj1454";
    public static String NOTICE_PREF_NAME = "fcjksdc0d897d09";
    public static String COMMON_PREF_NAME = "common_pre_name";

    public static SharedPreferences loginPreferences; // 用户登陆相关信息
    public static SharedPreferences.Editor loginPrefEditor; // 操作登陆信息的编辑器

    public static SharedPreferences userPreferences; // 用户信息的sp
    public static SharedPreferences.Editor userPrefEditor; // 操作用户信息的编辑器

    public static SharedPreferences noticePreferences; // 消息通知信息的sp
    public static SharedPreferences.Editor noticePrefEditor; // 操作消息通知信息编辑器

    public static SharedPreferences commonPreferences;
    public static SharedPreferences.Editor commonPrefEditor;


    public static PersistentCookieStore cookieStore;
    public static AsyncHttpClient client;

    public static DisplayImageOptions img_options;
    public static DisplayImageOptions icon_options;
    public static DisplayImageOptions splash_options;
    public static ImageLoader imageLoader;

    public static CacheUtil cache;

    /**
     * Only created in onCreate and never exposed, unlike cacheDir and jsonCacheDir.
     */
    private static File preDataDir;
    public static File cacheDir;
    public static File jsonCacheDir;

    public static PayMode payMode = new PayMode();

    public static ShareInfo shareInfo = new ShareInfo();
    public static boolean isCanGetPacket = false;

    @Override
    public void onCreate() {
        // The MyApplication base class is initialised before any of this app's setup runs.
        super.onCreate();
        JHpayInterface.startSafe(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        appContext = getApplicationContext();
        loginPreferences =
                getSharedPreferences(LOGIN_PREF_NAME, Context.MODE_PRIVATE);
        // One editor per file is created here and reused app-wide. Its changes are stored only
        // once commit or apply is called on it.
        loginPrefEditor = loginPreferences.edit();
        userPreferences = getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
        userPrefEditor = userPreferences.edit();
        noticePreferences =
                getSharedPreferences(NOTICE_PREF_NAME, Context.MODE_PRIVATE);
        noticePrefEditor = noticePreferences.edit();
        commonPreferences =
                getSharedPreferences(COMMON_PREF_NAME, Context.MODE_PRIVATE);
        commonPrefEditor = commonPreferences.edit();
        try {
            metaInfo =
                    appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The manifest meta-data under Config.channel_name is only the default. A value stored
            // under "local_channel" overrides it, e.g. manifest "A" and stored "B" give "B". This
            // needs commonPreferences, which is why the preferences are opened first.
            channel = metaInfo.metaData.getString(Config.channel_name);
            channel = commonPreferences.getString("local_channel", channel);
            Log.e("init channel_name", "---------------------------------------------------"
                    + channel);

        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, channel stays null, and that null is later passed to the crash
            // strategy.
            e.printStackTrace();
        }
        client = new AsyncHttpClient();

        // Cookies are saved in preferences, so the session carries over across restarts for every
        // request sent through the shared client.
        cookieStore = new PersistentCookieStore(this);
        client.setCookieStore(cookieStore);

        // mkdirs also creates missing parent folders. Its result is not checked, so the directory
        // may still be absent, for example when external storage is unavailable.
        preDataDir = new File(Config.predata_path);
        if (!preDataDir.exists())
            preDataDir.mkdirs();

        cacheDir = new File(Config.cache_path);
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        jsonCacheDir = new File(Config.cache_path + "/kds48s89d4g7gf7");
        if (!jsonCacheDir.exists())
            jsonCacheDir.mkdirs();
        try {
            // If this throws, cache stays null and readers of App.cache must cope with that.
            cache = CacheUtil.get(jsonCacheDir);
        } catch (Exception e) {
            Logger.e("----------------------------------初始化json缓存器异常");
        }

        imageLoader = ImageLoader.getInstance();

        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving bitmap memory.
        // IN_SAMPLE_INT downsamples by a whole-number factor to fit the target view.
        img_options =
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img)
                        .showImageOnFail(R.drawable.default_img).cacheInMemory(true)
                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        icon_options =
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_icon)
                        .showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // Splash images are cached neither in memory nor on disk and show a fallback only on
        // failure, with no loading placeholder.
        splash_options =
                new DisplayImageOptions.Builder().showImageOnFail(R.drawable.splash_bg)
                        .cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        File imgCacheDir = new File(Config.cache_path + "/f2cddc602cd66d9");

        // Three loader threads run at priority NORM_PRIORITY - 2 = 3. LIFO loads the most recently
        // requested images first. The size limits work out to 50 * 1024 * 1024 = 52,428,800 bytes
        // of memory and 209,715,200 bytes of disk, with files named by their MD5 hash.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                        .threadPoolSize(3).memoryCache(new WeakMemoryCache())
                        .memoryCacheSize(50 * 1024 * 1024)
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .diskCacheSize(200 * 1024 * 1024)
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .diskCache(new UnlimitedDiskCache(imgCacheDir))
                        .diskCacheFileCount(200).build();
        // This init must come before any displayImage call, including
        // RecyclerViewHolder.setImageURI with options.
        imageLoader.init(config);

        // The strategy attaches the channel resolved above and the version name to crash reports.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext); // 获取默认的
                                                                                      // Strategy.
        strategy.setAppChannel(channel); // 设置渠道
        strategy.setAppVersion(UpdateManager.getVersionName(appContext)); // App的版本

        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false, strategy); // 修改为上面设置好的策略
        // Reports start with a fixed not-logged-in label as the user id.
        CrashReport.setUserId("用户未登录");
    }
}
