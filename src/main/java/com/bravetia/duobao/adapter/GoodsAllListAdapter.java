/*
 * Binds one goods-period card per map in the full goods list: zone tag, image, name with period
 * number, total and remaining counts, and a progress bar. For a logged-in user the buy button
 * plays a fly-to-cart animation from the card image toward GoodsAllListActivity's static shopcar
 * view and sends an add-to-cart request through App.action; without login it opens the login
 * screen. Tapping the card opens the goods page for its par_id.
 */
package com.bravetia.duobao.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.ShopCarHelper;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.account.LoginActivity;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.goods.GoodsAllListActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 所有商品列表
 */
public class GoodsAllListAdapter extends BaseRecyclerViewAdapter {

    public GoodsAllListAdapter(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(RecyclerViewHolder holder, final Map<String, Object> item) {
        if (item != null) {
            // num_area is parsed through its string form; exactly 10 shows the zone tag, and 10 or
            // more also sets the cart quantity.
            final Integer num_area = Integer.valueOf(String.valueOf(item.get("num_area")));
            //十元区显示标签
            if(num_area==10){
                holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.VISIBLE);
            }else{
                holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
            }

            //图片
            holder.setImageURI(R.id.pic_url, String.valueOf(item.get("pic_url")));
            //商品名称
            holder.setText(R.id.goods_name, "(第" + item.get("par_termNum") + "期)" + item.get("goods_name"));
            //总需
            holder.setText(R.id.total_count, "总需:" + item.get("total_count") + "人次");
            //剩余
            holder.setText(R.id.surplus_count, "剩余:<font color=\"#0379FF\">" + item.get("surplus_count") + "</font>");

            //动画的fly-to
            final ImageView imageView = (ImageView) holder.getItemView().findViewById(R.id.pic_url);

            //获取百分比
            int surplus_count = (int) item.get("surplus_count");
            int total_count = (int) item.get("total_count");
            // Progress is the sold share: total 500 and surplus 480 give 20/500 = 0.04.
            double progress = (double) (total_count - surplus_count) / total_count;

            // Non-zero shares under 10% gain one point so the bar shows a start: 0.04 becomes
            // 0.05, drawn as 5; a share of exactly 0 stays 0.
            if (progress < 0.1 && progress != 0) {
                progress += 0.01;
            }
            //已参与比例
            holder.setProgress(R.id.progress_rate, (int) (progress * 100));

            //立即抢购
            holder.getItemView().findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加到购物车
                    if (App.isLogined) {
                        //购物车galery动画
                        ImageView anim_img = new ImageView(context);
                        // A new ImageView carries a copy of the goods picture for the animation,
                        // so the card's own image stays in place.
                        App.imageLoader.displayImage(String.valueOf(item.get("pic_url")), anim_img);
                        ShopCarHelper shopCarHelper = new ShopCarHelper();


                        // Each array receives x and y window coordinates from getLocationInWindow.
                        int[] start_location = new int[2];
                        int[] end_location = new int[2];

                        //A点：起始
                        imageView.getLocationInWindow(start_location);
                        //B点：购物车
                        GoodsAllListActivity.shopcar.getLocationInWindow(end_location);
                        // The end point is moved 100 pixels left of the cart view's left edge.
                        end_location[0] -= 100;

                        //动画
                        shopCarHelper.setAddToCartAnimation((Activity) context, anim_img, start_location, end_location);

                        //存入购物车
                        Map<String, Object> map = new HashMap<String, Object>();
                        // The animation has already started before this request, so it plays
                        // whether or not the add succeeds; par_id is passed as stored, not parsed.
                        map.put("par_id", item.get("par_id"));
                        //判断是五元区还是10元区

                        Integer tcount = Integer.valueOf(String.valueOf(item.get("total_count")));
                        // Quantity rule: num_area of 10 or more adds num_area units; otherwise
                        // totals of 1000 or more add 10 and smaller ones 5, so num_area 5 with
                        // total 800 adds 5.
                        if (num_area >= 10) {
                            map.put("my_par_count", num_area);
                        }else if (tcount >= 1000) {
                            map.put("my_par_count", 10);
                        } else {
                            map.put("my_par_count", 5);
                        }
                        // The outcomes differ only in their toasts; failure still runs the base
                        // handler first.
                        App.action.add2shopCar(map, context, new CallbackHandlerSample(context) {
                            @Override
                            public void onSuccess(int key, JSONObject response) throws JSONException {
                                ToastUtil.showTextToast(context, "添加成功");
                            }

                            @Override
                            public void onHandleFailure() {
                                super.onHandleFailure();
                                ToastUtil.showTextToast(context, "添加失败，请重试");
                            }
                        });
                    } else {
                        // Without login nothing is animated or sent; the user gets a toast and the
                        // login screen.
                        ToastUtil.showTextToast(context, "您还未登录哦");
                        IntentUtil.goToActivity(context, LoginActivity.class);
                    }
                }
            });

            //条目点击事件
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // par_id goes to GoodsActivity as a string name-value pair.
                    BasicNameValuePair nv = new BasicNameValuePair("par_id", String.valueOf(item.get("par_id")));
                    IntentUtil.goToActivity(context, GoodsActivity.class, nv);
                }
            });
        }
    }
}
