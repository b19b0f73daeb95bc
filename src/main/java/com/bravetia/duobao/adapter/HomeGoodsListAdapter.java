/*
 * Binds one home-screen goods card: term label, name, total count, an image loaded without
 * animation, and a progress bar with matching percent text computed from the total and surplus
 * counts. num_area controls both the ten-zone tag and the quantity sent when the card's
 * add-to-cart button is pressed. A logged-in press animates a copy of the image toward
 * MainActivity.order and sends the cart request; otherwise the login screen opens. Tapping the
 * card opens GoodsActivity for the item's par_id.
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
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.account.LoginActivity;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.home.HomeFragment;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeGoodsListAdapter extends BaseRecyclerViewAdapter {
    public HomeGoodsListAdapter(RecyclerView mRecyclerView, Context context, List<Map<String,Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(final RecyclerViewHolder holder, final Map<String,Object> item) {
        if(item!=null){

            holder.setText(R.id.item_phase,"[第"+item.get("par_termNum")+"期]");
            holder.setText(R.id.goods_name,"(第"+item.get("par_termNum")+"期)"+item.get("goods_name"));
            holder.setText(R.id.total_count, String.valueOf(item.get("total_count")));
            holder.setImageURINoAnim(R.id.ItemImgSrc, String.valueOf(item.get("pic_url")));

            final ImageView imageView = (ImageView) holder.getItemView().findViewById(R.id.ItemImgSrc);

            // Both counts are cast directly, so the map must hold Integer objects for them; a
            // total of 0 makes the division below non-finite.
            int surplus_count=(Integer)item.get("surplus_count");
            int total_count=(Integer)item.get("total_count");
            double  progress=(double)(total_count-surplus_count)/(double)total_count ;
            // Any non-zero fill under 10% is raised by one percent: total 100 and surplus 95 give
            // 0.05, then 0.06, so the bar shows 6. An item with nothing sold stays at 0.
            if(progress<0.1){
                if (progress!=0){
                    progress+=0.01;
                }
            }
            holder.setProgress(R.id.goodsProgress, (int) (progress * 100));
            // The text uses the same adjusted value as the bar, so a 5% fill displays "6%".
            holder.setText(R.id.surplus_count,(int)(progress*100)+"%");
            // num_area starts at 1, so a missing or non-numeric value falls back to a non-zone
            // item. The catch hides the tag, and the cart quantity then follows the total_count
            // rule.
            Integer num_area=1;
            try{
                num_area=Integer.valueOf(String.valueOf(item.get("num_area")));
                if(num_area==10){
                    holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.VISIBLE);
                }else{
                    holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
                }
            }catch (Exception e){
                holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
            }

            // The click listener needs an effectively final copy because num_area is reassigned
            // inside the try.
            final Integer finalNum_area = num_area;
            holder.setClickEvent(R.id.add_to_car, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.isLogined) {
                        ImageView img=new ImageView(context);
                        App.imageLoader.displayImage(String.valueOf(item.get("pic_url")), img);
                        ShopCarHelper shopCarHelper = new ShopCarHelper();
                        int[] start_location = new int[2];//一个整型数组，用来存储视图在窗口中的X、Y坐标
                        int[] end_location = new int[2];//一个整型数组，用来存储视图在窗口中的X、Y坐标
                        imageView.getLocationInWindow(start_location);
                        // Unlike the category list, the end point is the MainActivity.order view's
                        // window position with no offset.
                        MainActivity.order.getLocationInWindow(end_location);
                        shopCarHelper.setAddToCartAnimation((Activity)context, img,start_location,end_location);
                        Map<String, Object> map = new HashMap<>();
                        map.put("par_id", item.get("par_id"));

                        // Quantity rule: 10 or more adds finalNum_area units; below that, totals
                        // of 1000 or more add 10, others 5. Example: num_area 1 with total 500
                        // gives 5.
                        Integer tcount=Integer.valueOf(String.valueOf(item.get("total_count")));
                        if(finalNum_area >=10){
                            map.put("my_par_count", finalNum_area);
                        }else{
                            if(tcount>=1000){
                                map.put("my_par_count", 10);
                            }else{
                                map.put("my_par_count", 5);
                            }

                        }
                        App.action.add2shopCar(map, context, new CallbackHandlerSample(context) {

                            @Override
                            public void onSuccess(int key, JSONObject response) throws JSONException {
                                ToastUtil.showTextToast(context,"添加成功");
                            }

                            @Override
                            public void onHandleFailure() {
                                super.onHandleFailure();
                                // On failure, message 1 is posted to HomeFragment.UIHandler, and
                                // the toast tells the user this term has already been drawn and to
                                // join the newest one.
                                HomeFragment.UIHandler.sendEmptyMessage(1);
                                ToastUtil.showTextToast(context,"该期夺宝已经揭晓啦，参与最新一期吧");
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
                    BasicNameValuePair nv=new BasicNameValuePair("par_id",String.valueOf(item.get("par_id")));
                    IntentUtil.goToActivity(context, GoodsActivity.class, nv);
                }
            });

        }
    }
}
