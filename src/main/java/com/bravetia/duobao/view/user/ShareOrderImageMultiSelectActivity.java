/*
 * Lets the user pick several gallery images and returns their paths. onCreate works out how many
 * more images fit, puts a done label in the action bar, reads every image path from MediaStore on
 * the main thread, then shows them in a grid. Taps toggle a path in the selected list, which the
 * adapter reads for check marks and the done button returns as the result.
 */
package com.bravetia.duobao.view.user;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.utils.DisplayUtil;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单图片多选：列出手机里的图片，最多选12张减去已选的(ToShareOrderActivity.filepaths)，
 * 以"filepath_list"(ArrayList<String>，图片的绝对路径)返回。
 */
public class ShareOrderImageMultiSelectActivity extends BaseActivity {

    private List<String> images = new ArrayList<String>();
    /**
     * Kept in tap order, which becomes the order of the returned list; paths stay unique because
     * tapping a path already present removes it.
     */
    private ArrayList<String> selected = new ArrayList<String>();
    private int max_count;
    private TextView done_view;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_share_image_multi_select);
        action_bar.setBarTitleName("选择图片");
        // Example: with 9 images already chosen, max_count is 3; with 12 or more it is 0 or
        // negative and every new pick is refused.
        max_count = 12 - ToShareOrderActivity.filepaths.size();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(this, 48));
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Starts empty because updateDoneText sets the real label right after setup.
        done_view = action_bar.setRightViewText("", Color.WHITE, 14, lp);
        done_view.setPadding(DisplayUtil.dip2px(this, 6), 0, DisplayUtil.dip2px(this, 8), 0);
        done_view.setGravity(Gravity.CENTER);
        done_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is refused, so a RESULT_OK result always carries at least one
                // path.
                if (selected.isEmpty()) {
                    showToast("还没有选择图片哦");
                    return;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("filepath_list", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        updateDoneText();

        // Must finish before the empty-view check and the adapter, which both read images.
        loadImages();
        GridView grid = (GridView) findViewById(R.id.multi_select_grid);
        findViewById(R.id.multi_select_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= max_count) {
                    showToast("最多只能再选" + max_count + "张图片");
                    return;
                } else {
                    selected.add(path);
                }
                updateDoneText();
                // Redraws the grid so the check marks follow the selected list.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** 从MediaStore读出所有图片的路径，新的在前 */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows without a file path are skipped, so every grid item has one.
            if (path != null) {
                images.add(path);
            }
        }
        cursor.close();
    }

    private void updateDoneText() {
        done_view.setText("完成(" + selected.size() + "/" + max_count + ")");
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep old state, so the check mark visibility is set on every call, not
            // only on inflation.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.gridview_share_image_item, parent, false);
            }
            String path = images.get(position);
            GlideUtil.loadImgNoAnim(path, ShareOrderImageMultiSelectActivity.this,
                    (ImageView) convertView.findViewById(R.id.multi_select_img));
            convertView.findViewById(R.id.multi_select_check)
                    .setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
