/*
 * Runs the search screen. Hot keywords and search history are shown as coloured tags in two
 * WordWrapViews, and hot keywords are loaded from the cache first, then replaced by a server
 * result. Tag clicks, the keyboard action and the search button all go through searchAction, which
 * records the keyword and opens SearchResultActivity. The history lives in record_keyword, oldest
 * first and newest last, and removeDuplicate de-duplicates and trims it before it is written to
 * App.cache under "record_keyword". The label of to_search switches between "取消" and "搜索" with the
 * input text, and onClick branches on that label.
 */
package com.bravetia.duobao.view.home;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.SteepUtil;
import com.bravetia.duobao.view.goods.SearchResultActivity;
import com.bravetia.duobao.widget.WordWrapView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements TextView.OnEditorActionListener,View.OnClickListener{

    public TextView steep_view;

    private ImageView back_btn;
    private  EditText search_ctn;
    private ImageView search_clear;
    private LinearLayout hot_word_parent;
    private TextView to_search;

    private WordWrapView recordKeyWordWrapView;
    private WordWrapView hotKeyWordWrapView;

    private TextView record_clear;

    /**
     * Keeps insertion order with the most recent keyword last. It starts as an empty array, so it
     * holds a value even when the cache has no history.
     */
    JSONArray record_keyword = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the entry animation before the activity is created and laid out.
        overridePendingTransition(R.anim.bottom_in, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
        initEvent();

        JSONArray hot_keyword = null;
        try {
            // Both cache reads share one try. If the hot-keyword read throws, the history read is
            // skipped and record_keyword stays empty.
            hot_keyword = App.cache.getAsJSONArray("hot_keyword");
            JSONArray record_keyword_temp = App.cache.getAsJSONArray("record_keyword");
            if (record_keyword_temp != null) record_keyword = record_keyword_temp;

        } catch (Exception e){}
        if (hot_keyword != null) {
            hotKeyWordWrapView.removeAllViews();
            addKeyWord(hot_keyword,hotKeyWordWrapView);
        }
        if (record_keyword != null) {
            recordKeyWordWrapView.removeAllViews();
            addKeyWord(record_keyword,recordKeyWordWrapView);
        }

        App.action.getSearchHotWord(this, new CallbackHandlerSample(this) {
            @Override
            public void onSuccess(int tag, JSONObject data) throws JSONException {
                if (tag == 1) {
                    // Named like the outer variable, but it is a new local; it is cached and
                    // replaces the tags built from the cached copy.
                    final JSONArray hot_keyword = data.getJSONArray("hot");
                    if (App.cache != null) {
                        App.cache.put("hot_keyword",hot_keyword);
                    }
                    hotKeyWordWrapView.removeAllViews();
                    addKeyWord(hot_keyword,hotKeyWordWrapView);
                }
            }
        });
    }

    /**
     * 添加数据项到已知wordWrap中
     * @param keywords
     * @param wordWrapView
     */
    private void addKeyWord(JSONArray keywords, WordWrapView wordWrapView) {
        //去除重复
        JSONArray array = removeDuplicate(keywords);
        // Any exception, such as a non-string entry, stops adding tags; the tags already added
        // stay.
        try {
            //此处为颜色tag的背景图片，可以循环调用
            List<Integer> background_list = new ArrayList<Integer>();
            // Four backgrounds, repeated three times, give 12 entries with a period of 4. Index i
            // therefore gets gray, green, pink, yellow for i % 4 = 0, 1, 2, 3; for example, i = 5
            // is green.
            ArrayList background_list0 = new ArrayList<Integer>();
            background_list0.add(R.drawable.selector_search_tag_gray);
            background_list0.add(R.drawable.selector_search_tag_green);
            background_list0.add(R.drawable.selector_search_tag_pink);
            background_list0.add(R.drawable.selector_search_tag_yellow);
            background_list.addAll(background_list0);
            background_list.addAll(background_list0);
            background_list.addAll(background_list0);

            //最多显示最后加入的10个
            int start = array.length() > 10 ?array.length() - 10 : 0;
            //为了使显示的数据项按照加入时间降序显示
            for (int i = array.length()-1; i >= start; i--) {
                // Walks from the newest entry down to start. With 13 entries, start = 3, so
                // indices 12 to 3 are shown, newest first.
                final String keyword_item = array.getString(i);
                TextView textview = new TextView(this);
                //添加内容
                textview.setText(keyword_item);
                //设置字样颜色
                textview.setTextColor(getResources().getColor(R.color.light_black));
                //背景对应于颜色tag
                textview.setBackgroundResource(background_list.get(i % background_list.size()));
                //设置可被点击
                textview.setClickable(true);
                //设置点击事件
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fills the box, then searches; searchAction records the keyword again,
                        // which moves it to the newest position.
                        search_ctn.setText(keyword_item);
                        searchAction(keyword_item);
                    }
                });
                wordWrapView.addView(textview);
            }
        } catch (Exception e) {

        }
    }


    private void initView() {
        steep_view = (TextView) findViewById(R.id.steep_view);
        SteepUtil.setSteep(this, steep_view);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        search_ctn = (EditText) findViewById(R.id.search_ctn);
        search_clear = (ImageView) findViewById(R.id.search_clear);
        hot_word_parent = (LinearLayout) findViewById(R.id.hot_word_parent);
        to_search = (TextView) findViewById(R.id.to_search);

        hotKeyWordWrapView = (WordWrapView) findViewById(R.id.view_hotwordwrap);
        recordKeyWordWrapView = (WordWrapView) findViewById(R.id.view_recordwordwrap);

        record_clear = (TextView) findViewById(R.id.record_clear);

    }

    private void initData() {
    }

    private void initEvent() {

        back_btn.setOnClickListener(this);
        search_ctn.setOnEditorActionListener(this);
        search_clear.setOnClickListener(this);
        to_search.setOnClickListener(this);
        record_clear.setOnClickListener(this);

        search_ctn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every change, including text set in code from
                // a tag.
                Selection.setSelection(s,s.length());
                String str = String.valueOf(s);
                // An empty box makes the button a cancel action, and any text makes it a search
                // action.
                if ("".equals(str)) {
                    to_search.setText("取消");
                } else {
                    to_search.setText("搜索");
                }
            }
        });

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Runs for any editor action and searches with the current text; returning false lets the
        // default handling continue.
        String swhat = String.valueOf(search_ctn.getText());
        searchAction(swhat);
        return false;
    }

    /**
     * 跳转到搜索结果页面，同时相应处理好搜索记录
     * @param s
     */
    private void searchAction(String s) {

        // The keyword is recorded and the history tags are redrawn before the result screen opens.
        recordKeyWord(s);
        Bundle bundle = new Bundle();
        bundle.putString("name",s);
        IntentUtil.goToActivity(this,SearchResultActivity.class,bundle);
    }

    /**
     * 接收到记录点击（或者输入），进行的相应记录型处理
     * @param keyword
     */
    private void recordKeyWord(String keyword) {
        // put appends at the end; removeDuplicate then keeps only this newest occurrence and trims
        // the list.
        record_keyword.put(keyword);
        record_keyword = removeDuplicate(record_keyword);
        if (App.cache != null) {
            App.cache.put("record_keyword",record_keyword);
        }
        // The whole history view is rebuilt from the updated array.
        recordKeyWordWrapView.removeAllViews();
        addKeyWord(record_keyword,recordKeyWordWrapView);
    }

    /**
     * 去除重复相同的keyword,并限制数量为十个，保证保存好加入时间最近的keyword于最后
     * @param keywords
     * @return
     */
    public JSONArray removeDuplicate(JSONArray keywords) {
        try {
            // Removing and re-putting a repeated key moves it to the end, so the last occurrence
            // decides the order. For example, ["a","b","a"] becomes ["b","a"].
            LinkedHashMap<String, String> set = new LinkedHashMap<>();
            //将数据加入到set中去，加入的顺序就是键值对的顺序
            for (int i = 0; i < keywords.length(); i++) {
                if (set.containsKey(keywords.getString(i))) {
                    set.remove(keywords.getString(i));
                }
                set.put(keywords.getString(i),keywords.getString(i));
            }
            keywords = new JSONArray();
            //通过entrySet遍历set中的值，同时记录到JSONArray中去
            for (Map.Entry<String, String> entry : set.entrySet()) {
                keywords.put(entry.getValue());
            }
            //限制加入的时数量为10个，所以当大于10个时候，我们需要删除加入时间最早的记录
            if (keywords.length() > 10) {
                // Only one element is removed, at index length - 11. With 11 entries, this is
                // index 0, the oldest. If an exception occurs before the array is rebuilt, the
                // input array is returned unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // JSONArray.remove exists from API 19 (KITKAT); older versions use the
                    // reflection helper.
                    keywords.remove(keywords.length() - 10 - 1);
                } else {
                    JSONArray_remove(keywords.length() - 10 - 1,keywords);
                }
            }
        } catch (Exception e) {

        }
        return keywords;
    }

    /**
     *因为org.json中json在SDK19后才支持remove(),所以采用反射机制来实现这个功能
     * @param index
     * @param jsonArray
     * @throws Exception
     */
    public void JSONArray_remove(int index, JSONArray jsonArray) throws Exception {
        // Negative indexes, and indexes at or past the list size, are ignored. The private
        // "values" list of JSONArray is read by reflection and changed in place, so no new array
        // is made. If the field does not exist, the exception reaches the caller's catch.
        if (index >= 0){
            //反射到values就可以实现了
            Field valuesField = JSONArray.class.getDeclaredField("values");
            valuesField.setAccessible(true);
            final List<Object> values = (List) valuesField.get(jsonArray);
            if (index < values.size()) {
                values.remove(index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn :{
                this.finish();
                break;
            }
            case R.id.search_clear : {
                search_ctn.setText("");
                break;
            }
            case R.id.to_search: {
                // Branches on the label set by the TextWatcher: "搜索" searches, and anything else
                // closes the screen.
                if ("搜索".equals(String.valueOf(to_search.getText()))) {
                    String swhat = String.valueOf(search_ctn.getText());
                    searchAction(swhat);
                } else {
                    this.finish();
                }
                break;
            }
            case R.id.record_clear : {
                // The tags are always cleared. The in-memory and cached history are reset only
                // when App.cache is non-null.
                recordKeyWordWrapView.removeAllViews();
                if (App.cache != null) {
                    record_keyword = new JSONArray();
                    App.cache.put("record_keyword",record_keyword);
                }
                break;
            }
        }
    }
}
