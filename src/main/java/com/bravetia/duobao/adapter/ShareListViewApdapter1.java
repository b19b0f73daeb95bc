/*
 * Binds a share-post row: avatar, nickname, elapsed time, title and content, then a row of
 * pictures from the item's pic_list JSON. Here the pictures split the available width by weight
 * instead of using a fixed size. Tapping the row opens the share-details web view for this share
 * id and the current user's display id.
 */
package com.bravetia.duobao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravetia.duobao.R;
import com.bravetia.duobao.adapter.viewholder.RecyclerViewHolder;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.utils.DisplayUtil;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.GsonUtils;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.view.webview.OrderShareDetailWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareListViewApdapter1 extends BaseRecyclerViewAdapter {
    public ShareListViewApdapter1(RecyclerView mRecyclerView, Context context, List<Map<String, Object>> datas, int layout_id) {
        super(mRecyclerView, context, datas, layout_id);
    }

    @Override
    protected void onBind(RecyclerViewHolder holder, final Map<String, Object> item) {

        if (item != null) {
            holder.setImageURI(R.id.pic_url, String.valueOf(item.get("pic_url")), 100);
            holder.setText(R.id.nickName, String.valueOf(item.get("nickName")));
            holder.setText(R.id.past_time, String.valueOf(item.get("past_time")));
            holder.setText(R.id.share_title, String.valueOf(item.get("share_title")));
            holder.setText(R.id.share_content, String.valueOf(item.get("share_content")));

            LinearLayout pic_parent = (LinearLayout) holder.getItemView().findViewById(R.id.pic_parent);
            List<Map<String, Object>> pic_list = new ArrayList<>();
            pic_list.addAll(GsonUtils.getListMapfromJson(item.get("pic_list")));
            int pic_count = pic_list.size();
            // Old pictures are removed before adding because a recycled holder still holds the
            // previous item's pictures.
            pic_parent.removeAllViews();
            for (int i = 0; i < pic_count; i++) {
                ImageView iv = new ImageView(context);
                // Center crop fills each 75dp-high slot without distortion, trimming whatever
                // overflows.
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtil.loadImg(String.valueOf(pic_list.get(i).get("pic_url")), context, iv);
                // A width of 0 with weight 1 lets a horizontal LinearLayout divide the free width
                // evenly. E.g. three pictures with two 10dp gaps each get a third of the width
                // left after those 20dp.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 0), DisplayUtil.dip2px(context, 75));
                lp.weight = 1;

                // Only pictures after the first get the 10dp left gap, so the first sits at the
                // row's start.
                if (i > 0) {
                    lp.leftMargin = DisplayUtil.dip2px(context, 10);
                }

                pic_parent.addView(iv, lp);
            }

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // App.user is read when the row is tapped, so the display id reflects the user
                    // at that moment.
                    bundle.putString("url", Config.base_url + "/toShareDetails.do?share_id=" + String.valueOf(item.get("share_id")) + "&display_id=" + App.user.getDisplay_id());
                    bundle.putString("title", "晒单详情");
                    bundle.putBoolean("isCanShare", true);
                    IntentUtil.goToActivity(context, OrderShareDetailWebView.class, bundle);
                }
            });
        }
    }
}
