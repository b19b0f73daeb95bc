/*
 * Binds a win-record row: ten-zone tag, image, term-numbered name, this user's participation
 * against the total, lucky number, count and completion time. It shows the announced-time section
 * and hides the completion-time, participation-count and award-state sections of the row. Tapping
 * the row opens the goods page for the item's par_id.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.goods.GoodsActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.List;
import java.util.Map;

public class WinRecordAdapter extends BaseRecyclerViewAdapter {
    public WinRecordAdapter(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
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

            holder.setImageURI(R.id.pic_url_view, String.valueOf(item.get("pic_url")));
            // The two leading spaces are part of the displayed name text.
            holder.setText(R.id.goods_name, "  (第" + item.get("par_termNum") + "期)" + item.get("goods_name"));
            // Only parCount is wrapped in a red font tag; e.g. parCount 5 and total_count 100 read
            // "本期参与：5人次 / 总需100人次" with the 5 highlighted.
            holder.setText(R.id.total_count, "本期参与：<font color=\"#FF3D3A\">" + item.get("parCount") + "</font>人次 / 总需" + item.get("total_count") + "人次");
            holder.setText(R.id.lcode_num, String.valueOf(item.get("lcode_num")));
            holder.setText(R.id.parCount, item.get("parCount") + "人次");
            holder.setText(R.id.rcomplete_time, String.valueOf(item.get("complete_time")));
            // Every one of these sections is set on each bind, shown or hidden, so the result
            // never depends on what the recycled row showed before.
            holder.getItemView().findViewById(R.id.rcomplete_time_view).setVisibility(View.VISIBLE);
            holder.getItemView().findViewById(R.id.complete_time_view).setVisibility(View.GONE);
            holder.getItemView().findViewById(R.id.par_count_view).setVisibility(View.GONE);
            holder.getItemView().findViewById(R.id.award_state).setVisibility(View.GONE);
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // par_id goes to the goods page as a string name-value pair; a missing key
                    // sends "null".
                    final BasicNameValuePair nv = new BasicNameValuePair("par_id", String.valueOf(item.get("par_id")));
                    IntentUtil.goToActivity(context, GoodsActivity.class,nv);
                }
            });
        }
    }
}
