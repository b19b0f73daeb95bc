/*
 * Fills each row of a calculation-detail list from a map: the participation time followed by its
 * valueA in red after ">>", and the participant's nickname, which links to that participant's
 * personal space.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.ViewHolder;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.user.normal.PersonalSpaceActivity;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.List;
import java.util.Map;

public class CalDetailNumListAdapter extends PowerAdapter<Map<String, Object>> {

    public CalDetailNumListAdapter(Context context, List<Map<String, Object>> data_list, int layout_id) {
        super(context, data_list, layout_id);
    }


    @Override
    public void convert(final ViewHolder holder, final Map<String, Object> item) {

        holder.setText(R.id.time, item.get("parTime") + "<font color=\"#FF3D3A\"> >> " + item.get("valueA") + "</font>");
        holder.setText(R.id.user, item.get("nickName") + "");
        holder.getConvertView().findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a display_id keep the name tappable, but the tap opens nothing.
                if (item.get("display_id") != null) {
                    String display_id = String.valueOf(item.get("display_id"));
                    BasicNameValuePair nv = new BasicNameValuePair("display_id",display_id);
                    IntentUtil.goToActivity(context, PersonalSpaceActivity.class,nv);
                }
            }
        });
    }
}
