/*
 * Binds each winning-record map into a RecyclerView row: goods picture and round name,
 * participation counts, lucky code, completion time, an award-state label and an optional zone-10
 * tag. Tapping a row opens MyWinRecordDetailActivity with that row's par_id.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.user.MyWinRecordDetailActivity;

import java.util.List;
import java.util.Map;

/**
 * 我的中奖记录列表适配器
 */
public class MyWinRecordAdapter extends BaseRecyclerViewAdapter {

    public MyWinRecordAdapter(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(RecyclerViewHolder holder, final Map<String, Object> item) {
        if (item != null) {
            // A missing or non-numeric num_area makes Integer.valueOf throw; the catch then hides
            // the tag.
            Integer num_area = 1;
            try {
                num_area = Integer.valueOf(String.valueOf(item.get("num_area")));
                // Only num_area equal to 10 shows the tag; both outcomes set the visibility
                // explicitly, so a recycled row does not keep the previous item's tag.
                if (num_area == 10) {
                    holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.VISIBLE);
                } else {
                    holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.getItemView().findViewById(R.id.zone_10_tag).setVisibility(View.GONE);
            }
            holder.setImageURI(R.id.pic_url_view, String.valueOf(item.get("pic_url")));
            holder.setText(R.id.goods_name, "(第" + item.get("par_termNum") + "期)" + item.get("goods_name"));
            // The participation count is wrapped in an HTML font tag inside the text, the same
            // markup the award-state labels use below.
            holder.setText(R.id.total_count, "本期参与：<font color=\"#FF3D3A\">" + item.get("parCount") + "</font>人次" + " / " + "总需" + item.get("total_count") + "人次");
            holder.setText(R.id.lcode_num, item.get("lcode_num") + "");
            holder.setText(R.id.parCount, item.get("parCount") + "人次");
            holder.setText(R.id.complete_time, String.valueOf(item.get("complete_time")));
            // par_count_view is hidden on every bind, whatever the item holds.
            holder.getItemView().findViewById(R.id.par_count_view).setVisibility(View.GONE);

            // award_state is parsed from its text form, so a missing key throws here; values
            // outside 1 to 5 match no case and leave the award_state text as the previous bind set
            // it.
            Integer award_state = Integer.valueOf(String.valueOf(item.get("award_state")));
            switch (award_state) {
                case 1:
                    holder.setText(R.id.award_state, "<font color=\"#FF4643\">未确定地址</font>");
                    break;
                case 2:
                    holder.setText(R.id.award_state, "<font color=\"#4DCA8B\">等待发货</font>");
                    break;
                case 3:
                    holder.setText(R.id.award_state, "<font color=\"#FFA94E\">待签收</font>");
                    break;
                case 4:
                    holder.setText(R.id.award_state, "<font color=\"#FF4643\">已收货</font>");
                    break;
                case 5:
                    holder.setText(R.id.award_state, "<font color=\"#FF4643\">配送失败</font>");
                    break;
            }
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // par_id is parsed at tap time from the captured item, so a value that does
                    // not parse fails only when the row is tapped.
                    bundle.putInt("par_id", Integer.valueOf(String.valueOf(item.get("par_id"))));

                    IntentUtil.goToActivity(context, MyWinRecordDetailActivity.class, bundle);
                }
            });
        }
    }
}
