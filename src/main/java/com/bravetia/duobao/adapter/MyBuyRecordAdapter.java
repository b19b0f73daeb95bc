/*
 * Binds a row of the current user's purchase records and picks one of two layouts inside the same
 * item view by par_state. State 3 shows the published layout, with the winner's details read from
 * a nested JSONObject and a link to the user's own buy codes. Any other state shows the
 * in-progress layout with a win-chance tip. State 1 also shows progress and an append-buy button
 * that adds to the cart and returns to MainActivity. Both detail links go through
 * gotoBuyNumDetail, and tapping the whole row opens GoodsActivity.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.MainActivity;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.user.buyrecord.MyBuyRecordActivity;
import com.bravetia.duobao.view.user.normal.BuyCodeDetailActivity;
import com.bravetia.duobao.view.user.normal.PersonalSpaceActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBuyRecordAdapter extends BaseRecyclerViewAdapter {
    public MyBuyRecordAdapter(RecyclerView mRecyclerView, Context context, List<Map<String,Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(final RecyclerViewHolder holder, final Map<String,Object> item) {
        if(item!=null){

            // Both values are parsed from their string form. num_area is final because the
            // append-buy listener reads it.
            Integer par_state=Integer.valueOf(String.valueOf(item.get("par_state")));
            final Integer num_area=Integer.valueOf(String.valueOf(item.get("num_area")));

            // Each branch sets the visibility of both layout containers and of its own zone tag,
            // so the view shows only the current state's layout, whatever it showed before.
            if(par_state==3){

                if(num_area==10){
                    holder.getItemView().findViewById(R.id.pzone_10_tag).setVisibility(View.VISIBLE);
                }else{
                    holder.getItemView().findViewById(R.id.pzone_10_tag).setVisibility(View.GONE);
                }
                //已经开奖

                holder.getItemView().findViewById(R.id.doing_and_soon_item).setVisibility(View.GONE);
                holder.getItemView().findViewById(R.id.published_item).setVisibility(View.VISIBLE);



                holder.setImageURI(R.id.ppic_url, String.valueOf(item.get("pic_url")));
                holder.setText(R.id.pgoods_name, "(第" + item.get("par_termNum") + "期)" + item.get("goods_name"));
                holder.setText(R.id.ptotal_count, "总需：" + item.get("total_count"));
                holder.setText(R.id.myparCount, "本期参与：<font color=\"#038EFF\">" + item.get("parCount") + "</font> 人次");
                // winner is cast from the map, so the item must hold a JSONObject under that key.
                final JSONObject winner=(JSONObject)item.get("winner");

                // JSONObject.get throws JSONException for a missing key, so the first absent field
                // ends this block. Later texts and the winner click listener are then left unset.
                try {
                    holder.setText(R.id.nickName,String.valueOf(winner.get("nickName")));
                    holder.setText(R.id.lcode_num, String.valueOf(winner.get("lcode_num")));
                    holder.setText(R.id.pparCount, "<font color=\"#FF3D3A\">" + winner.get("parCount") + "</font>人次");
                    holder.setText(R.id.complete_time, String.valueOf(winner.get("complete_time")));
                    holder.setImageURI(R.id.winner_headicon, String.valueOf(winner.get("pic_url")),100);
                    holder.getItemView().findViewById(R.id.winner_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If display_id is missing, nv stays null and is still passed to
                            // goToActivity.
                            BasicNameValuePair nv = null;
                            try {
                                nv = new BasicNameValuePair("display_id",String.valueOf(winner.get("display_id")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            IntentUtil.goToActivity(context, PersonalSpaceActivity.class, nv);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                holder.getItemView().findViewById(R.id.pto_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link uses the logged-in user's display_id, not the winner's, so it
                        // lists the current user's codes for this term.
                        Integer par_id=(Integer)item.get("par_id");
                        String display_id= App.user.getDisplay_id();
                        gotoBuyNumDetail(par_id,display_id);
                    }
                });


            }else{
                //正在进行中和即将开始

                if(num_area==10){
                    holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.VISIBLE);
                }else{
                    holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
                }
                holder.getItemView().findViewById(R.id.doing_and_soon_item).setVisibility(View.VISIBLE);
                holder.getItemView().findViewById(R.id.published_item).setVisibility(View.GONE);

                holder.setImageURI(R.id.pic_url, String.valueOf(item.get("pic_url")));
                holder.setText(R.id.goods_name, "(第" + item.get("par_termNum") + "期)" + item.get("goods_name"));
                holder.setText(R.id.parCount,"本期参与：<font color=\"#038EFF\">"+item.get("parCount")+"</font> 人次");


                // Both counts are cast directly and must be Integer objects. A parCount of 0 gives
                // a rate of 0.
                Integer total_count=(Integer)item.get("total_count");
                Integer par_count=(Integer)item.get("parCount");
                // rate is the user's share of all units. The tip tests run in order, and each
                // later one overwrites the earlier text: below 0.001 a count-based hint, from
                // 0.001 a percent with a leading zero, from 0.01 a plain percent. When rate is
                // below 0.001 and par_count is 0, no branch sets the tip text.
                double rate=(double)par_count/(double)total_count;
                if(rate<0.001){
                    if(par_count==1){
                        holder.setText(R.id.join_add_tips, "多参与1人次，获奖机率翻倍哦！");
                    }
                    if(par_count>=2){
                        holder.setText(R.id.join_add_tips, "参与人次越多，获奖机率越大哦！");
                    }
                }

                if(rate>=0.001){
                    // "###.00" prints no integer digit for values below 1: rate 0.005 gives 0.5,
                    // formatted as ".50", so the prefixed "0" yields "0.50%".
                    DecimalFormat df = new DecimalFormat("###.00");
                    String s= df.format(rate * 100);
                    holder.setText(R.id.join_add_tips, "您的获奖机率为0" + s + "%");
                }

                // From 0.01 the percent is at least 1 and keeps its integer digits. Rate 0.0234
                // gives "2.34%" and replaces the text set just above.
                if(rate>=0.01){
                    DecimalFormat df = new DecimalFormat("###.00");
                    String s = df.format(rate * 100);
                    holder.setText(R.id.join_add_tips, "您的获奖机率为"+s+"%");
                }

                if (par_state == 1) {
                    holder.getItemView().findViewById(R.id.is_doing_status).setVisibility(View.VISIBLE);
                    holder.getItemView().findViewById(R.id.is_soon_status).setVisibility(View.GONE);

                    holder.setText(R.id.total_count, "总需：" + item.get("total_count"));
                    holder.setText(R.id.surplus_count, "剩余：<font color=\"#FF3D3B\">" + item.get("surplus_count") + "</font>");

                    // Only state 1 reads surplus_count, and it must be an Integer for this cast.
                    int surplus_count = (Integer) item.get("surplus_count");

                    // Same bump as the other lists: total 1000 and surplus 960 give 0.04, raised
                    // to 0.05, so the bar shows 5.
                    double progress = (double) (total_count-surplus_count) / (double) total_count;
                    if (progress < 0.1) {
                        if (progress != 0) {
                            progress += 0.01;
                        }
                    }
                    holder.setProgress(R.id.progress_rate, (int) (progress * 100));
                    holder.getItemView().findViewById(R.id.append_buy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> map = new HashMap<>();
                            // Here par_id is parsed into an Integer, whereas the other adapters
                            // put it into the map as stored.
                            map.put("par_id",Integer.valueOf(String.valueOf(item.get("par_id"))));
                            Integer tcount=Integer.valueOf(String.valueOf(item.get("total_count")));
                            // Quantity rule: a zone of 10 or more adds num_area units; otherwise
                            // it adds 10 units for totals of at least 1000, else 5.
                            if(num_area >=10){
                                map.put("my_par_count", num_area);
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
                                    ToastUtil.showTextToast(context,"成功加入清单");
                                    // On success, message 3 goes to MainActivity.pagerHandler,
                                    // MainActivity is started and this screen is closed. The cast
                                    // requires the context to be a MyBuyRecordActivity.
                                    MainActivity.pagerHandler.sendEmptyMessage(3);
                                    IntentUtil.goToActivity(context, MainActivity.class);
                                    ((MyBuyRecordActivity)context).finish();
                                }

                                @Override
                                public void onHandleFailure() {
                                    super.onHandleFailure();
                                    ToastUtil.showTextToast(context,"追加失败，请重试");
                                }
                            });
                        }
                    });


                } else {
                    holder.getItemView().findViewById(R.id.is_doing_status).setVisibility(View.GONE);
                    holder.getItemView().findViewById(R.id.is_soon_status).setVisibility(View.VISIBLE);
                }


                // Same as the published branch: it shows the logged-in user's buy codes for this
                // par_id.
                holder.getItemView().findViewById(R.id.to_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer par_id=(Integer)item.get("par_id");
                        String display_id= App.user.getDisplay_id();
                        gotoBuyNumDetail(par_id,display_id);
                    }
                });
            }

            // Set after either branch, so in both states a tap on the row outside the inner links
            // opens the goods page.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasicNameValuePair nv=new BasicNameValuePair("par_id",String.valueOf(item.get("par_id")));
                    IntentUtil.goToActivity(context, GoodsActivity.class, nv);
                }
            });

        }
    }

    /**
     * Packs display_id and par_id into a Bundle for BuyCodeDetailActivity. putInt unboxes par_id,
     * so a null id throws NullPointerException.
     */
    private void gotoBuyNumDetail(Integer par_id, String display_id) {
        Bundle bundle=new Bundle();
        bundle.putString("display_id",display_id);
        bundle.putInt("par_id",par_id);
        IntentUtil.goToActivity(context, BuyCodeDetailActivity.class, bundle);
    }
}
