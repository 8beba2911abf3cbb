/*
 * Collects a feedback text and optional pictures, then posts them to the API host. Pictures come
 * from PictureSelector, which loads them through GlideEngine. Each pick is passed to the adapter
 * that was built on imagesArray. submit then reads imagesArray, turns its entries into one
 * comma-joined path string, and sends that with the app and package identifiers. The screen closes
 * only when the server answers with code 200.
 */
package com.welnelin.miafgequ.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.miafgequ.R;
import com.welnelin.miafgequ.adapter.FeedbackAdapter;
import com.welnelin.miafgequ.util.GlideEngine;
import com.hfd.common.base.BaseActivity;
import com.hfd.common.model.UpdateModel;
import com.hfd.common.net.GenericsCallback;
import com.hfd.common.net.HttpBuiler;
import com.hfd.common.net.JsonGenericsSerializator;
import com.hfd.common.util.PackageUtils;
import com.hfd.common.util.ToastUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 反馈问题: the text and the chosen pictures are sent to the app's API host.
 */
public class FeedbackActivity extends BaseActivity {

    private ImageView ivBack;
    private EditText etContent;
    private RecyclerView rvPicture;
    private ImageView ivAddPicture;
    private Button btnSubmit;
    /**
     * Final, so the adapter built in setData and submit always refer to the same list object.
     */
    private final List<LocalMedia> imagesArray = new ArrayList<>();
    private FeedbackAdapter adapter;

    @Override
    protected void setView() {
        ivBack = (ImageView) fvbi(R.id.iv_back);
        etContent = (EditText) fvbi(R.id.et_content);
        rvPicture = (RecyclerView) fvbi(R.id.rv_picture);
        ivAddPicture = (ImageView) fvbi(R.id.iv_add_picture);
        btnSubmit = (Button) fvbi(R.id.btn_submit);
    }

    @Override
    protected void setData() {
        adapter = new FeedbackAdapter(imagesArray);
        // Thumbnails of the chosen pictures scroll sideways in one row.
        rvPicture.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvPicture.setAdapter(adapter);
    }

    @Override
    protected void setClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ivAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PictureSelector.create(FeedbackActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(new GlideEngine())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // Each gallery pick adds to what was already chosen. Nothing in
                                // this screen removes pictures.
                                adapter.addData(result);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming means input made only of spaces counts as empty and is rejected before any
        // request is built.
        String content = etContent.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtil.showShortToast("请输入反馈内容");
            return;
        }
        // Only the local file paths go into the request. For example, /a.jpg and /b.jpg become
        // "/a.jpg,/b.jpg", and no pictures gives an empty string.
        List<String> images = new ArrayList<>();
        for (LocalMedia media : imagesArray) {
            images.add(media.getRealPath());
        }
        Map<String, Object> params = new HashMap<>();
        // appId comes from a string resource, so changing it needs no code change.
        params.put("appId", getString(R.string.app_id));
        params.put("packageName", PackageUtils.getPackageName(mContext));
        params.put("content", content);
        params.put("images", TextUtils.join(",", images));
        HttpBuiler.getBuilder("https://api.example/yg-api/app/feedback/add", params)
                .build().execute(new GenericsCallback<UpdateModel>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network or parse failure leaves the screen open with its text, so the user can
                // submit again.
                ToastUtil.showShortToast("提交失败，请稍后再试");
            }

            @Override
            public void onResponse(UpdateModel response, int id) {
                // The server's message is shown whatever the code. Only 200 closes the screen, so
                // any other code keeps the input for another try.
                ToastUtil.showShortToast(response.getMsg());
                if (response.getCode() == 200) {
                    finish();
                }
            }
        });
    }

    @Override
    protected String getPlacementId() {
        return null;
    }

    @Override
    protected String getScenarioId() {
        return null;
    }

    @Override
    protected boolean isShowAd() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_feedback;
    }
}
