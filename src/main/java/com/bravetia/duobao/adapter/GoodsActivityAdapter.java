/*
 * Binds participation-record rows for a single goods period: each map gives the participant's
 * avatar, nickname with address and IP, participation count and time. The period id is not in the
 * row maps; the screen sets it through setParId and every row's code link reads it. Tapping a row
 * opens the participant's personal space, and tapping get_join_num opens that participant's
 * purchase codes for the period.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.user.normal.BuyCodeDetailActivity;
import com.bravetia.duobao.view.user.normal.PersonalSpaceActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.List;
import java.util.Map;

public class GoodsActivityAdapter extends BaseRecyclerViewAdapter {
    /**
     * Period shared by all rows; it stays 0 until setParId is called and is read when the link is
     * tapped, so a later setParId also changes what already bound rows open.
     */
    private int par_id;

    public GoodsActivityAdapter(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    public void setParId(int par_id) {
        this.par_id = par_id;
    }

    @Override
    protected void onBind(RecyclerViewHolder holder, final Map<String, Object> item) {

        if (item != null) {
            holder.setImageURI(R.id.join_record_icon, String.valueOf(item.get("pic_url")), 100);
            holder.setText(R.id.nickName, "<font color=\"#0D82DB\">" + item.get("nickName") + "</font> (" + item.get("order_Adrress") + " IP:" + item.get("order_IP") + ")");
            holder.setText(R.id.par_count, "参与了<font color=\"#E04F68\">" + item.get("parCount") + "</font>人次");
            holder.setText(R.id.par_time, String.valueOf(item.get("parTime")));

            // Captured once per bind so both click handlers use the same id.
            final String display_id = String.valueOf(item.get("display_id"));

            if (holder.getItemView() != null) {
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BasicNameValuePair nv = new BasicNameValuePair("display_id", display_id);
                        IntentUtil.goToActivity(context, PersonalSpaceActivity.class, nv);
                    }
                });

                // Sends this participant's display id with the adapter-wide par_id in a Bundle.
                holder.getItemView().findViewById(R.id.get_join_num).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("display_id", display_id);
                        bundle.putInt("par_id", par_id);
                        IntentUtil.goToActivity(context, BuyCodeDetailActivity.class, bundle);
                    }
                });
            }
        }
    }
}
