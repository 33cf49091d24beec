/*
 * Collects a feedback report (a category picked from a two-column grid, a text description, a
 * contact string and optional images) and posts it to the server. Tapping send runs
 * checkAndSubmit, which validates the contact and then the content. It then calls submitFeedback,
 * which waits until every attached image has finished uploading and joins their resource ids into
 * one comma-separated string. Images come from another screen through onActivityResult, which
 * either adds new paths or replaces one. The network callbacks check isFinishing before touching
 * views, and a successful submit clears the fields and closes the screen.
 */
package com.sysavik.speed.activities.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolFeedback;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.utils.ValidateUtils;
import com.sysavik.speed.view.SingleChoiceGridView;
import com.sysavik.speed.widget.UploadImageManagerLayout;

import java.util.ArrayList;

public class FeedbackActivity extends BaseTitleActivity implements View.OnClickListener, SingleChoiceGridView.OnTypeClickListener {

    private EditText contentEdit;
    private EditText contactEdit;
    private TextView sendView;
    private UploadImageManagerLayout imageLayout;
    private SingleChoiceGridView choiceGridView;
    /**
     * Holds the request while it is in flight; both callbacks set it back to null once they have
     * handled the response.
     */
    private ProtocolFeedback feedbackRequest;

    /**
     * Labels shown in the category grid, in display order.
     */
    private String[] typeNames = {"游戏下载不了", "APP崩溃", "解析包出错", "游戏无法破解", "游戏充值问题", "其他问题"};
    /**
     * Reused buffer for the comma-joined upload ids; submitFeedback empties it before each
     * attempt.
     */
    private StringBuilder resIds = new StringBuilder();
    /**
     * Starts empty and is only passed to addImages in initViews, so the image area opens with no
     * images.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Builds the request only when there are no images or all of them are uploaded. If any image
     * is still pending, it shows a toast and sends nothing. The state argument is the category
     * code computed by checkAndSubmit.
     */
    private void submitFeedback(int state, String content, String linkRoad) {
        boolean isNext = false;
        // Rebuilds the id list from scratch so a second tap after an earlier attempt, with or
        // without images, sends no ids of that attempt.
        resIds.setLength(0);
        if (imageLayout.hasImage()) {
            if (imageLayout.isAllUploaded()) {
                isNext = true;
                // Each id is written with a leading comma. For ids "a" and "b" this gives ",a,b",
                // and the first comma is removed below to give "a,b".
                for (String resId : imageLayout.getResIds()) {
                    resIds.append(",");
                    resIds.append(resId);
                }
                // Guards the removal so that an empty id list stays empty instead of throwing from
                // deleteCharAt(0).
                if (resIds.length() > 0) {
                    resIds.deleteCharAt(0);
                }
            } else {
                ToastHelper.showLong(this, "请选择图片或图片未全部上传");
            }
        } else {
            isNext = true;
        }

        if (isNext) {
            showDloLoading("正在提交中，请稍等...");
            // An empty resIds string is sent when no images are attached.
            feedbackRequest = new ProtocolFeedback(this, UserManager.getInst().getUserId(), state, content, linkRoad, resIds.toString(), new ProtocolBaseSign.ResponseListener() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    // Once the activity is finishing, its views and dialogs are no longer touched,
                    // so a late response is dropped.
                    if (!isFinishing()){
                        closeDlgLoading();
                        ToastHelper.showShort(FeedbackActivity.this, msg);
                        feedbackRequest = null;
                    }

                }

                @Override
                public void onSuccess(int errorCode, String msg, String result) {
                    if(!isFinishing()) {
                        closeDlgLoading();
                        ToastHelper.showShort(FeedbackActivity.this, "提交成功，感谢您的支持!!");
                        contentEdit.setText("");
                        contactEdit.setText("");
                        // The fields are cleared before finish() so nothing typed survives if the
                        // instance is shown again before it is destroyed.
                        finish();
                        feedbackRequest = null;
                    }
                }
            });

