/*
 * Binds one category-list row from a map of goods fields: the ten-zone tag, image, name with term
 * number, total and remaining counts, and a progress bar computed from those counts. When a user
 * is logged in, the buy button plays an add-to-cart animation from the row image toward
 * GoodsListActivity.shopcar. It then sends a cart request whose quantity depends on num_area and
 * total_count; without a login it opens the login screen instead. Tapping the row opens
 * GoodsActivity for that par_id.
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
import com.bravetia.duobao.view.goods.GoodsListActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCategoryListAdapter extends BaseRecyclerViewAdapter {
    public GoodsCategoryListAdapter(RecyclerView mRecyclerView, Context context, List<Map<String,Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(final RecyclerViewHolder holder, final Map<String,Object> item) {
        if(item!=null){
            // num_area is parsed from its string form, so either a String or an Integer value
            // works. A missing key becomes "null", which Integer.valueOf rejects with
            // NumberFormatException. The value is final because the buy-button listener reads it.
            final Integer num_area=Integer.valueOf(String.valueOf(item.get("num_area")));
            if(num_area==10){
                holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.VISIBLE);
            }else{
                holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
            }
            holder.setImageURI(R.id.pic_url,String.valueOf(item.get("pic_url")));
            holder.setText(R.id.goods_name,"(第"+item.get("par_termNum")+"期)"+item.get("goods_name"));
            holder.setText(R.id.total_count,"总需:"+item.get("total_count")+"人次");
            holder.setText(R.id.surplus_count,"剩余:<font color=\"#0379FF\">"+item.get("surplus_count")+"</font>");

            final ImageView imageView = (ImageView) holder.getItemView().findViewById(R.id.pic_url);
            // Unlike num_area, these two values are cast directly, so the map must hold them as
            // Integer objects or the cast throws ClassCastException.
            int surplus_count=(Integer)item.get("surplus_count");
            int total_count=(Integer)item.get("total_count");
            // A total_count of 0 gives NaN or -Infinity here, which the int cast below turns into
            // 0 (NaN) or Integer.MIN_VALUE (-Infinity, when surplus_count > 0).
            double  progress=(double)(total_count-surplus_count)/(double)total_count ;
            // Any non-zero fill below 10% gets one extra percent: total 100 and surplus 95 give
            // 0.05, raised to 0.06, so the bar shows 6. An item with nothing sold (surplus equals
            // total) stays at 0.
            if(progress<0.1){
                if (progress!=0){
                    progress+=0.01;
                }
            }
            holder.setProgress(R.id.progress_rate, (int) (progress * 100));

            holder.getItemView().findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.isLogined) {
                        // A fresh ImageView loaded with the item picture is the sprite that the
                        // animation moves, so the row's own image stays where it is.
                        ImageView img=new ImageView(context);
                        App.imageLoader.displayImage(String.valueOf(item.get("pic_url")), img);
                        ShopCarHelper shopCarHelper = new ShopCarHelper();
                        int[] start_location = new int[2];//一个整型数组，用来存储视图在窗口中的X、Y坐标
                        int[] end_location = new int[2];//一个整型数组，用来存储视图在窗口中的X、Y坐标
                        // Both positions are window coordinates, so start and end share one frame.
                        // The context must be an Activity for the cast passed to the animation.
                        imageView.getLocationInWindow(start_location);
                        GoodsListActivity.shopcar.getLocationInWindow(end_location);
                        // Moves the animation end point 100 pixels left of the cart view's x
                        // position in the window.
                        end_location[0]-=100;
                        shopCarHelper.setAddToCartAnimation((Activity)context, img,start_location,end_location);


                        Map<String, Object> map = new HashMap<>();
                        map.put("par_id", item.get("par_id"));

                        // Quantity rule: a zone of 10 or more adds num_area units; otherwise it
                        // adds 10 units when the total is at least 1000, else 5. Example: num_area
                        // 1 with total 1200 gives 10.
                        Integer tcount=Integer.valueOf(String.valueOf(item.get("total_count")));
                        if(num_area>=10){
                            map.put("my_par_count", num_area);
                        }else{
                            if(tcount>=1000){
                                map.put("my_par_count", 10);
                            }else{
                                map.put("my_par_count", 5);
                            }

                        }
                        // The toast appears only when the callback reports success or failure; the
                        // animation above has already started whatever the outcome.
                        App.action.add2shopCar(map, context, new CallbackHandlerSample(context) {

                            @Override
                            public void onSuccess(int key, JSONObject response) throws JSONException {
                                ToastUtil.showTextToast(context,"添加成功");
                            }

                            @Override
                            public void onHandleFailure() {
                                super.onHandleFailure();
                                ToastUtil.showTextToast(context,"添加失败，请重试");
                            }
                        });

                    } else {
                        ToastUtil.showTextToast(context,"您还未登录哦");
                        IntentUtil.goToActivity(context, LoginActivity.class);
                    }
                }
            });

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // par_id is passed to the goods detail screen as a string name-value pair.
                    BasicNameValuePair nv=new BasicNameValuePair("par_id",String.valueOf(item.get("par_id")));
                    IntentUtil.goToActivity(context, GoodsActivity.class, nv);
                }
            });

        }
    }
}
