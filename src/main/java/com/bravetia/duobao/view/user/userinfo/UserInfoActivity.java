/*
 * Shows the signed-in user's avatar, ID, nickname and phone, with rows that open an editor for
 * each. The text fields are refreshed from App.user in onResume, so changes made in
 * NameEditActivity or the verification screens appear on return. The avatar row starts
 * HeadIconActivity with request code 1. onActivityResult then saves the cropped image as a PNG,
 * asks the server for an upload token and uploads the PNG with that token, replacing the displayed
 * avatar on success. A loading dialog spans both requests.
 */
package com.bravetia.duobao.view.user.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravetia.duobao.R;
import com.bravetia.duobao.common.App;
import com.bravetia.duobao.common.Config;
import com.bravetia.duobao.controller.sample.CallbackHandlerSample;
import com.bravetia.duobao.utils.ClipboardUtil;
import com.bravetia.duobao.utils.GlideUtil;
import com.bravetia.duobao.utils.ImageTool;
import com.bravetia.duobao.utils.IntentUtil;
import com.bravetia.duobao.utils.ToastUtil;
import com.bravetia.duobao.view.account.VerifyCodeActivity;
import com.bravetia.duobao.view.base.BaseScrollActivity;
import com.bravetia.duobao.widget.GlideRoundTransform;
import com.bravetia.duobao.widget.PicViewActivity;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseScrollActivity implements View.OnClickListener {

    //头像
    private ImageView user_head_icon;
    //id
    private TextView user_id;
    //昵称
    private TextView nickName;
    //手机
    private TextView user_phone;
    //修改头像
    private RelativeLayout headicon_btn;
    //修改昵称
    private RelativeLayout name_edit_btn;
    //修改手机
    private RelativeLayout phone_edit_btn;
    //安全设置
    private RelativeLayout account_sec;
    //id view
    private RelativeLayout id_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that this screen slides in from the bottom. Passing 0
        // gives the previous screen no exit animation.
        overridePendingTransition(R.anim.bottom_in, 0);
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_user_info);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        user_id.setText(App.user.getDisplay_id());
        nickName.setText(App.user.getNickName());
        // This fixed number is shown as a grey "no phone bound" hint instead of being displayed.
        if ("11111111111".equals(App.user.getCelphone())) {
            user_phone.setText(Html.fromHtml("<font color=\"#bbbbbb\">未绑定手机号</font>"));
        } else {
            user_phone.setText(App.user.getCelphone());
        }
    }

    private void initView() {
        action_bar.setBarTitleName("个人资料");
        action_bar.setIsRightButtonVisible(false);

        user_head_icon = (ImageView) findViewById(R.id.user_head_icon);
        // Loaded only once here, with a corner radius of 100. onResume does not reload it, so
        // after an upload the view is refreshed directly in onActivityResult.
        GlideUtil.loadCornerImg(App.user.getPic_url(), this, user_head_icon, 100);

        user_id = (TextView) findViewById(R.id.user_id);

        nickName = (TextView) findViewById(R.id.nickName);

        user_phone = (TextView) findViewById(R.id.user_phone);

        headicon_btn = (RelativeLayout) findViewById(R.id.headicon_btn);

        name_edit_btn = (RelativeLayout) findViewById(R.id.name_edit_btn);

        phone_edit_btn = (RelativeLayout) findViewById(R.id.phone_edit_btn);

        account_sec = (RelativeLayout) findViewById(R.id.account_sec);
        // The security row is hidden for any login mode other than 1. When App.user is null the
        // row stays visible.
        if (App.user != null && App.user.getLogin_mode() != 1) {
            account_sec.setVisibility(View.GONE);
        }

        id_view = (RelativeLayout) findViewById(R.id.id_view);
    }

    private void initEvent() {
        headicon_btn.setOnClickListener(this);
        name_edit_btn.setOnClickListener(this);
        phone_edit_btn.setOnClickListener(this);
        account_sec.setOnClickListener(this);

        user_head_icon.setOnClickListener(this);
        id_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_head_icon:
                // Opens a full-screen viewer on the current avatar URL.
                Bundle bundle1 = new Bundle();
                bundle1.putString("headicon",App.user.getPic_url());
                IntentUtil.goToActivity(this,PicViewActivity.class,bundle1);
                break;
            case R.id.headicon_btn:
                // Request code 1 is the only one that onActivityResult handles.
                startActivityForResult(new Intent(this,HeadIconActivity.class), 1);
                break;
            case R.id.id_view:
                ToastUtil.showTextToast(this,"ID复制成功");
                ClipboardUtil.copy(App.user.getDisplay_id(), this);
                break;
            case R.id.name_edit_btn:
                gotoActivity(NameEditActivity.class);
                break;
            case R.id.phone_edit_btn:
                // The phone row and the security row both open VerifyCodeActivity. The only
                // difference between the two launches is the toWhat extra, "phone" or "reset".
                Bundle bundle = new Bundle();
                bundle.putString("toWhat", "phone");
                gotoActivity(VerifyCodeActivity.class,bundle);
                break;
            case R.id.account_sec:
                Bundle bundle2 = new Bundle();
                bundle2.putString("toWhat", "reset");
                gotoActivity(VerifyCodeActivity.class,bundle2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. HeadIconActivity sets a result only after a successful
        // crop, so a cancelled pick returns null data and nothing happens.
        if (requestCode == 1) {
            if (data != null && data.getExtras()!= null) {
                showLoadDialog("请稍候");
                final Uri uri = data.getExtras().getParcelable("imageUri");
                // The cropped image is decoded and re-encoded as icon.png in the cache folder. The
                // upload below sends that PNG, not the crop's temp.jpg.
                final Bitmap photo = ImageTool.decodeUriAsBitmap(this,uri);
                ImageTool.savePNG_After(photo, Config.cache_path + "/icon.png");
                action.getUploadFileToken(this, new CallbackHandlerSample(this) {
                    @Override
                    public void onSuccess(int key, JSONObject response) throws JSONException {
                        switch (key) {
                            case 1:
                                // response.get throws JSONException if the token is absent, and
                                // onSuccess declares that exception.
                                String upload_token = String.valueOf(response.get("upload_token"));
                                Map<String, Object> map = new HashMap<>();
                                map.put("upload_token", upload_token);
                                map.put("display_id", App.user.getDisplay_id());
                                RequestParams params = new RequestParams();
                                // The server receives upload_token and display_id together as one
                                // JSON string in the "json" field, with the PNG sent as the
                                // "files" part.
                                params.add("json", String.valueOf(new JSONObject(map)));
                                try {
                                    // If the PNG is missing, nothing is sent and the update is
                                    // reported failed.
                                    params.put("files", new File(Config.cache_path + "/icon.png"), "image/png");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    showToast("头像更新失败，请重试");
                                    hideLoadDialog();
                                    break;
                                }
                                action.uploadHeadIcon(params,UserInfoActivity.this, new CallbackHandlerSample(UserInfoActivity.this){
                                    @Override
                                    public void onSuccess(int key, JSONObject response) throws JSONException {
                                        switch (key){
                                            case 1:
                                                showToast("头像更新成功");
                                                // Displays the local cropped file rather than a
                                                // server URL. It uses the same corner radius as
                                                // initView and falls back to the default icon if the
                                                // file cannot be loaded.
                                                Glide.with(App.appContext).load(uri)
                                                        .transform(new GlideRoundTransform(UserInfoActivity.this, 100))
                                                        .error(R.drawable.default_icon).into(user_head_icon);
                                                break;
                                            default:
                                                showToast("头像更新失败，请重试");
                                                break;
                                        }
                                        // Runs after either upload outcome and closes the dialog
                                        // that was opened before the token request.
                                        hideLoadDialog();
                                    }
                                });
                                break;
                            default:
                                showToast("头像更新失败，请重试");
                                hideLoadDialog();
                                break;
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed token request ends here rather than in onSuccess, so the dialog
                        // must also be hidden here.
                        super.onFailure();
                        hideLoadDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            }
        }
    }

}