            feedbackRequest.postRequest();
        }
    }

    /**
     * The contact is checked before the content, so a bad contact shows only its own message even
     * when the content is also empty.
     */
    private void checkAndSubmit(String content, String linkRoad) {
        if (checkContact(linkRoad)) {
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            } else{
                // The grid's selection index is shifted by 2 to form the state code, so an index
                // of 0 is sent as state 2 and 3 as state 5.
                submitFeedback(choiceGridView.getPayTypeInt() + 2, content, linkRoad);
            }
        }
    }

    /**
     * Accepts either an email (any input containing "@", which must then pass isEmail) or a string
     * of 5 to 11 digits. For example, "12345" and "13800000000" pass, while "1234" and
     * "12345678901234" fail. An empty value also turns the hint red; the focus listener restores
     * the grey hint when the field is focused again.
     */
    private boolean checkContact(String linkRoad) {
        boolean isNext = false;
        if (TextUtils.isEmpty(linkRoad)) {
            contactEdit.setHint("联系方式不能为空！");
            contactEdit.setHintTextColor(getResources().getColor(R.color.hongse));
            Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
        } else if (linkRoad.contains("@")) {
            if (!ValidateUtils.isEmail(linkRoad)) {
                Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
            } else {
                isNext = true;
            }
        } else {
            if (TextUtils.isDigitsOnly(linkRoad) && linkRoad.length() >= 5 && linkRoad.length() <= 11) {
                isNext = true;
            } else {
                Toast.makeText(this, "请输入正确的联系方式！", Toast.LENGTH_SHORT).show();
            }
        }
        return isNext;
    }

    @Override
    protected void initViews() {
        // 反馈内容
        contentEdit = findViewById(R.id.activity_feedback_et_content);
        // 联系方式
        contactEdit = findViewById(R.id.activity_feedback_et_contact);
        // 发送按钮
        sendView = findViewById(R.id.feedback_send);
        // 图片添加项
        imageLayout = findViewById(R.id.layout_upload_image_manager_content);
        imageLayout.setBgIcon(R.mipmap.image_button);
        // The list is empty at this point, so this only sets the upload path prefix used for later
        // additions.
        imageLayout.addImages("/Upload/img", imagePaths);
        // 分类选择条
        choiceGridView = findViewById(R.id.single_choice_view);
        choiceGridView.setNumColumns(2);
        choiceGridView.setData(typeNames);

        choiceGridView.setOnTypeClickListener(this);
        sendView.setOnClickListener(this);

        // Validates the contact as soon as the field loses focus, so the user sees an error before
        // pressing send. On regaining focus it restores the normal hint and colour.
        contactEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    if(!isFinishing()) {
                        String qq = contactEdit.getText().toString().trim();
                        checkContact(qq);
                    }
                }else{
                    contactEdit.setHint("请输入您的手机号/qq号/邮箱，我们会尽快与您联系！");
                    contactEdit.setHintTextColor(getResources().getColor(R.color.huise999999));
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initTitleBar() {
        setTitle("建议反馈");
    }


    @Override
    protected void clearContent() {
        super.clearContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first request code appends every returned path. The second replaces an existing
        // image with only the first returned path, and an empty list is ignored.
        if (requestCode == 60817 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.getStringArrayList("publish_files") != null) {
                imageLayout.addImages("/Upload/img", bundle.getStringArrayList("publish_files"));
            }

        } else if (requestCode == 60818 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.getStringArrayList("publish_files") != null) {
                ArrayList<String> outPaths = bundle.getStringArrayList("publish_files");
                if(outPaths != null && outPaths.size() > 0) {
                    imageLayout.replaceImage(outPaths.get(0));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the send button is routed here; other ids fall through without effect.
        switch (view.getId()) {
            case R.id.feedback_send:
                String content = contentEdit.getText().toString().trim();
                String contact = contactEdit.getText().toString().trim();
                checkAndSubmit(content, contact);
                break;
        }
    }

    @Override
    public void onGetType(int index, String name) {
        // Picking any category wipes the typed content. Indices 1 to 6 each set a
        // category-specific hint, and any other index leaves the previous hint in place.
        contentEdit.setText("");
        switch (index) {
            case 1:
                contentEdit.setHint("请输入您不能下载的游戏名称并附上图片");
                break;

            case 2:
                contentEdit.setHint("请具体描述您是进行什么操作导致的崩溃");
                break;
            case 3:
                contentEdit.setHint("请输入您出现问题的游戏名");
                break;
            case 4:
                contentEdit.setHint("请输入无法破解的游戏名");
                break;
            case 5:
                contentEdit.setHint("建议您提供充值账号及扣费订单截图资料");
                break;
            case 6:
                contentEdit.setHint("请输入您具体遇到的问题或想反馈的建议");
                break;
        }
    }


    @Override
    public String getPageName() {
        return "建议反馈";
    }
}
