/*
 * Builds the home page slideshow: its height is taken from the screen width, its items are first
 * filled from the cached JSON under "home_slideshow_pics", and it can later be refreshed on
 * demand. The list field is shared by the cache load, the network callback and setSlideShow, and
 * setSlideShow must run only after list has been filled. setSlideShow turns each map into an
 * ImageView loaded with Glide, with a click listener that routes by "scroll_type". The static
 * updateHandler lets other code send a message with what == 1, which fetches fresh data, writes it
 * back to the cache and rebuilds the slideshow.
 */
package com.bravetia.duobao.view.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.base.SlideShowFragment;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.goods.GoodsListActivity;
import com.bravetia.duobao.view.goods.SearchResultActivity;
import com.bravetia.duobao.view.webview.CommonWebView;
import com.bravetia.duobao.view.webview.RuleWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSlideShowFragment extends SlideShowFragment {

    /**
     * Reassigned on every onCreateView, so it always points at the handler of the most recently
     * created view; it binds to the Looper of the thread running onCreateView.
     */
    public static Handler updateHandler;
    /**
     * Each map is one slide with "pic_url", "scroll_type" and "scroll_value" entries, in display
     * order.
     */
    private List<Map<String,Object>> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater,container,savedInstanceState);
        // Created before the cache load and before the handler exists, so neither path ever sees a
        // null list.
        list = new ArrayList<>();
        if(getActivity() != null) {
            WindowManager windowManager = getActivity().getWindowManager();

            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);

            int width = outMetrics.widthPixels;//获取宽度像素（PX）
            double ratio = 0.4305555555555556;//高宽比
            // For example, a width of 720 px gives 720 * 0.4305… = 310 px, and 1080 px gives 465
            // px after truncation.
            int height = (int)(width * ratio);
            setSlideShowHeightPx(height);

        } else {
            // Fallback used when the fragment has no activity, so the screen width cannot be read.
            setSlideShowHeight(150);
        }


        JSONObject json = null;
        try {
            // Any exception from the cache read is swallowed, so json stays null and nothing is
            // shown until a refresh message arrives.
            json = App.cache.getAsJSONObject("home_slideshow_pics");
        } catch (Exception e){}
        if(json != null) {
            try {
                // If "scroll" is missing, the JSONException leaves list empty, but setSlideShow
                // still runs and builds an empty slideshow.
                list.clear();
                list.addAll(GsonUtils.getListMapfromJson(json.get("scroll")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setSlideShow();
        }

        updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1 : {
                        // Only message 1 is handled; any other what value is ignored.
                        action.getSlideShowData(null, new CallbackHandlerSample(getActivity()) {
                            @Override
                            public void onSuccess(int tag, JSONObject data) throws JSONException {
                                switch (tag) {
                                    case 1 : {
                                        // A tag 1 result replaces the cached slides completely.
                                        // The whole response object is cached, so the next
                                        // onCreateView can read "scroll" from it again.
                                        list.clear();
                                        list.addAll(GsonUtils.getListMapfromJson(data.get("scroll")));
                                        if (App.cache != null) {
                                            App.cache.put("home_slideshow_pics", data);
                                        }
                                        setSlideShow();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };

        return view;
    }


     /**
     *
     * 给slideShow添加元素
     *
     */
    private void setSlideShow() {
        // Clearing first makes repeated calls replace the slides rather than append to them.
        getViewList().clear();
        try{
            for (int i = 0; i < list.size(); i++) {
                ImageView iv = new ImageView(getActivity());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide uses the application context, and R.drawable.default_img is shown when the
                // image fails to load.
                Glide.with(App.appContext)
                        .load(String.valueOf(list.get(i).get("pic_url")))
                        .error(R.drawable.default_img)
                        .into(iv);

                //获取点击的元素是以下数据来自scroll_type,用于判断点击事件类型
                final Integer scroll_type = Integer.valueOf(String.valueOf(list.get(i).get("scroll_type")));
                //获取点击事件类型对应的值scroll_value,用于相应的事件中的值传递
                final String scroll_value = String.valueOf(list.get(i).get("scroll_value"));
                // scroll_type and scroll_value are captured per item, so each listener keeps its
                // own slide's values. A scroll_type that is not an integer string throws inside
                // the try, which stops the loop at that item.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Unboxes scroll_type. Values other than 1 to 5 do nothing on click.
                        switch (scroll_type) {
                            //点击轮播图片跳转到商品详情
                            case 1 : {
                                bundle.putString("par_id",scroll_value);
                                IntentUtil.goToActivity(getActivity(), GoodsActivity.class,bundle);
                                break;
                            }
                            //点击轮播图片跳转到所在数据项的商品列表
                            case 2 : {
                                // For type 2, scroll_value must parse as an int. This runs at
                                // click time, outside the surrounding try.
                                bundle.putInt("gtype_id",Integer.parseInt(scroll_value));
                                IntentUtil.goToActivity(getActivity(), GoodsListActivity.class, bundle);
                                break;
                            }
                            //点击轮播图片跳转网页
                            case 3 : {
                                // Type 3 sends URLs containing "toIndianaRules" to RuleWebView and
                                // all others to CommonWebView, both with the same url and title
                                // extras.
                                bundle.putString("url",scroll_value);
                                bundle.putString("title","全城夺宝");
                                //去特殊的网页
                                if (scroll_value.contains("toIndianaRules")) {
                                    IntentUtil.goToActivity(getActivity(), RuleWebView.class, bundle);
                                }else {
                                    IntentUtil.goToActivity(getActivity(), CommonWebView.class,bundle);
                                }
                                break;
                            }
                            //点击轮播图片搜索
                            case 4: {
                                // Type 4 uses a fresh bundle that carries only the search term
                                // under "name".
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("name",scroll_value);
                                IntentUtil.goToActivity(getActivity(), SearchResultActivity.class,bundle1);
                                break;
                            }
                            //点击轮播图片跳转晒单分享
                            case 5: {
                                // Type 5 opens the share screen with no extras.
                                IntentUtil.goToActivity(getActivity(),ShareTipsActivity.class);
                                break;
                            }
                        }

                    }
                });
                getViewList().add(iv);
            }
        } catch (Exception e) {
        }

        // Runs even when the loop stopped early, so the slideshow shows whatever views were added
        // before the failure.
        initSlideShow();
    }




    /**
     * Only delegates to the base class.
     */
    @Override
    protected void initSlideShow() {
        /*用于初始化slideshow的方式*/
        super.initSlideShow();
    }


}
