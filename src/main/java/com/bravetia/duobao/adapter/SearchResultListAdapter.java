/*
 * Binds one search result row: a ten-zone tag, image, term-numbered name, total and remaining
 * counts, and a progress bar derived from those counts. The buy button has two outcomes. A user
 * who is not logged in is sent to the login screen. A logged-in user sees a fly-to-cart animation
 * from the row image to the cart icon on SearchResultActivity, and an add-to-cart request is
 * posted whose quantity depends on the zone and the total count. Tapping elsewhere on the row
 * opens the goods page for the item's par_id.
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
import com.bravetia.duobao.view.goods.SearchResultActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultListAdapter extends BaseRecyclerViewAdapter {
    public SearchResultListAdapter(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);

    }

    @Override
    protected void onBind(RecyclerViewHolder holder, final Map<String, Object> item) {
        if (item != null) {
            // num_area is parsed from its string form, so a stored Integer and a numeric String
            // both work. It is final because the buy click handler reads it later.
            final Integer num_area = Integer.valueOf(String.valueOf(item.get("num_area")));
            // Visibility is set in both branches because a recycled row view keeps whatever the
            // previous item left.
            if (num_area == 10) {
                holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.VISIBLE);
            } else {
                holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
            }
            holder.setImageURI(R.id.pic_url, String.valueOf(item.get("pic_url")));

            holder.setText(R.id.goods_name, "(第" + item.get("par_termNum") + "期)" + item.get("goods_name"));
            holder.setText(R.id.total_count, "总需:" + item.get("total_count") + "人次");
            holder.setText(R.id.surplus_count, "剩余:<font color=\"#4169E1\">" + item.get("surplus_count") + "</font>");
            final ImageView imageView = (ImageView) holder.getItemView().findViewById(R.id.pic_url);
            int surplus_count = (Integer)item.get("surplus_count");
            int total_count = (Integer)item.get("total_count");
            // Casting the difference to double before dividing keeps a fractional ratio; e.g.
            // total 100 and surplus 95 give 0.05 rather than integer 0.
            double progress = (double) (total_count-surplus_count)/total_count;
            // Small nonzero progress is raised by one percentage point so it stays visible: 0.05
            // becomes 0.06 and the bar shows 6, while an item at exactly 0 stays at 0.
            if(progress < 0.1 && progress != 0){
                progress = progress + 0.01;
            }
            holder.setProgress(R.id.progress_rate,(int)(progress*100));
            holder.getItemView().findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.isLogined) {
                        // A separate ImageView carries the animation, so the row's own image stays
                        // in place.
                        ImageView anim_img = new ImageView(context);
                        App.imageLoader.displayImage(String.valueOf(item.get("pic_url")), anim_img);
                        ShopCarHelper shopCarHelper = new ShopCarHelper();
                        int[] start_location = new int[2];// 一个整型数组，用来存储商品图片在窗口中的X、Y坐标
                        int[] end_location = new int[2];// 一个整型数组，用来存储购物车图标在窗口中的X、Y坐标
                        // Both coordinates are window pixels, so the start and end points share
                        // one frame. The cast to Activity below needs the adapter to be built with
                        // an Activity context.
                        imageView.getLocationInWindow(start_location);// 这是获取商品图片在窗口中的X、Y坐标（这也是动画开始的坐标）
                        SearchResultActivity.shopcar.getLocationInWindow(end_location);// 这是获取购物车图标在窗口中的X、Y坐标（这也是动画结束的坐标）
                        // Shifts the landing point 100 pixels left of the cart icon's left edge.
                        end_location[0] = end_location[0] - 100;
                        shopCarHelper.setAddToCartAnimation((Activity) context, anim_img, start_location, end_location);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("par_id", item.get("par_id"));
                        Integer tcount = Integer.valueOf(String.valueOf(item.get("total_count")));

                        // A zone of 10 or more buys num_area units. Otherwise the request buys 10
                        // when total_count is at least 1000, else 5. E.g. num_area 1 with total
                        // 1200 gives 10, and with total 800 gives 5.
                        if (num_area >= 10) {
                            map.put("my_par_count", num_area);
                        } else {
                            if (tcount >= 1000) {
                                map.put("my_par_count", 10);
                            } else {
                                map.put("my_par_count", 5);
                            }
                        }
                        App.action.add2shopCar(map, context, new CallbackHandlerSample(context) {
                            @Override
                            public void onSuccess(int state, JSONObject obj) throws JSONException {

                            }

                            @Override
                            public void onHandleFailure() {
                                super.onHandleFailure();
                                ToastUtil.showTextToast(context, "添加失败，请重试");
                            }
                        });
                    } else {
                        // When not logged in, a toast is shown and the login screen opens; no
                        // request is sent.
                        ToastUtil.showTextToast(context, "您还未登录哦");
                        IntentUtil.goToActivity(context, LoginActivity.class);
                    }
                }
            });
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods page receives par_id as a string name-value pair.
                    final BasicNameValuePair nv = new BasicNameValuePair("par_id", String.valueOf(item.get("par_id")));
                    IntentUtil.goToActivity(context, GoodsActivity.class,nv);

                }
            });
        }
    }

}
