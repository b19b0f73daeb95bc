/*
 * Shows one won prize, identified by the par_id intent extra, and walks the winner through its
 * delivery timeline. initPage fetches the record and, based on award_state, fills the goods,
 * address, logistics and timeline views and wires the buttons for that stage. A pull-down refresh,
 * onResume and each successful confirm call initPage again, so the screen is always rebuilt from a
 * fresh response. Address picking goes out to AddressSelectActivity and comes back through
 * onActivityResult, which shares addr_id, is_exchange and is_select_addr_lock with the next
 * initPage so a picked address is not overwritten by the default. Card-type orders are detected
 * separately by checkIsKm, which turns the logistics lines into copyable card details.
 */
package com.bravetia.duobao.view.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.interfaces.impl.PullDownElasticImp;
import com.bravetia.duobao.utils.AlertDialogUtil;
import com.bravetia.duobao.utils.ClipboardUtil;
import com.bravetia.duobao.utils.DialogUtil;
import com.bravetia.duobao.utils.DisplayUtil;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.Logger;
import com.bravetia.duobao.utils.QQUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.base.BaseActivity;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.widget.PullDownScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖记录详情页面
 */
public class MyWinRecordDetailActivity extends BaseActivity implements View.OnClickListener, PullDownScrollView.RefreshListener {

    /**
     * Record id sent with every request and share bundle; it stays 0 if the launching intent has
     * no par_id extra.
     */
    private int par_id;
    /**
     * Boxed value from the response; 1 selects physical-address handling and 2 selects the
     * virtual, phone-based handling, both in initPage and in onActivityResult.
     */
    private Integer goods_type;
    private Dialog loading;
    private ImageView pic_url_view;
    private TextView goods_name;
    private TextView lcode_num;
    private TextView parCount;
    private Button confirm_btn;
    private TextView name_phone;
    private TextView addr;
    private LinearLayout address_info;
    private LinearLayout goods_info;
    private Button addr_confirm;
    private Button add_addr;
    private Button addr_select;
    /**
     * -9 means no address has been picked yet; the confirm dialog then takes the id from the
     * default address in the response, e.g. a default addr_id of 15 is sent as 15, while a picked
     * id of 22 is sent as 22.
     */
    private int addr_id = -9;
    /**
     * Assigned together with addr_id in each place it changes, so the onResume check compares two
     * values that move as a pair.
     */
    private int addr_id_old = -9;
    private String confirm_tips;
    //實物訂單
    private TextView tc_name;
    private TextView tran_number;
    private Button share_btn;
    //物品狀態
    private int award_state;
    private LinearLayout wl_detail;
    private LinearLayout wl_info;
    private RelativeLayout confirm_info;
    private RelativeLayout done_info;
    private TextView wl_label;
    private TextView confirm_label;
    private TextView done_label;
    private ImageView confirm_state;
    private ImageView done_state;
    private LinearLayout addr_btn;
    private TextView addr_label;
    private TextView addr_tips;
    private PullDownScrollView refleshView = null;
    /**
     * Pool for addr_tips; initView picks one entry at random.
     */
    private String[] tips = new String[]{"晒单成功后最高可获得10个夺宝币！"};
    private Button show_km;
    private TextView join_qqq;
    private ImageView is_exchangev;
    /**
     * 1 means the confirm button requests an exchange for coins instead of confirming a delivery
     * address; it starts at 2 and is replaced by the default address or by the picker's result.
     */
    private int is_exchange = 2;
    private boolean is_init_lock = false;
    /**
     * Set once an address comes back from the picker; from then on reloads keep the picked address
     * on screen instead of the default one.
     */
    private boolean is_select_addr_lock = false;

    //顯示庫米
    private boolean is_km_type = false;
    /**
     * Card number and card password from checkIsKm; the tc_name and tran_number clicks copy them
     * only after is_km_type is set.
     */
    private  String ka_hao = null;
    private  String ka_mi = null;

