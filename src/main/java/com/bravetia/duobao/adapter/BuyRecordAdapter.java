/*
 * Binds one purchase-history row per map in a personal-space list, switching each recycled row
 * between a published layout and an unpublished layout by par_state. The constructor reads the
 * space owner's display id from the hosting PersonalSpaceActivity, and onBind hands it to the
 * detail links so purchase-code screens open for that owner. Rows read map keys such as par_state,
 * num_area, total_count and surplus_count, plus a winner JSONObject for published rows. Taps lead
 * to the goods page, the winner's personal space, the owner's purchase-code detail, or a follow-up
 * add to the cart.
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
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.user.normal.BuyCodeDetailActivity;
import com.bravetia.duobao.view.user.normal.PersonalSpaceActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 抢购记录
 */
public class BuyRecordAdapter extends BaseRecyclerViewAdapter {

    /**
     * Display id of the user whose space is shown; read once when the adapter is built and passed
     * to every detail screen opened from a row.
     */
    private final String ownerDisplayId;

    public BuyRecordAdapter(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
        // The context must be a PersonalSpaceActivity, otherwise this cast throws
        // ClassCastException when the adapter is built.
        ownerDisplayId = ((PersonalSpaceActivity) context).getDisplay_id();
    }


    @Override
    protected void onBind(RecyclerViewHolder holder, final Map<String, Object> item) {
        if (item != null) {
            // num_area is parsed through its string form, so the map may hold it as a number or as
            // text; it drives both the zone tag and the follow-up quantity.
            final Integer num_area = Integer.valueOf(String.valueOf(item.get("num_area")));

            // Rows are recycled, so the tip is hidden first and only shown again in the par_state
            // 1 branch; without this a recycled row could keep the tip of an earlier item.
            holder.getItemView().findViewById(R.id.join_add_tips).setVisibility(View.GONE);

            //3:已揭晓
            final Integer par_state = Integer.valueOf(String.valueOf(item.get("par_state")));
            // Published rows show published_item and hide doing_and_soon_item, the else branch
            // does the reverse, and both branches set each view they toggle so a recycled row
            // never keeps a stale layout.
            if (par_state == 3) {
                // The tag shows only when num_area is exactly 10; any other value, larger ones
                // included, hides it.
                if(num_area==10){
                    holder.getItemView().findViewById(R.id.pzone_10_tag).setVisibility(View.VISIBLE);
                }else{
                    holder.getItemView().findViewById(R.id.pzone_10_tag).setVisibility(View.GONE);
                }
                holder.getItemView().findViewById(R.id.doing_and_soon_item).setVisibility(View.GONE);
                holder.getItemView().findViewById(R.id.published_item).setVisibility(View.VISIBLE);

                //图片
                holder.setImageURI(R.id.ppic_url, String.valueOf(item.get("pic_url")));
                //商品名称
                holder.setText(R.id.pgoods_name, "(第" + item.get("par_termNum") + "期)" + item.get("goods_name"));
                holder.setText(R.id.ptotal_count, "总需：" + item.get("total_count"));
                //抢购次数
                holder.setText(R.id.myparCount, "本期参与：<font color=\"#038EFF\">" + item.get("parCount") + "</font> 人次");

                //获取获奖者信息
                final JSONObject winner = (JSONObject) item.get("winner");
                // All winner fields are read inside one try, so a JSONException on any missing key
                // skips the remaining winner fields and the winner click listener, while the rest
                // of the row still binds.
                try {
                    //昵称
                    holder.setText(R.id.nickName, String.valueOf(winner.get("nickName")));
                    //幸运号码
                    holder.setText(R.id.lcode_num, String.valueOf(winner.get("lcode_num")));
                    //抢购次数
                    holder.setText(R.id.pparCount, "<font color=\"#FF3D3A\">" + winner.get("parCount") + "</font>人次");
                    //揭晓时间
                    holder.setText(R.id.complete_time, String.valueOf(winner.get("complete_time")));
                    //头像
                    holder.setImageURI(R.id.winner_headicon, String.valueOf(winner.get("pic_url")), 100);

                    // Tapping the winner opens that user's personal space only when the winner is
                    // not the owner already shown, so on the winner's own page the tap does
                    // nothing.
                    holder.getItemView().findViewById(R.id.winner_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String display_id = winner.getString("display_id");
                                Bundle bundle = new Bundle();
                                bundle.putString("display_id", display_id);
                                if (!display_id.equals(ownerDisplayId)) {
                                    IntentUtil.goToActivity(context, PersonalSpaceActivity.class, bundle);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //已揭晓商品还有抢购号码列表
                holder.getItemView().findViewById(R.id.pto_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer par_id = (Integer) item.get("par_id");
                        gotoBuyNumDetail(par_id, ownerDisplayId);
                    }
                });
            } else {
                if(num_area==10){
                    holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.VISIBLE);
                }else{
                    holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
                }
                holder.getItemView().findViewById(R.id.doing_and_soon_item).setVisibility(View.VISIBLE);
                holder.getItemView().findViewById(R.id.published_item).setVisibility(View.GONE);

                //图片
                holder.setImageURI(R.id.pic_url, String.valueOf(item.get("pic_url")));
                //商品名称
                holder.setText(R.id.goods_name, "(第" + item.get("par_termNum") + "期)" + item.get("goods_name"));
                //抢购次数
                holder.setText(R.id.parCount, "本期参与：<font color=\"#038EFF\">" + item.get("parCount") + "</font> 人次");

                // Only par_state 1 shows the counts, progress bar and follow-up button; any other
                // state except 3 shows is_soon_status instead.
                if (par_state == 1) {
                    holder.getItemView().findViewById(R.id.join_add_tips).setVisibility(View.VISIBLE);
                    holder.setText(R.id.join_add_tips, "跟买越多，获奖机会越大！");
                    holder.getItemView().findViewById(R.id.is_doing_status).setVisibility(View.VISIBLE);
                    holder.getItemView().findViewById(R.id.is_soon_status).setVisibility(View.GONE);
                    //总需多少参与人次
                    holder.setText(R.id.total_count, "总需：" + item.get("total_count"));
                    //还剩多少未参与
                    holder.setText(R.id.surplus_count, "剩余：" + item.get("surplus_count"));
                    //获取比例
                    int surplus_count = (int) item.get("surplus_count");
                    int total_count = (int) item.get("total_count");

                    // Progress is the sold share: with total 1000 and surplus 995 it is 5/1000 =
                    // 0.005.
                    double progress = (double) (total_count - surplus_count) / total_count;
                    // Non-zero shares under 10% gain one point so a started period never shows an
                    // empty bar: 0.005 becomes 0.015, and 0.015*100 cast to int draws 1 instead of
                    // 0.
                    if (progress < 0.1 && progress != 0) {
                        progress += 0.01;
                    }

                    //已参与比例
                    holder.setProgress(R.id.progress_rate, (int) (progress * 100));


                    //跟买
                    holder.setText(R.id.append_buy, "跟买");
                    holder.getItemView().findViewById(R.id.append_buy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            // par_id is parsed through its string form before going into the cart
                            // request.
                            map.put("par_id", Integer.valueOf(String.valueOf(item.get("par_id"))));

                            Integer tcount = Integer.valueOf(String.valueOf(item.get("total_count")));
                            // Quantity rule: an area of 10 or more adds num_area units; otherwise
                            // totals of 1000 or more add 10 and smaller totals add 5, so num_area
                            // 5 with total 1200 adds 10.
                            if (num_area >= 10) {
                                map.put("my_par_count", num_area);
                            } else if (tcount >= 1000) {
                                map.put("my_par_count", 10);
                            } else {
                                map.put("my_par_count", 5);
                            }
                            // The failure override calls super first, so the base handler's own
                            // failure handling runs before the retry toast.
                            App.action.add2shopCar(map, context, new CallbackHandlerSample(context) {
                                @Override
                                public void onSuccess(int key, JSONObject response) throws JSONException {
                                    ToastUtil.showTextToast(context, "成功加入清单");
                                }

                                @Override
                                public void onHandleFailure() {
                                    super.onHandleFailure();
                                    ToastUtil.showTextToast(context, "跟买失败，请重试");
                                }
                            });
                        }
                    });

                } else {
                    holder.getItemView().findViewById(R.id.is_doing_status).setVisibility(View.GONE);
                    holder.getItemView().findViewById(R.id.is_soon_status).setVisibility(View.VISIBLE);
                }

                // Same target as the published detail link: the owner's codes for this period.
                holder.getItemView().findViewById(R.id.to_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer par_id = (Integer) item.get("par_id");
                        gotoBuyNumDetail(par_id, ownerDisplayId);
                    }
                });

            }

            //条目点击事件
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whole-row tap, set for every par_state, opens the goods page with par_id
                    // sent as a string name-value pair rather than in a Bundle.
                    BasicNameValuePair nv = new BasicNameValuePair("par_id", String.valueOf(item.get("par_id")));
                    IntentUtil.goToActivity(context, GoodsActivity.class, nv);
                }
            });
        }
    }

    /**
     * Shared by both detail links; par_id is unboxed by putInt, so it must be non-null.
     */
    private void gotoBuyNumDetail(Integer par_id, String display_id) {
        Bundle bundle = new Bundle();
        bundle.putString("display_id", display_id);
        bundle.putInt("par_id", par_id);
        IntentUtil.goToActivity(context, BuyCodeDetailActivity.class, bundle);
    }


}
