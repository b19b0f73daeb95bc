/*
 * Shows a full-screen, swipeable preview of the images in the list shared with
 * ToShareOrderActivity, and lets the user delete them. Pages are in reverse list order: page 0
 * shows the last path. The page number and list index are converted at each step. A delete removes
 * the entry from the shared list itself, so the caller sees the removal, and it closes the screen
 * once nothing is left.
 */
package com.bravetia.duobao.view.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.utils.ImageTool;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewActivity extends AppCompatActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
    private ImageView back_btn;
    private ImageView del_btn;
    private TextView pic_pos;
    private ImageView preview_view;
    private ViewPager preview_vpager;
    private PagerAdapter preview_vpager_adapter;
    private ArrayList<ImageView> preview_vpager_data;
    /**
     * Same list object as ToShareOrderActivity.filepaths, not a copy; removals here change that
     * list.
     */
    private List<String> filepaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);

        initView();
        initData();
        initEvent();

        String filepath = getIntent().getStringExtra("filepath");
        if(filepaths.size()>0){
            // Converts the tapped path's list index into a reversed page. Example: with 3 paths
            // and the tapped one at index 0, the page is 3-1-0 = 2 and the label reads "3/3".
            preview_vpager.setCurrentItem(filepaths.size() - 1 - filepaths.indexOf(filepath));
            pic_pos.setText((filepaths.size()-filepaths.indexOf(filepath)) + "/" + filepaths.size());
        }
    }

    private void initView(){
        back_btn = (ImageView) findViewById(R.id.back_btn);
        del_btn = (ImageView) findViewById(R.id.del_btn);
        pic_pos = (TextView) findViewById(R.id.pic_pos);
        preview_view = (ImageView) findViewById(R.id.preview_view);
        preview_vpager = (ViewPager) findViewById(R.id.preview_vpager);
    }

    /**
     * Decodes one bitmap per path up front, so memory grows with the number of images.
     */
    private void initData(){
        filepaths = ToShareOrderActivity.filepaths;
        preview_vpager_data = new ArrayList<>();
        // Walks backwards so page order is the reverse of the list.
        for(int i=filepaths.size()-1;i>=0;i--){
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(ImageTool.getBitemapFromFile(filepaths.get(i)));
            preview_vpager_data.add(iv);
        }

        preview_vpager_adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return preview_vpager_data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(preview_vpager_data.get(position));
                return preview_vpager_data.get(position);
            }

            // POSITION_NONE makes the pager drop and re-create every page after
            // notifyDataSetChanged; without it a deleted page could stay on screen.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };

        preview_vpager.setAdapter(preview_vpager_adapter);
    }

    private void initEvent(){
        back_btn.setOnClickListener(this);
        del_btn.setOnClickListener(this);
        preview_vpager.addOnPageChangeListener(this);
    }

    private void updateView(){
        preview_vpager_data.clear();
        for(int i=0;i<filepaths.size();i++){
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(ImageTool.getBitemapFromFile(filepaths.get(i)));
            preview_vpager_data.add(iv);
        }
        preview_vpager_adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.del_btn:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确定删除?")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        int index = preview_vpager.getCurrentItem();
                                        // Maps the page back to its list index. Example: 3 paths
                                        // on page 0 removes index 2, the last path.
                                        filepaths.remove(filepaths.size()-index-1);
                                        // The view list is indexed by page, so the same position
                                        // is removed here to keep both lists aligned.
                                        preview_vpager_data.remove(preview_vpager.getCurrentItem());
                                        preview_vpager_adapter.notifyDataSetChanged();
                                        if(filepaths.size() == 0) finish();
                                        else pic_pos.setText((preview_vpager.getCurrentItem()+1)+"/"+filepaths.size());
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages are 0-based and the label is 1-based.
        pic_pos.setText((position+1)+"/"+filepaths.size());

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
