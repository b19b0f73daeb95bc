/*
 * Builds the home tab. It shows a grid of goods cards under a scrolling header. The header holds a
 * notice line, a flipping winners ticker, shortcut buttons, a three-item new-goods strip and a row
 * of sort tabs. onCreateView wires the header views and then starts separate server loads, one for
 * each part. The ticker and goods-list replies are also stored in App.cache, so those parts can
 * show cached rows before the network answers. All goods-list loading goes through getDatalist,
 * which shares goods_sort, current_page and datalist with the refresh, load-more, lazyLoad and
 * sort-tab paths. Two handlers keep things current: the static UIHandler reloads the page, and
 * notify_handler repeats the ticker request every five minutes.
 */
package com.bravetia.duobao.view.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.BaseRecyclerViewAdapter;
import com.bravetia.duobao.adapter.HomeGoodsListAdapter;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.account.RechargeActivity;
import com.bravetia.duobao.view.base.BaseRecyclerViewFragment3;
import com.bravetia.duobao.view.goods.CategoryActivity;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.goods.GoodsAllListActivity;
import com.bravetia.duobao.view.shareman.ShareManActivity;
import com.bravetia.duobao.view.user.ContactActivity;
import com.bravetia.duobao.view.webview.CommonWebView;
import com.bravetia.duobao.widget.ActionBar;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the base recycler fragment's action bar, adapter, layout manager, refresh and load-more
 * hooks, and handles its own header buttons through onClick.
 */
public class HomeFragment extends BaseRecyclerViewFragment3 implements OnClickListener {

    private TextView upholder_tips;
    /**
     * Public and static, so it is one shared reference that each initView overwrites with the
     * newest header's ticker.
     */
    public static ViewFlipper win_notify;
    private LinearLayout btn_recharge;
    private LinearLayout btn_order_share;
    private LinearLayout btn_QA;
    private LinearLayout btn_qq;
    private LinearLayout btn_award;
    private LinearLayout btn_category;