    /**
     * Sets the entry animation before super.onCreate, builds the views, registers pull-down
     * refresh, then starts the first detail load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.overridePendingTransition(R.anim.zoom_enter, 0);
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_my_win_record_detail);

        //初始化控件属性
        initView();
        //初始化数据
        initData();
        //初始化事件
        initEvent();

        // initEvent runs after initView because it would throw on null views.
        findViewById(R.id.base_parent).setBackgroundColor(Color.WHITE);
        initPullDownReflesh();
        // Read before initPage because the request body carries it.
        par_id = getIntent().getIntExtra("par_id", 0);
        // Created before initPage, whose callbacks hide it. onResume and the confirm flow call
        // show() on it, so it must exist before the first resume.
        loading = DialogUtil.createLoadingDialog(this,"请稍候",true);
        initPage();
    }

    /**
     * Reloads the record each time the page comes back to the front, e.g. after the picker, the
     * add-address pages or the share page, showing the loading dialog until the callback's
     * onFinish hides it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (addr_id == addr_id_old){
            loading.show();
            initPage();
        }
    }

    /**
     * Cancels the shared loading dialog; initPage's onFinish and the address confirm flow both
     * call it once their request ends.
     */
    @Override
    public  void hideLoadDialog(){
        if (loading != null){
            loading.cancel();
        }
    }

