/*
 * Binds a row for an item that is about to be drawn or has been drawn. After the ten-zone tag,
 * image and term-numbered name, par_state picks one of three panels: 2 shows the countdown, 3
 * shows the winner's nickname, count, lucky number and time, and 4 shows the error panel. Any
 * exception in that switch is printed and the rest of the row still binds. Tapping the winner
 * panel opens the winner's personal space; tapping elsewhere opens the goods page for par_id.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.goods.GoodsActivity;
import com.bravetia.duobao.view.user.normal.PersonalSpaceActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Soon2PublishAdapter extends BaseRecyclerViewAdapter {
    public Soon2PublishAdapter(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(RecyclerViewHolder holder, final Map<String, Object> item) {
        if (item != null) {
            // A missing or non-numeric num_area makes Integer.valueOf throw; the catch then hides
            // the tag.
            Integer num_area = 1;
            try{
                num_area = Integer.valueOf(String.valueOf(item.get("num_area")));
                if(num_area == 10){
                    holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.VISIBLE);
                }else {
                    holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
                }
            }catch (Exception e){
                holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
            }

            // The plain cast needs par_state to be stored as an Integer. A null value passes the
            // cast, but the switch below then throws, and the catch below absorbs that.
            Integer par_state = (Integer) item.get("par_state");
            holder.setImageURI(R.id.pic_url_view, String.valueOf(item.get("pic_url")));
            holder.setText(R.id.goods_name, "(第" + item.get("par_termNum") + "期)" + item.get("goods_name"));
            try {
                // States other than 2, 3 and 4 change no panel visibility, so a recycled row keeps
                // its previous panels.
                switch (par_state) {
                    case 2:

                        holder.getItemView().findViewById(R.id.erro_view).setVisibility(View.GONE);
                        holder.getItemView().findViewById(R.id.winner_view).setVisibility(View.GONE);
                        holder.getItemView().findViewById(R.id.countdown_view).setVisibility(View.VISIBLE);
                        // A missing or non-Integer totalTime is printed here, and the countdown
                        // panel stays visible with its text unchanged.
                        try {
                            int totalTime = (Integer) item.get("totalTime");
                            // Only zero is handled: the text becomes the waiting-for-draw message
                            // at 25dip, and any other value leaves count_down_time as it is.
                            if (totalTime == 0) {
                                holder.setText(R.id.count_down_time, "等待开奖");
                                ((TextView) holder.getItemView().findViewById(R.id.count_down_time)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                        break;
                    case 3:
                        holder.getItemView().findViewById(R.id.erro_view).setVisibility(View.GONE);
                       holder.getItemView().findViewById(R.id.winner_view).setVisibility(View.VISIBLE);
                        holder.getItemView().findViewById(R.id.countdown_view).setVisibility(View.GONE);
                        // Winner is expected as a JSONObject; a missing field shows empty, so the
                        // rest of this case still binds the row.
                        final JSONObject winner = (JSONObject) item.get("winner");
                        holder.setText(R.id.nickName,winner.optString("nickName"));
                        holder.setText(R.id.parCount,winner.optString("parCount"));
                        // The lucky number is wrapped in a red font tag, like the other HTML text
                        // set through the holder.
                        holder.setText(R.id.lcode_num,"<font color=\"#FF3D3A\">" + winner.optString("lcode_num")+"</font>");
                        holder.setText(R.id.complete_time,winner.optString("complete_time"));
                        // The listener captures the same winner object used to bind the row, and
                        // reads display_id from it when clicked.
                        holder.setClickEvent(R.id.winner_view, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                try {
                                    // Unlike the optString calls above, getString throws when
                                    // display_id is absent; the catch prints the error and no
                                    // screen opens.
                                    String display_id = winner.getString("display_id");
                                    bundle.putString("display_id",display_id);
                                    IntentUtil.goToActivity(context, PersonalSpaceActivity.class, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    case 4:
                        // State 4 shows only the error panel.
                        holder.getItemView().findViewById(R.id.erro_view).setVisibility(View.VISIBLE);
                        holder.getItemView().findViewById(R.id.winner_view).setVisibility(View.GONE);
                        holder.getItemView().findViewById(R.id.countdown_view).setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BasicNameValuePair nv = new BasicNameValuePair("par_id", String.valueOf(item.get("par_id")));
                    IntentUtil.goToActivity(context, GoodsActivity.class,nv);

                }
            });
        }
    }
}
