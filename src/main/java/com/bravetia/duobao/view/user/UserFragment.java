/*
 * Shows the user page: a logged-out or logged-in header built from values in App.userPreferences,
 * and a grid of entries that open other screens. onCreateView inflates the layout, binds the
 * views, installs the static UIHandler and wires the click listeners. onResume redraws the header
 * and, when App.isLogined, asks for user info and redraws again once that succeeds. Each time the
 * fragment becomes visible, it fetches the notice list and shows a new-notice marker if the count
 * differs from the one saved in App.noticePreferences. Opening the message list saves that count
 * and hides the marker.
 */
package com.bravetia.duobao.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.interfaces.ActionBarClickListener;
import com.bravetia.duobao.utils.DisplayUtil;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.OSUtil;
import com.bravetia.duobao.view.account.LoginActivity;
import com.bravetia.duobao.view.account.RechargeActivity;
import com.bravetia.duobao.view.account.RechargeRecordActivity;
import com.bravetia.duobao.view.base.BaseFragment;
import com.bravetia.duobao.view.user.buyrecord.MyBuyRecordActivity;
import com.bravetia.duobao.view.user.redpacket.MyPacketActivity;
import com.bravetia.duobao.view.user.userinfo.UserInfoActivity;
import com.bravetia.duobao.widget.CommonActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener,ActionBarClickListener{

    /**
     * Static and reassigned on every view creation, so it always refers to the handler of the most
     * recently created instance; null before the first view and after its view is destroyed.
     */
    public static Handler UIHandler;
    /**
     * Root of the inflated layout; every lookup in initView goes through it, so initView must run
     * after inflation.
     */
    private View user_view;
    private CommonActionBar action_bar;
    private Button toLR;
    private ImageView user_head_icon;
    private TextView nickName;
    private TextView new_notice_tips;
    private LinearLayout nologin_view;
    private LinearLayout logined_view;
    private TextView user_wealth;
    private Button user_recharge_btn;
    private LinearLayout my_packet_btn;
    private LinearLayout my_buy_btn;
    private LinearLayout my_win_btn;
    private LinearLayout my_share_btn;
    private LinearLayout my_addr_btn;
    private LinearLayout my_recharge_record_btn;
    private LinearLayout my_star_btn;
    private LinearLayout about_btn;
    private FrameLayout user_info_view;
    private LinearLayout user_info_view_parent;
    /**
     * Size of the notice list from the last successful fetch; null until then, and leftBtnClick
     * saves it only once it is set.
     */
    private Integer notice_count;
    /**
     * Mirrors getUserVisibleHint as of the last setUserVisibleHint call.
     */
    protected boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        user_view=inflater.inflate(R.layout.frament_user,container,false);
        // initView must come before initEvent, which sets listeners on the fields initView binds.
        initView();
        initData();
        initEvent();
        return user_view;
    }

    /**
     * Counts the entries under "notice" in a key 1 response and compares that count with the saved
     * one. The default of -9 makes any fetched count, even 0, differ on first use, so the marker
     * appears. This method can only show the marker; leftBtnClick hides it.
     */
    private void getNoticeList() {
        action.getNoticeList(getActivity(), new CallbackHandlerSample(getActivity()){
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                switch (key){
                    case 1:
                        List<Map<String,Object>> notice_list=new ArrayList<Map<String, Object>>();
                        notice_list.addAll(GsonUtils.getListMapfromJson(response.get("notice")));
                        notice_count=notice_list.size();
                        // Example: 3 fetched and 3 saved leaves the marker as it is; 4 fetched and
                        // 3 saved shows it.
                        Integer notice_count_local=App.noticePreferences.getInt("notice_count",-9);
                        // Integer.equals compares values, so boxed counts outside the
                        // small-integer cache still match.
                        if (!notice_count.equals(notice_count_local)){
                            new_notice_tips.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    private void initEvent() {
        // The login button starts LoginActivity directly rather than going through onClick and
        // checkLoginState.
        toLR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),LoginActivity.class);
                getActivity().startActivity(intent);
            }
        });
        user_recharge_btn.setOnClickListener(this);
        my_packet_btn.setOnClickListener(this);
        my_buy_btn.setOnClickListener(this);
        my_win_btn.setOnClickListener(this);
        my_share_btn.setOnClickListener(this);
        my_addr_btn.setOnClickListener(this);
        my_recharge_record_btn.setOnClickListener(this);
        my_star_btn.setOnClickListener(this);
        about_btn.setOnClickListener(this);
        user_head_icon.setOnClickListener(this);
        // The action bar's left and right buttons call leftBtnClick and rightBtnClick below.
        action_bar.setOnActionBarClickListener(this);
    }

    private void initView() {
        new_notice_tips = (TextView) user_view.findViewById(R.id.new_notice_tips);
        action_bar = (CommonActionBar) user_view.findViewById(R.id.action_bar);
        toLR = (Button) user_view.findViewById(R.id.toLR);
        user_head_icon = (ImageView) user_view.findViewById(R.id.user_head_icon);
        nickName = (TextView) user_view.findViewById(R.id.nickName);
        user_wealth = (TextView) user_view.findViewById(R.id.user_wealth);
        nologin_view = (LinearLayout) user_view.findViewById(R.id.nologin_view);
        logined_view = (LinearLayout) user_view.findViewById(R.id.logined_view);
        user_recharge_btn = (Button) user_view.findViewById(R.id.user_recharge_btn);
        my_packet_btn = (LinearLayout) user_view.findViewById(R.id.my_packet_btn);
        my_buy_btn = (LinearLayout) user_view.findViewById(R.id.my_buy_btn);
        my_win_btn = (LinearLayout) user_view.findViewById(R.id.my_win_btn);
        my_share_btn = (LinearLayout) user_view.findViewById(R.id.my_share_btn);
        my_addr_btn = (LinearLayout) user_view.findViewById(R.id.my_addr_btn);
        my_recharge_record_btn = (LinearLayout) user_view.findViewById(R.id.my_recharge_record_btn);
        my_star_btn = (LinearLayout) user_view.findViewById(R.id.my_star_btn);
        about_btn = (LinearLayout) user_view.findViewById(R.id.about_btn);
        user_info_view= (FrameLayout) user_view.findViewById(R.id.user_info_view);
        user_info_view_parent= (LinearLayout) user_view.findViewById(R.id.user_info_view_parent);
        // setSteep resizes user_info_view_parent and moves user_info_view, so it must follow their
        // lookups.
        setSteep();
    }

    private void initData() {
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread inside onCreateView.
        UIHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int what=msg.what;
            }
        };

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The handler is an inner class of this fragment: left in the static field, it would keep
        // the fragment and its views reachable.
        UIHandler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this fragment, so the header picks up preference changes made on
        // other screens, such as after login.
        updateUserInfo();
    }

    /**
     * Chooses the logged-in look only when all three preference values are non-null, and the
     * logged-out look otherwise. App.isLogined is not consulted here.
     */
    private void setUserView() {
        String head_icon = App.userPreferences.getString("head_icon", null);
        String nick_name = App.userPreferences.getString("nick_name", null);
        String userwealth = App.userPreferences.getString("user_wealth", null);
        if (head_icon != null && nick_name != null && userwealth!=null) {
            nologin_view.setVisibility(View.GONE);
            logined_view.setVisibility(View.VISIBLE);
            GlideUtil.loadCornerImg(head_icon, this, user_head_icon, 100);
            nickName.setText(nick_name);
            user_wealth.setText(userwealth);
        } else {
            nologin_view.setVisibility(View.VISIBLE);
            logined_view.setVisibility(View.GONE);
        }
    }

    /**
     * Draws at once from the stored preferences, then, only when logged in, redraws once the
     * user-info request succeeds. The callback ignores the response data and reads the preferences
     * again.
     */
    private void updateUserInfo() {
        setUserView();
        if (App.isLogined){
            App.action.getUserInfo(getActivity(), new CallbackHandlerSample(getActivity()){
                @Override
                public void onSuccess(int key, JSONObject data)throws JSONException {
                    setUserView();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // About is the only entry that opens without a login.
        if (v.getId()==R.id.about_btn){
            gotoActivity(AboutActivity.class);
        }else {
            // When logged out, checkLoginState has already opened the login screen and returns
            // false, so none of the cases run.
            if (checkLoginState()) {
                switch (v.getId()) {
                    case R.id.user_head_icon:
                        gotoActivity(UserInfoActivity.class);
                        break;
                    case R.id.user_recharge_btn:
                        gotoActivity(RechargeActivity.class);
                        break;
                    case R.id.my_buy_btn:
                        gotoActivity(MyBuyRecordActivity.class);
                        break;
                    case R.id.my_win_btn:
                        gotoActivity(MyWinRecordActivity.class);
                        break;
                    case R.id.my_share_btn:
                        gotoActivity(MyOrderShareActivity.class);
                        break;
                    case R.id.my_packet_btn:
                        gotoActivity(MyPacketActivity.class);
                        break;
                    case R.id.my_addr_btn:
                        gotoActivity(AddressListActivity.class);
                        break;
                    case R.id.my_recharge_record_btn:
                        gotoActivity(RechargeRecordActivity.class);
                        break;
                    case R.id.my_star_btn:
                        gotoActivity(FavoritesActivity.class);
                        break;
                }
            }
        }
    }

    /**
     * Opens LoginActivity as a side effect when not logged in, then reports the login state.
     */
    private boolean checkLoginState() {
        if (!App.isLogined){
            gotoActivity(LoginActivity.class);
        }
        return App.isLogined;
    }

    @Override
    public void leftBtnClick() {
        // Saving the fetched count marks these notices as seen, so getNoticeList shows the marker
        // again only when a later count differs.
        if (notice_count != null) {
            // commit writes synchronously, so the count is stored before the next activity starts.
            App.noticePrefEditor.putInt("notice_count", notice_count).commit();
        }
        gotoActivity(MessageListActivity.class);
        // The marker stays hidden until a later fetch finds a count different from the one just
        // saved.
        new_notice_tips.setVisibility(View.GONE);
    }

    @Override
    public void rightBtnClick() {
        gotoActivity(SettingActivity.class);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers call this on every page change, in both directions, so onVisible can run many
        // times.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }
    /**
     * 可见
     */
    protected void onVisible(){
        // The lazy load runs on every show, not only the first, so notices are fetched again each
        // time.
        lazyLoad();
    }
    /**
     * 不可见
     */
    protected void onInvisible(){

    }
    /**
     * 延迟加载
     */
    protected void lazyLoad(){
        // Shown before the pager has attached it: onCreateView sets the header, and the notices
        // load when it is shown next.
        if (getActivity() == null) return;
        getNoticeList();
        // setSteep sets fixed sizes, so running it again here gives the same layout as in
        // initView.
        setSteep();
    }
    private void setSteep() {
        // Only on API level 19 (KitKat) or above, without a navigation bar: makes the header
        // 240dp tall and moves its content down 20dp.
        if (OSUtil.isMoreThanV19()&&!OSUtil.checkDeviceHasNavigationBar(getActivity())) {
            // A new LayoutParams replaces whatever width, height and margins the layout file gave
            // this view; dip2px converts 240dp to pixels for the screen density.
            user_info_view_parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 240)));
            user_info_view.setY(DisplayUtil.dip2px(getActivity(), 20));
        }
    }


}
