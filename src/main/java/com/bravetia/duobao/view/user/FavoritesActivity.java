/*
 * Shows the favorites screen with its title and a fixed layout only; nothing is loaded and the
 * right button is hidden.
 */
package com.bravetia.duobao.view.user;

import android.os.Bundle;

import com.bravetia.duobao.R;
import com.bravetia.duobao.view.base.BaseActivity;

/**
 * 我的收藏。服务器没有收藏接口，只显示空列表提示。
 */
public class FavoritesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action_bar.setBarTitleName("我的收藏");
        action_bar.setIsRightButtonVisible(false);
        addContentView(R.layout.activity_favorites);
    }
}