    /**
     * Requests the win detail for par_id and rebuilds the page from it; the handler reads several
     * required keys, so a response missing one stops the rest of that handler's updates.
     */
    private void initPage(){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("par_id",par_id);
        action.getWinDetail(map,this,new CallbackHandlerSample(this){

            @Override
            public void onSuccess(int key, final JSONObject response) throws JSONException {
                // Only key 1 updates views; other keys leave the page as it was, but onFinish
                // still ends the refresh and hides the dialog.
                switch (key){
                    case 1:
                        //初始化数据
                        award_state = response.getInt("award_state");
                        goods_type = response.getInt("goods_type");

                        // Title joins the period number and the goods name, e.g. term 12 and name
                        // X give "(12期)X".
                        GlideUtil.loadImg(response.getString("pic_url"), MyWinRecordDetailActivity.this,pic_url_view);
                        goods_name.setText("(" + response.getString("par_termNum") + "期)" + response.getString("goods_name"));
                        lcode_num.setText(response.getString("lcode_num"));
                        parCount.setText(response.getString("parCount") + "人次");
                        String award_time =  response.getString("award_time");
                        // The four timeline times are looked up by id on each load rather than
                        // being kept as fields.
                        TextView award_timev = (TextView)findViewById(R.id.award_time);
                        award_timev.setText(award_time);

                        String confirm_time =  response.getString("confirm_time");
                        TextView confirm_timev = (TextView)findViewById(R.id.confirm_time);
                        confirm_timev.setText(confirm_time);

                        String send_time =  response.getString("send_time");
                        TextView send_timev = (TextView)findViewById(R.id.send_time);
                        send_timev.setText(send_time);

                        String receive_time =  response.getString("receive_time");
                        TextView receive_timev = (TextView)findViewById(R.id.receive_time);
                        receive_timev.setText(receive_time);

                        // Cases deliberately fall through: state 4 runs the share setup, then the
                        // state 3 logistics and receipt setup, then the state 2 address display;
                        // state 3 starts at the logistics part and state 2 at the address part.
                        // State 1 breaks straight out to the address-choosing block below, and any
                        // other state returns without it.
                        switch (award_state){
                            case 1:
                                break;
                            case 4:
                                showDone();
                                confirm_btn.setVisibility(View.GONE);
                                confirm_state.setVisibility(View.VISIBLE);
                                // An is_share value of 2 offers the share button; any other value
                                // shows the finished mark instead.
                                if (response.getInt("is_share") == 2){

                                    share_btn.setVisibility(View.VISIBLE);
                                }
                                else {
                                    share_btn.setVisibility(View.GONE);
                                    done_state.setVisibility(View.VISIBLE);
                                }
                                // The final response is captured so the share page gets this
                                // record's name, count, lucky code and completion time; a missing
                                // key is only printed and the page is not opened.
                                share_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("par_id", par_id);
                                        try {
                                            bundle.putString("goods_name", response.getString("goods_name"));
                                            bundle.putString("parCount", response.getString("parCount"));
                                            bundle.putString("lcode_num", response.getString("lcode_num"));
                                            bundle.putString("complete_time", response.getString("complete_time"));
                                            gotoActivity(ToShareOrderActivity.class,bundle);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            // Reached for states 3 and 4; the receipt button is made visible only
                            // for 3, while state 4 already hid it above.
                            case 3:
                                // Runs as a separate request, so its card details may replace the
                                // logistics text set just below once it answers.
                                checkIsKm();
                                if( award_state == 3){
                                    confirm_btn.setVisibility(View.VISIBLE);
                                }
                                // Plain label without the waiting-for-shipment note, and no
                                // address buttons once goods have shipped.
                                addr_label.setText(Html.fromHtml("收货地址"));
                                addr_btn.setVisibility(View.GONE);
                                showConfirm();
                                JSONObject tran = response.getJSONObject("tran");
                                tc_name.setText( "物流公司："+tran.getString("tc_name"));
                                tran_number.setText( "物流单号："+tran.getString("tran_number"));
                                // Confirming receipt posts par_id and, on key 1, reloads the page
                                // so it redraws at the next stage; no loading dialog is shown for
                                // this request.
                                confirm_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDialogUtil.showAlertDialog(MyWinRecordDetailActivity.this, "确定收到货了么?", "", new AlertDialogUtil.alertDialogClickListener() {
                                            @Override
                                            public void confirm() {
                                                Map<String,Object> map = new HashMap<String, Object>();
                                                map.put("par_id",par_id);
                                                action.confirmRecieve(map,new CallbackHandlerSample(MyWinRecordDetailActivity.this){
                                                    @Override
                                                    public void onSuccess(int key, JSONObject response) throws JSONException {
                                                        switch (key){
                                                            case 1:
                                                                initPage();
                                                                break;
                                                        }
                                                    }
                                                    @Override
                                                    public void onFinish() {
                                                        super.onFinish();
                                                    }
                                                });
                                            }
                                            @Override
                                            public void cancel() {
                                            }
                                        });
                                    }
                                });
                            // Reached for states 2, 3 and 4; fills the confirmed address from the
                            // record's own address object, not from the default address.
                            case 2:
                                JSONObject address = response.getJSONObject("address");
                                Integer isExchange = address.getInt("is_exchange");
                                Integer addr_type = response.getInt("addr_type");
                                if (award_state == 2){
                                    addr_label.setText(Html.fromHtml("收货地址(<font color=\"#0ABA12\">等待发货</font>)"));
                                    addr_btn.setVisibility(View.GONE);
                                }

                                // The exchange mark is shown only when the confirmed address was
                                // an exchange request.
                                if (isExchange == 1){
                                    is_exchangev.setVisibility(View.VISIBLE);
                                }
                                else {
                                    is_exchangev.setVisibility(View.GONE);
                                }
                                // addr_type 1 shows name, phone and the joined province, city,
                                // district and detail; any other type shows the account display id
                                // and the phone with a carrier label chosen by addr_operator 1, 2
                                // or 3. Other operator values leave addr unchanged.
                                if (addr_type == 1){
                                    name_phone.setText(address.getString("addr_name")+"  "+address.getString("addr_celphone"));
                                    addr.setText(""+address.get("pro_name")+address.get("city_name")+address.get("dis_name")+" "+address.get("addr_detail"));
                                }
                                else {
                                    if (award_state == 2){
                                    }
                                    Integer addr_operator = address.getInt("addr_operator");
                                    name_phone.setText("夺宝ID："+address.getString("display_id"));
                                    if (addr_operator == 1) {
                                        addr.setText("手机号："+address.getString("addr_celphone")+"(电信)");
                                    }
                                    if (addr_operator == 2) {
                                        addr.setText("手机号："+address.getString("addr_celphone")+"(联通)");
                                    }
                                    if (addr_operator == 3) {
                                        addr.setText("手机号："+address.getString("addr_celphone")+"(移动)");
                                    }
                                }
                                break;
                            default:
                                return;
                        }
                        // Only state 1 gets here, because every other path either breaks inside
                        // the fallthrough chain or returns; the default address comes from
                        // default_address for physical goods and default_address_virtual for
                        // virtual goods.
                        if (award_state == 1) {

                            JSONObject jo =null;
                            if (goods_type == 1){
                                jo = response.getJSONObject("default_address");
                            }
                            else if (goods_type == 2){
                                jo = response.getJSONObject("default_address_virtual");
                            }
                            // A key of 3 in the default address object leads to the add-address
                            // prompt; the break leaves the outer switch, so the select and confirm
                            // buttons are not wired in that case.
                            if (jo.getInt("key") == 3){
                                name_phone.setText("选择收货地址");
                                addr.setText("");
                                addr_btn.setVisibility(View.GONE);
                                add_addr.setVisibility(View.VISIBLE);
                                add_addr.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (goods_type == 1){
                                            gotoActivity(AddressLocalAddActivity.class);
                                        }
                                        else {
                                            gotoActivity(AddressVirtualAddActivity.class);
                                        }
                                    }
                                });
                                break;
                            }
                            // A usable default exists, so the select and confirm buttons replace
                            // the add button.
                            addr_btn.setVisibility(View.VISIBLE);
                            add_addr.setVisibility(View.GONE);
                            // A picked address keeps the exchange flag and button text that
                            // onActivityResult set for it.
                            if (!is_select_addr_lock) {
                                is_exchange = jo.getInt("is_exchange");
                                if (is_exchange == 1){
                                    addr_confirm.setText("确定兑换");
                                }
                                else {
                                    addr_confirm.setText("确定地址");
                                }
                            }
                            if (!is_select_addr_lock) {
                                if (goods_type == 1) {
                                    name_phone.setText(jo.getString("addr_name") + "  " + jo.getString("addr_celphone"));
                                    addr.setText("" + jo.get("pro_name") + jo.get("city_name") + jo.get("dis_name") + " " + jo.get("addr_detail"));
                                }
                                else if (goods_type == 2){
                                    // For virtual goods the exchange flag is read a second time
                                    // here; it matches the value read just above.
                                    is_exchange = jo.getInt("is_exchange");
                                    Integer addr_operator = jo.getInt("addr_operator");
                                    name_phone.setText("夺宝ID："+jo.getString("display_id"));
                                    if (addr_operator == 1) {
                                        addr.setText("手机号："+jo.getString("addr_celphone")+"(电信)");
                                    }
                                    if (addr_operator == 2) {
                                        addr.setText("手机号："+jo.getString("addr_celphone")+"(联通)");
                                    }
                                    if (addr_operator == 3) {
                                        addr.setText("手机号："+jo.getString("addr_celphone")+"(移动)");
                                    }
                                }
                            }
                            // Captured so the confirm listener can still reach the default address
                            // id after this callback returns.
                            final JSONObject finalAddress = jo;
                            addr_select.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyWinRecordDetailActivity.this,AddressSelectActivity.class);
                                    // The picker gets goods_type so it lists the matching kind of
                                    // address; its answer arrives in onActivityResult.
                                    intent.putExtra("goods_type",goods_type);
                                    startActivityForResult(intent,1);
                                }
                            });
                            addr_confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog text follows is_exchange as it stands at click
                                    // time, so a pick made after this listener was set is still
                                    // reflected.
                                    confirm_tips = "是否确定收货地址？";
                                    if (is_exchange == 1){
                                        confirm_tips = "是否确定申请兑换夺宝币？";
                                    }
                                    AlertDialogUtil.showAlertDialog(MyWinRecordDetailActivity.this, confirm_tips, "点击确定后将无法再更改", new AlertDialogUtil.alertDialogClickListener() {
                                        @Override
                                        public void confirm() {

                                            Map<String,Object> map = new HashMap<String, Object>();
                                            map.put("par_id",par_id);
                                            try {
                                                // Falls back to the default address only while no
                                                // address has been picked; after this, addr_id keeps
                                                // that id for later confirms.
                                                if (addr_id == -9) {
                                                    addr_id = finalAddress.getInt("addr_id");
                                                    addr_id_old = addr_id;
                                                }
                                                map.put("addr_id",addr_id);
                                                // The dialog shown here is hidden in onFinish
                                                // whether or not the request succeeds; on key 1 the
                                                // page is reloaded into its next stage, on any other
                                                // key a toast asks the user to retry.
                                                loading.show();
                                                action.confirmAddr(map,MyWinRecordDetailActivity.this,new CallbackHandlerSample(MyWinRecordDetailActivity.this){
                                                    @Override
                                                    public void onSuccess(int key, JSONObject response) throws JSONException {
                                                        switch (key){
                                                            case 1:
                                                                Logger.e("收货地址已确定");
                                                                initPage();
                                                                break;
                                                            default:
                                                                MyWinRecordDetailActivity.this.showToast("确认地址失败，请重试");
                                                                break;
                                                        }
                                                    }
                                                    @Override
                                                    public void onFinish() {
                                                        super.onFinish();
                                                        hideLoadDialog();
                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        @Override
                                        public void cancel() {
                                        }
                                    });
                                }
                            });
                        }
                        break;
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if (refleshView != null) {
                    refleshView.finishRefresh("");
                }
                MyWinRecordDetailActivity.this.hideLoadDialog();
            }
        });
    }

    //是否是庫米订单
    private void checkIsKm(){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("par_id",par_id);
        App.action.checkIsKm(this,map,new CallbackHandlerSample(this){
            @Override
            public void onSuccess(int key, JSONObject response) throws JSONException {
                if (key == 1){
                    is_km_type = true;
                    ka_hao = response.getString("ka_hao");
                    ka_mi = response.getString("ka_mi");
                    tc_name.setY(DisplayUtil.dip2px(MyWinRecordDetailActivity.this,6f));
                    tc_name.setText(Html.fromHtml("卡号:" + ka_hao+"(<font color=\"#5C9DFA\">复制</font>)"+"<br>"));
                    tran_number.setText(Html.fromHtml("卡密:" + ka_mi+"(<font color=\"#5C9DFA\">复制</font>)"));
                    show_km.setVisibility(View.VISIBLE);
                    wl_detail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * The activity itself is the refresh listener, so each pull calls onRefresh.
     */
    private void initPullDownReflesh() {
        PullDownScrollView reflesh_view = (PullDownScrollView) findViewById(R.id.refresh_root);
        //为下拉刷新控件设置下拉动画
        reflesh_view.setPullDownElastic(new PullDownElasticImp(this));
        //为下拉刷新控件设置刷新监听
        reflesh_view.setRefreshListener(this);
    }
    /**
     * Only a result that carries data and has result code 783467 is applied, whatever the request
     * code. It locks the page to the picked address, copies its id into both addr_id fields, and
     * updates the confirm text and the shown address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == 783467){
            is_select_addr_lock = true;
            addr_id = data.getIntExtra("addr_id",-9);
            addr_id_old = addr_id;
            // Keeps the current exchange flag when the picker sends none.
            is_exchange = data.getIntExtra("is_exchange",is_exchange);
            if (is_exchange == 1){
                confirm_tips = "是否确定申请兑换夺宝币？";
                addr_confirm.setText("确定兑换");
            }
            else {
                confirm_tips = "是否确定收货地址？";
                addr_confirm.setText("确定地址");
            }
            if (goods_type == 1) {
                name_phone.setText(data.getStringExtra("addr_name") + "  " + data.getStringExtra("addr_celphone"));
                // The picker's addr_detail is shown alone here, whereas the default address line
                // is built from its province, city and district parts.
                addr.setText(data.getStringExtra("addr_detail"));
            }
            else if (goods_type == 2){
                // Missing operator defaults to 0, which matches no carrier branch and leaves addr
                // unchanged.
                Integer addr_operator = data.getIntExtra("addr_operator",0);
                String addr_celphone = data.getStringExtra("addr_celphone");
                name_phone.setText("夺宝ID："+data.getStringExtra("display_id"));
                if (addr_operator == 1) {
                    addr.setText("手机号："+addr_celphone+"(电信)");
                }
                if (addr_operator == 2) {
                    addr.setText("手机号："+addr_celphone+"(联通)");
                }
                if (addr_operator == 3) {
                    addr.setText("手机号："+addr_celphone+"(移动)");
                }

            }
        }
    }

    /**
     * Finds every view that later code touches and sets their starting state; the backgrounds get
     * alpha 90 out of 255, and both stage marks start hidden until initPage shows them.
     */
    private void initView() {
        ((View) base_view.getParent()).setBackgroundColor(Color.WHITE);

        action_bar.setBarTitleName("奖品动态");
        action_bar.setIsRightButtonVisible(false);

        goods_info = (LinearLayout)findViewById(R.id.goods_info);
        goods_info.getBackground().setAlpha(90);

        address_info = (LinearLayout)findViewById(R.id.address_info);
        address_info.getBackground().setAlpha(90);
        wl_info = (LinearLayout)findViewById(R.id.wl_info);
        wl_info.getBackground().setAlpha(90);
        confirm_info = (RelativeLayout) findViewById(R.id.confirm_info);
        confirm_info.getBackground().setAlpha(90);
        done_info = (RelativeLayout)findViewById(R.id.done_info);
        done_info.getBackground().setAlpha(90);

        pic_url_view = (ImageView)findViewById(R.id.pic_url_view);
        goods_name = (TextView)findViewById(R.id.goods_name);
        lcode_num = (TextView)findViewById(R.id.lcode_num);
        parCount = (TextView)findViewById(R.id.parCount);
        name_phone= (TextView)findViewById(R.id.name_phone);
        addr= (TextView)findViewById(R.id.addr);
        addr_confirm= (Button)findViewById(R.id.addr_confirm);
        addr_select= (Button)findViewById(R.id.addr_select);
        tc_name = (TextView)findViewById(R.id.tc_name);
        tran_number = (TextView)findViewById(R.id.tran_number);
        wl_detail = (LinearLayout)findViewById(R.id.wl_detail);
        confirm_btn = (Button)findViewById(R.id.confirm_btn);
        share_btn = (Button)findViewById(R.id.share_btn);

        addr_btn = (LinearLayout)findViewById(R.id.addr_btn);
        wl_label = (TextView)findViewById(R.id.wl_label);
        confirm_label = (TextView)findViewById(R.id.confirm_label);
        done_label = (TextView)findViewById(R.id.done_label);
        addr_label = (TextView)findViewById(R.id.addr_label);
        confirm_state = (ImageView)findViewById(R.id.confirm_state);
        confirm_state.setVisibility(View.GONE);

        done_state = (ImageView)findViewById(R.id.done_state);
        done_state.setVisibility(View.GONE);

        add_addr = (Button)findViewById(R.id.add_addr);
        addr_tips = (TextView)findViewById(R.id.addr_tips);
        // With one tip, Math.random() times 1 is always below 1, so the index is always 0.
        addr_tips.setText(tips[(int)(Math.random()*tips.length)]);

        //加群
        join_qqq = (TextView)findViewById(R.id.join_qqq);

        is_exchangev = (ImageView)findViewById(R.id.is_exchange);

        show_km = (Button)findViewById(R.id.show_km);
    }

    private void initData() {

    }

    /**
     * Colours the address-to-logistics connectors grey, marks the logistics step green and shows
     * its details; showConfirm and showDone build on it.
     */
    private void showTran(){
        addr_btn.setVisibility(View.GONE);
        wl_label.setTextColor(Color.BLACK);
        View addr_view_2 = findViewById(R.id.addr_view_2);
        View wl_view_1 = findViewById(R.id.wl_view_1);
        ImageView wl_image = (ImageView)findViewById(R.id.wl_image);
        addr_view_2.setBackgroundColor(0xffbababa);
        wl_view_1.setBackgroundColor(0xffbababa);
        wl_image.setImageResource(R.drawable.timeline_green);
        wl_detail.setVisibility(View.VISIBLE);
    }
    /**
     * Marks the receipt step after calling showTran, so any stage from 3 up also shows the
     * logistics step.
     */
    private void showConfirm(){
        showTran();
        confirm_label.setTextColor(Color.BLACK);
        View wl_view_2 = findViewById(R.id.wl_view_2);
        View confirm_view_1 = findViewById(R.id.confirm_view_1);
        ImageView confirm_image = (ImageView)findViewById(R.id.confirm_image);
        wl_view_2.setBackgroundColor(0xffbababa);
        confirm_view_1.setBackgroundColor(0xffbababa);
        confirm_image.setImageResource(R.drawable.timeline_green);
    }
    /**
     * Marks the last step after the earlier ones; calling showTran again through showConfirm only
     * repeats the same view settings.
     */
    private void showDone(){
        showTran();
        showConfirm();
        done_label.setTextColor(Color.BLACK);
        View confirm_view_2 = findViewById(R.id.confirm_view_2);
        View done_view_1 = findViewById(R.id.done_view_1);
        ImageView done_image = (ImageView)findViewById(R.id.done_image);
        confirm_view_2.setBackgroundColor(0xffbababa);
        done_view_1.setBackgroundColor(0xffbababa);
        done_image.setImageResource(R.drawable.timeline_green);
    }
    //初始化事件
    private void initEvent() {
        goods_info.setOnClickListener(this);
        join_qqq.setOnClickListener(this);
        tc_name.setOnClickListener(this);
        tran_number.setOnClickListener(this);
        show_km.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id.
        switch (v.getId()) {
            case R.id.join_qqq:
                // A false result means the group could not be opened, and a toast says the
                // installed messaging client lacks the feature.
                boolean b = QQUtil.joinQQGroup(MyWinRecordDetailActivity.this, "YOUR_QQ_GROUP_KEY");
                if(!b){
                    ToastUtil.showTextToast(this,"您的手机QQ不支持该功能哦~");
                }
                break;
            case R.id.goods_info:
                Bundle bundle = new Bundle();
                // The goods page receives par_id as a string, not an int.
                bundle.putString("par_id",par_id+"");
                gotoActivity(GoodsActivity.class,bundle);
                break;
            case R.id.show_km:
                // Reveals the logistics block that checkIsKm hid, now holding the card details.
                show_km.setVisibility(View.GONE);
                wl_detail.setVisibility(View.VISIBLE);
                break;
            case R.id.tc_name:
                // Copies only after checkIsKm has marked the order; for normal orders clicking the
                // logistics text does nothing.
                if(is_km_type){
                    ToastUtil.showTextToast(this,"卡号复制成功");
                    ClipboardUtil.copy(ka_hao,MyWinRecordDetailActivity.this);
                }
                break;
            case R.id.tran_number:
                if(is_km_type){
                    ToastUtil.showTextToast(this,"卡密复制成功");
                    ClipboardUtil.copy(ka_mi,MyWinRecordDetailActivity.this);
                }
                break;
        }
    }

    /**
     * Reloads the page and stores the pulled view so initPage's onFinish can end its refresh
     * animation.
     */
    @Override
    public void onRefresh(PullDownScrollView view) {
        initPage();
        refleshView = view;
    }
}
