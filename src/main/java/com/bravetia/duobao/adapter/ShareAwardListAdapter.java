/*
 * Binds a share-award row: an HTML-coloured line naming the rewarding user and the coin amount,
 * plus the award time. Tapping the row opens that user's personal space, passing the display id,
 * nickname and avatar url in a Bundle.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.ViewHolder;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.user.normal.PersonalSpaceActivity;

import java.util.List;
import java.util.Map;

public class ShareAwardListAdapter extends PowerAdapter<Map<String, Object>> {

    public ShareAwardListAdapter(Context context, List data, int layout_id) {
        super(context,data, layout_id);

    }

    @Override
    public void convert(ViewHolder holder, final Map<String, Object> item) {
        holder.setText(R.id.usernameandtime,"从 " + "<font color=\"#1E90FF\">" + item.get("nickName") + "</font> " + "获得奖励 " +
                "<font color=\"#FF3D3B\">" + item.get("award_money") + "</font> " + "夺宝币");
        holder.setText(R.id.record_time,String.valueOf(item.get("award_time")));
        // The listener is attached only when the holder has a convert view, so a null view skips
        // click handling instead of throwing.
        if(holder.getConvertView() != null){
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String display_id = String.valueOf(item.get("display_id"));
                    Bundle bundle = new Bundle();
                    bundle.putString("display_id",display_id);
                    bundle.putString("username", String.valueOf(item.get("nickName")));
                    bundle.putString("headicon", String.valueOf(item.get("pic_url")));
                    // "userid" carries the same display_id value as the "display_id" entry above.
                    bundle.putString("userid", String.valueOf(item.get("display_id")));
                    IntentUtil.goToActivity(context, PersonalSpaceActivity.class, bundle);
                }
            });
        }

    }
}