    private ArrayList<TextView> notifyLists;
    /**
     * Drives the ticker polling: each message it handles starts one award-list request, and a
     * successful reply posts the next message five minutes later.
     */
    private Handler notify_handler;
    private TextView hotCate;
    private LinearLayout scheduleCate;
    private TextView newCate;
    private TextView scheduleCateText;
    private LinearLayout reqMan;
    private ImageView reqManCateType;
    private TextView req_man_text;
    private LinearLayout head_view_wrap;
    private View head_view;
    private View goods_listtype_view;
    /**
     * Rows handed to HomeGoodsListAdapter when it is created; the code only mutates this list in
     * place and then calls a notify method on adapter, never assigning a new list.
     */
    private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
    private int goods_sort = 1;// 1热门宝贝，2最新，4即将揭晓
    /**
     * Last page number merged into datalist. Load-more asks for current_page + 1 and raises it
     * only on success. Example: after the first 6 rows it is 1, so the next load-more asks for
     * page 2 and becomes 2 if that reply has status 1.
     */
    private int current_page = 1;
    /**
     * Rows per request for init, refresh and load-more; lazyLoad may ask for more so it can refill
     * everything already shown.
     */
    private int page_size = 6;
    /**
     * Direction of the next tap on the total-people tab: true picks goods_sort 6, false picks 5,
     * and each tap flips it.
     */
    private boolean isASC = true;
    /**
     * lazyLoad does nothing while this is true; onCreateView clears it only after starting its own
     * first loads.
     */
    private boolean isFirstInit = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView below reads head_view, and initEvent reads search_btn. setAdapter and
        // setActionBar assign these, so both must have run before initView and initEvent are
        // called.
        View rootview = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initData();
        initEvent();
        getNoticeStatus();
        // Sends message 1 to the slideshow fragment's static handler, so that handler must already
        // exist when the home view is created.
        HomeSlideShowFragment.updateHandler.sendEmptyMessage(1);
        win_notify();
        setNewGoods();
        // DATA_INIT shows the cached first page for goods_sort 1 at once, replaces it with the
        // server reply, and resets current_page to 1 when the request finishes.
        getDatalist(DATA_INIT, page_size);
        isFirstInit = false;
        return rootview;
    }

    /**
     * Fills the three-slot new-goods strip from page 1 of goods_sort 2 with page size 3, or hides
     * the strip when Config.isCanShowNewGoods is off. If filling throws, for example because fewer
     * than three goods came back or num_area is missing, the catch hides the whole strip rather
     * than leaving it partly filled. Status codes other than 1 leave its visibility unchanged.
     */
    private void setNewGoods() {
        if (Config.isCanShowNewGoods) {
            Map<String, Object> map = new HashMap<>();
            map.put("goods_sort", 2);
            map.put("page_num", 1);
            map.put("page_size", 3);
            App.action.getListViewData(map, new CallbackHandlerSample(getActivity()) {
                @Override
                public void onSuccess(int statusCode, JSONObject response) throws JSONException {
                    switch (statusCode) {
                        case 1:
                            try {
                                // The strip is shown before parsing; the catch below hides it
                                // again if any slot fails.
                                ngoods_view.setVisibility(View.VISIBLE);
                                final List<Map<String, Object>> list = GsonUtils
                                        .getListMapfromJson(response.get("goodsList"));
                                GlideUtil.loadImg(String.valueOf(list.get(0).get("pic_url")), HomeFragment.this,
                                        ngoods_img1);
                                Integer num_area1 = (Integer) list.get(0).get("num_area");
                                FrameLayout img_view_parent1 = (FrameLayout) head_view
                                        .findViewById(R.id.img_view_parent1);
                                // Unboxing a null num_area1 throws, which lands in the catch. A
                                // value of 10 lays the widget_zone_10 view over the slot image.
                                if (num_area1 == 10) {
                                    View zeroView = mInflater.inflate(R.layout.widget_zone_10, img_view_parent1, false);
                                    img_view_parent1.addView(zeroView);
                                }
                                ngoods_txt1.setText("" + list.get(0).get("goods_name"));

                                GlideUtil.loadImg(String.valueOf(list.get(1).get("pic_url")), HomeFragment.this,
                                        ngoods_img2);
                                Integer num_area2 = (Integer) list.get(1).get("num_area");
                                FrameLayout img_view_parent2 = (FrameLayout) head_view
                                        .findViewById(R.id.img_view_parent2);
                                if (num_area2 == 10) {
                                    View zeroView = mInflater.inflate(R.layout.widget_zone_10, img_view_parent2, false);
                                    img_view_parent2.addView(zeroView);
                                }
                                ngoods_txt2.setText("" + list.get(1).get("goods_name"));

                                GlideUtil.loadImg(String.valueOf(list.get(2).get("pic_url")), HomeFragment.this,
                                        ngoods_img3);
                                Integer num_area3 = (Integer) list.get(2).get("num_area");
                                FrameLayout img_view_parent3 = (FrameLayout) head_view
                                        .findViewById(R.id.img_view_parent3);
                                if (num_area3 == 10) {
                                    View zeroView = mInflater.inflate(R.layout.widget_zone_10, img_view_parent3, false);
                                    img_view_parent3.addView(zeroView);
                                }
                                ngoods_txt3.setText("" + list.get(2).get("goods_name"));

                                /**
                                 * 点击第一个商品跳转商品详情
                                 */
                                ngoods1.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This listener replaces the fragment-level one that
                                        // initEvent set, whose onClick has no case for these ids.
                                        // The slot opens GoodsActivity with the item's par_id
                                        // turned into text, so a missing value is sent as the
                                        // string null.
                                        BasicNameValuePair nv = new BasicNameValuePair("par_id", list.get(0)
                                                .get("par_id") + "");
                                        IntentUtil.goToActivity(getActivity(), GoodsActivity.class, nv);
                                    }
                                });
                                /**
                                 * 点击第二个商品跳转商品详情
                                 */
                                ngoods2.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BasicNameValuePair nv = new BasicNameValuePair("par_id", list.get(1)
                                                .get("par_id") + "");
                                        IntentUtil.goToActivity(getActivity(), GoodsActivity.class, nv);
                                    }
                                });
                                /**
                                 * 点击第三个商品跳转商品详情
                                 */
                                ngoods3.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BasicNameValuePair nv = new BasicNameValuePair("par_id", list.get(2)
                                                .get("par_id") + "");
                                        IntentUtil.goToActivity(getActivity(), GoodsActivity.class, nv);
                                    }
                                });
                            } catch (Exception e) {
                                ngoods_view.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFinish() {

                }

            });
        } else {
            ngoods_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setActionBar(ActionBar action_bar) {
        /** 首页用自己的标题栏替换默认标题栏 */
        base_recyclerview_parent.removeView(action_bar);
        // The default bar is removed and the home bar is inserted at index 0, so it sits above the
        // list. search_btn is assigned only here, and initEvent depends on it.
        View home_actionbar = mInflater.inflate(R.layout.home_actionbar, base_recyclerview_parent, false);
        search_btn = (ImageView) home_actionbar.findViewById(R.id.search_btn);
        base_recyclerview_parent.addView(home_actionbar, 0);
    }

    /**
     * Looks up the header widgets inside head_view, which setAdapter must already have inflated.
     * It also inflates the sort-tab row and appends it to head_view_wrap, after whatever that
     * wrapper already holds.
     */
    private void initView() {
        upholder_tips = (TextView) head_view.findViewById(R.id.upholder_tips);
        win_notify = (ViewFlipper) head_view.findViewById(R.id.win_notify);
        btn_recharge = (LinearLayout) head_view.findViewById(R.id.btn_recharge);
        btn_order_share = (LinearLayout) head_view.findViewById(R.id.btn_order_share);
        btn_QA = (LinearLayout) head_view.findViewById(R.id.btn_QA);
        btn_qq = (LinearLayout) head_view.findViewById(R.id.btn_qq);
        btn_award = (LinearLayout) head_view.findViewById(R.id.btn_award);
        btn_category = (LinearLayout) head_view.findViewById(R.id.btn_category);

        // the listView_head_view_wrap to wrap views before listView
        head_view_wrap = (LinearLayout) head_view.findViewById(R.id.head_view_wrap);
        // 商品分类导航栏 热门, 即将揭晓, 最新, 总需人次 View
        goods_listtype_view = mInflater.inflate(R.layout.widget_goods_listtype, base_recyclerview_parent, false);
        head_view_wrap.addView(goods_listtype_view);
        // 热门宝贝
        hotCate = (TextView) goods_listtype_view.findViewById(R.id.hotCate);
        // 最新商品
        newCate = (TextView) goods_listtype_view.findViewById(R.id.newCate);
        // 即将揭晓
        scheduleCate = (LinearLayout) goods_listtype_view.findViewById(R.id.scheduleCate);
        scheduleCateText = (TextView) goods_listtype_view.findViewById(R.id.scheduleCateText);
        // 总需人次
        reqMan = (LinearLayout) goods_listtype_view.findViewById(R.id.reqMan);
        reqManCateType = (ImageView) goods_listtype_view.findViewById(R.id.reqManCateType);
        req_man_text = (TextView) goods_listtype_view.findViewById(R.id.req_man_text);

        /** 新商品View */
        ngoods_view = (LinearLayout) head_view_wrap.findViewById(R.id.ngoods_view);
        ngood_more = (RelativeLayout) head_view_wrap.findViewById(R.id.ngood_more);
        ngoods1 = (LinearLayout) head_view_wrap.findViewById(R.id.ngoods1);
        ngoods_img1 = (ImageView) head_view_wrap.findViewById(R.id.ngoods_img1);
        ngoods_txt1 = (TextView) head_view_wrap.findViewById(R.id.ngoods_txt1);
        ngoods2 = (LinearLayout) head_view_wrap.findViewById(R.id.ngoods2);
        ngoods_img2 = (ImageView) head_view_wrap.findViewById(R.id.ngoods_img2);
        ngoods_txt2 = (TextView) head_view_wrap.findViewById(R.id.ngoods_txt2);
        ngoods3 = (LinearLayout) head_view_wrap.findViewById(R.id.ngoods3);
        ngoods_img3 = (ImageView) head_view_wrap.findViewById(R.id.ngoods_img3);
        ngoods_txt3 = (TextView) head_view_wrap.findViewById(R.id.ngoods_txt3);
    }

    // 初始化数据
    private void initData() {
        notifyLists = new ArrayList<TextView>();

        // 收到消息1时重新加载首页数据
        UIHandler = new Handler() {
            // Any code holding the static UIHandler can post message 1 to reload the notice,
            // slideshow and goods list through lazyLoad; other codes are ignored. Created without
            // a Looper argument, it uses the looper of the thread that runs initData.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        lazyLoad();
                        break;
                    default:
                        break;
                }
            }

        };
    }

    // 初始化用户的Event
    private void initEvent() {
        // Routes every header button and sort tab to onClick below. The three new-goods slots also
        // get this listener, but onClick has no case for them, so they respond only after
        // setNewGoods gives them their own listeners.
        btn_recharge.setOnClickListener(this);
        btn_order_share.setOnClickListener(this);
        btn_QA.setOnClickListener(this);
        btn_qq.setOnClickListener(this);
        btn_award.setOnClickListener(this);
        btn_category.setOnClickListener(this);
        hotCate.setOnClickListener(this);
        newCate.setOnClickListener(this);
        scheduleCate.setOnClickListener(this);
        reqMan.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        ngoods1.setOnClickListener(this);
        ngoods2.setOnClickListener(this);
        ngoods3.setOnClickListener(this);
        ngood_more.setOnClickListener(this);
    }

    @Override
    protected void setAdapter() {
        // head_view is set as the adapter's header, so the whole header scrolls with the goods
        // grid.
        adapter = new HomeGoodsListAdapter(mRecyclerView, getActivity(), datalist, R.layout.listview_goods_item1);
        // Inflated with a null parent, so layout attributes on its root are not resolved against
        // any parent at inflation time.
        head_view = mInflater.inflate(R.layout.frament_home_header, null);
        adapter.setHeaderView(head_view);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 得到商品列表数据
     * 
     * @param op_type
     */
    private void getDatalist(final int op_type, int page_size) {
        if (op_type == DATA_INIT) {
            JSONObject jsonObject = null;
            try {
                // The cache key appends the sort number, for example goodsList4 for goods_sort 4.
                // Any cache error is swallowed and treated as no cache.
                jsonObject = App.cache.getAsJSONObject("goodsList" + goods_sort);
            } catch (Exception e) {

            }

            if (jsonObject != null) {
                datalist.clear();
                try {
                    datalist.addAll(GsonUtils.getListMapfromJson(jsonObject.get("goodsList")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notifies even when parsing failed, in which case the grid shows the cleared,
                // empty list until the reply arrives.
                adapter.notifyDataSetChanged();
            }
        }
        Map<String, Object> map = new HashMap<>();
        final int sort = goods_sort;
        map.put("goods_sort", goods_sort);
        if (op_type != DATA_LOADMORE) {
            map.put("page_num", 1);
        } else {
            map.put("page_num", current_page + 1);
        }
        map.put("page_size", page_size);
        App.action.getListViewData(map, new CallbackHandlerSample(getActivity()) {

            @Override
            public void onSuccess(int statusCode, JSONObject response) throws JSONException {
                // A reply for a sort the user has left meanwhile changes nothing.
                if (sort != goods_sort) {
                    return;
                }
                // Status 1 carries goods. Status 2 marks the end of paging for load-more and
                // otherwise leaves datalist unchanged. Other codes change nothing.
                switch (statusCode) {
                    case 1:
                        if (op_type == DATA_LOADMORE) {
                            // Raised only here, after a successful reply, so a failed load-more
                            // asks for the same page again.
                            current_page++;
                        } else {
                            // DATA_INIT and DATA_RESTORE also clear here. DATA_RESTORE keeps
                            // current_page, so after lazyLoad refetches 18 rows that came as three
                            // pages of 6, the next load-more still asks for page 4.
                            datalist.clear();
                            // A refresh restarts paging with the rows it replaces; a failed one
                            // keeps both.
                            if (op_type == DATA_REFRESH) {
                                current_page = 1;
                            }
                        }
                        List<Map<String, Object>> list = GsonUtils.getListMapfromJson(response.get("goodsList"));
                        datalist.addAll(list);
                        if (op_type == DATA_LOADMORE) {
                            // Passes the number of appended rows to the adapter's insert
                            // notification instead of notifying the whole data set.
                            adapter.notifyInsertDataSetChange(list.size());
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_LOAD);
                        } else {
                            // Only full-list replies are cached, one per sort, so each sort's
                            // first load shows that sort's last page 1.
                            if (App.cache != null) {
                                App.cache.put("goodsList" + goods_sort, response);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (op_type == DATA_LOADMORE) {
                            loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_END);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFinish() {
                cancelLoadDialog();
                // DATA_INIT resets paging whether or not the request succeeded, to match the
                // page-1 rows it or the cache put on screen.
                if (op_type == DATA_INIT) {
                    current_page = 1;
                }
                if (op_type == DATA_REFRESH) {
                    // Only refresh requests end the pull-to-refresh indicator.
                    mRefreshView.refreshComplete();
                }
                if (op_type == DATA_LOADMORE) {
                    // Runs after onSuccess, so it follows the LOADMORE_END or LOADMORE_LOAD state
                    // set there.
                    loadMoreFinish(-1);
                }
            }

            @Override
            public void onNetworkError() {
                // Sets the load-more error state whatever op_type this request had.
                loadMoreFinish(BaseRecyclerViewAdapter.LOADMORE_ERRO);
            }

        });
    }

    /**
     * 得到通知状态
     */
    private void getNoticeStatus() {
        // Shows the notice line only for status 3, and only while the server's notice_id differs
        // from the id saved when the notice was last tapped. The default of -9 makes any real id
        // count as unseen. Example: saved 4, server sends 5, so the line shows; tapping saves 5
        // and later loads leave it hidden. Until it is tapped, the notice shows again on every
        // load.
        App.action.getNoticeStatus(getActivity(), new CallbackHandlerSample(getActivity()) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) throws JSONException {
                switch (statusCode) {
                    case 3:
                        // 是否notice是否曾经已经显示过
                        int notice_id_local = App.noticePreferences.getInt("notice_id", -9);
                        final int notice_id = response.getInt("notice_id");
                        // 不相等，说明没有显示过，可以显示
                        if (notice_id != notice_id_local) {
                            upholder_tips.setVisibility(View.VISIBLE);
                            upholder_tips.setText("通知：" + response.getString("notice_content"));
                            upholder_tips.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 保存最新notice_id
                                    App.noticePrefEditor.putInt("notice_id", notice_id).commit();
                                    upholder_tips.setVisibility(View.GONE);
                                    // 前往消息详情
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "消息详情");
                                    bundle.putString("url", Config.base_url + "/toNoticeDetail.do?notice_id="
                                            + notice_id);
                                    IntentUtil.goToActivity(getActivity(), CommonWebView.class, bundle);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /** 重新加载通知、轮播图和商品列表 */
    @Override
    protected void lazyLoad() {
        // Skipped during onCreateView's first pass, which has already made these same requests.
        if (!isFirstInit) {
            getNoticeStatus();
            HomeSlideShowFragment.updateHandler.sendEmptyMessage(1);
            // Refetches as many rows as are shown, in one page-1 request; 18 rows after two
            // load-mores gives a page size of 18. Past 200 rows it falls back to page_size, so
            // only the first 6 come back, and the reply replaces all of datalist with them.
            int page_size_temp = datalist.size();
            if (page_size_temp > 200) {
                page_size_temp = page_size;
            }
            getDatalist(DATA_RESTORE, page_size_temp);

        }
    }

    /**
     * Starts the winners ticker. It flips every 3.5 seconds between text rows, one per winner. It
     * shows cached notify_list rows first, then rebuilds them from a 20-item award request that
     * notify_handler repeats every 300000 ms, which is five minutes.
     */
    private void win_notify() {
        win_notify.setInAnimation(getActivity(), R.anim.right_in);
        win_notify.setOutAnimation(getActivity(), R.anim.right_out);
        // 开始轮播
        win_notify.setFlipInterval(3500);
        win_notify.startFlipping();
        Logger.e("--------------------------win_notify");
        // 先得到缓存，如果有的话，则更改
        JSONObject jsonObject = null;
        try {
            jsonObject = App.cache.getAsJSONObject("notify_list");
        } catch (Exception e) {
        }
        if (jsonObject != null) {
            // Old rows are cleared only when a cache entry exists; otherwise the ticker keeps
            // whatever the layout holds until the first reply.
            win_notify.removeAllViews();

            List<Map<String, Object>> list = null;
            try {
                list = GsonUtils.getListMapfromJson(jsonObject.get("list"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < list.size(); i++) {
                final Map<String, Object> map = list.get(i);
                TextView tv = new TextView(getActivity());
                // Html.fromHtml colours the nickname and the goods part. The three map values are
                // joined in as text, so a missing one appears as null.
                tv.setText(Html.fromHtml("恭喜<font color=\"#FD7B3B\">" + map.get("nickName") + "</font>获得<font color=\"#494949\">(第" + map.get("par_termNum") + "期)" + map.get("goods_name") + "</font>"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.4f);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END); // 设置尾部超出时处理
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Tapping a winner row opens GoodsActivity with that row's par_id.
                        bundle.putString("par_id", map.get("par_id") + "");
                        gotoActivityWithParam(GoodsActivity.class, bundle);
                    }
                });
                win_notify.addView(tv);
            }
        }

        // Any message starts the request; msg.what is not read.
        notify_handler = new Handler() {
            public void handleMessage(Message msg) {
                Map<String, Object> map = new HashMap<>();
                map.put("num", 20);
                App.action.getAwardList(map, new CallbackHandlerSample(getActivity()) {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) throws JSONException {
                        switch (statusCode) {
                            case 1:
                                try {
                                    if (App.cache != null) {
                                        // The reply is cached before the rows are rebuilt, so the
                                        // next win_notify call shows it from cache even if
                                        // building the rows then throws.
                                        App.cache.put("notify_list", response);
                                    }
                                    win_notify.removeAllViews();
                                    List<Map<String, Object>> list = GsonUtils.getListMapfromJson(response.get("list"));
                                    for (int i = 0; i < list.size(); i++) {
                                        final Map<String, Object> map = list.get(i);
                                        TextView tv = new TextView(getActivity());
                                        tv.setText(Html.fromHtml("恭喜<font color=\"#FD7B3B\">" + map.get("nickName")
                                                + "</font>获得<font color=\"#494949\">(第" + map.get("par_termNum") + "期)"
                                                + map.get("goods_name") + "</font>"));
                                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.4f);
                                        tv.setSingleLine();
                                        tv.setEllipsize(TextUtils.TruncateAt.END); // 设置尾部超出时处理
                                        tv.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("par_id", map.get("par_id") + "");
                                                gotoActivityWithParam(GoodsActivity.class, bundle);
                                            }
                                        });
                                        win_notify.addView(tv);
                                    }
                                    // Rescheduled only after the list has been rebuilt, so a parse
                                    // exception ends the polling loop; a reply after the view is
                                    // gone ends it too.
                                    if (getView() != null) {
                                        notify_handler.sendEmptyMessageDelayed(1, 300000);
                                    }
                                } catch (Exception e) {
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };
        // The first request runs at once, not after the five-minute delay.
        notify_handler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroyView() {
        // notify_handler is assigned by win_notify during onCreateView, so it exists whenever this
        // view was created.
        super.onDestroyView();
        // Removes the pending 5-minute poll so it does not fire after the view is gone. A request
        // already in flight can still return after this, but schedules no other.
        notify_handler.removeMessages(1);
    }

    /**
     * Clears the grid and paging before a sort tab loads, and returns all four tab labels and the
     * ordering icon to their defaults; the calling tab then colours itself red.
     */
    private void resetListView() {
        current_page = 1;
        hotCate.setTextColor(getResources().getColor(R.color.text_default_color));
        newCate.setTextColor(getResources().getColor(R.color.text_default_color));
        scheduleCateText.setTextColor(getResources().getColor(R.color.text_default_color));
        req_man_text.setTextColor(getResources().getColor(R.color.text_default_color));
        reqManCateType.setImageResource(R.drawable.schedule_ob);
        datalist.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // 商品分类
            case R.id.btn_category:
                gotoActivity(CategoryActivity.class);
                break;
            case R.id.btn_order_share:
                ((MainActivity) getActivity()).getViewPager().setCurrentItem(2, false);
                break;
            // 去奖品展示
            case R.id.btn_award:
                gotoActivity(ShareManActivity.class);
                break;
            // 去充值
            case R.id.btn_recharge:
                gotoActivity(RechargeActivity.class);
                break;
            // 去常见问题
            case R.id.btn_QA:
                Bundle qabundle = new Bundle();
                qabundle.putString("title", "常见问题");
                qabundle.putString("url", "http://m.shop.example/page/qa/index.html");
                gotoActivityWithParam(CommonWebView.class, qabundle);
                break;
            // 去QQ
            case R.id.btn_qq:
                gotoActivity(ContactActivity.class);
                break;
            // 全部商品
            case R.id.ngood_more:
                Bundle bundle = new Bundle();
                // Passes cate_type 102 unchanged to GoodsAllListActivity.
                bundle.putInt("cate_type", 102);
                IntentUtil.goToActivity(getActivity(), GoodsAllListActivity.class, bundle);
                break;
            // 进入商品搜索页面
            case R.id.search_btn:
                gotoActivity(SearchActivity.class);
                break;
            // 热门
            case R.id.hotCate:
                goods_sort = 1; // 1代表按热门来显示
                resetListView();
                // The dialog is closed by cancelLoadDialog in getDatalist's onFinish, after either
                // success or failure.
                showLoadDialog("请稍候", true);
                // DATA_INIT also shows this sort's cached list first, until the reply comes in.
                getDatalist(DATA_INIT, page_size);
                hotCate.setTextColor(getResources().getColor(R.color.button_red));
                break;
            // 即将揭晓
            case R.id.scheduleCate:
                goods_sort = 4;
                resetListView();
                showLoadDialog("请稍候", true);
                getDatalist(DATA_INIT, page_size);
                scheduleCateText.setTextColor(getResources().getColor(R.color.button_red));
                break;
            // 最新
            case R.id.newCate:
                goods_sort = 2;
                resetListView();
                showLoadDialog("请稍候", true);
                getDatalist(DATA_INIT, page_size);
                newCate.setTextColor(getResources().getColor(R.color.button_red));
                break;
            // 总需人次
            case R.id.reqMan:
                resetListView();
                // resetListView runs first because it restores the neutral schedule_ob icon, which
                // this branch then replaces. isASC starts true, so the first tap loads sort 6 with
                // schedule_asc and the second loads sort 5 with schedule_desc.
                if (isASC) {
                    goods_sort = 6;
                    reqManCateType.setImageResource(R.drawable.schedule_asc);
                    isASC = false;
                } else {
                    goods_sort = 5;
                    reqManCateType.setImageResource(R.drawable.schedule_desc);
                    isASC = true;
                }
                showLoadDialog("请稍候", true);
                getDatalist(DATA_INIT, page_size);
                req_man_text.setTextColor(getResources().getColor(R.color.button_red));
                break;
            default:
                break;
        }
    }

    @Override
    protected void toRefresh() {
        HomeSlideShowFragment.updateHandler.sendEmptyMessage(1);
        setNewGoods();
        // Refresh also reloads the slideshow and the new-goods strip; current_page is reset when
        // its reply replaces the list.
        getDatalist(DATA_REFRESH, page_size);
    }

    @Override
    protected void toLoadMore() {
        // Appends the next page of page_size rows for the current goods_sort.
        getDatalist(DATA_LOADMORE, page_size);
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        // Lays out two goods cards per row.
        return new GridLayoutManager(getActivity(), 2);
    }

    /**
     * Views of the new-goods strip, found in initView and filled by setNewGoods.
     */
    private TextView ngoods_txt1;
    private TextView ngoods_txt2;
    private TextView ngoods_txt3;
    private ImageView ngoods_img3;
    private ImageView ngoods_img2;
    private ImageView ngoods_img1;
    private LinearLayout ngoods1;
    private LinearLayout ngoods2;
    private LinearLayout ngoods3;
    private ImageView search_btn;
    private LinearLayout ngoods_view;
    private RelativeLayout ngood_more;
    /**
     * Static and reassigned by each initData, so a message sent here reaches the most recently
     * created HomeFragment.
     */
    public static Handler UIHandler;
}
