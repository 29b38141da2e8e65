/*
 * Collects feedback text and sends it to User/AddFeedback with the login id. The title is set in
 * onCreate, and initView and loadData do nothing. All the work happens in the submit handler,
 * which checks the text, shows a progress dialog, posts, and closes the screen on success.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问题报告：意见反馈
 */
@ContentView(R.layout.activity_question_request)
public class QuestionRequestActivity extends BaseActivity {
    @ViewInject(R.id.question_content)
    private EditText question_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.initTitle("问题报告").initTitleBack();
    }

    @Override
    public void initView() {
    }

    @Override
    public void loadData() {
    }

    @Event(R.id.question_submit)
    private void OnSubmitClick(View view) {
        String content = question_content.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces gets the same prompt as empty
        // input.
        if (content.equals("")) {
            ShowMessage("请填写您遇到的问题或建议");
            return;
        }
        DecodeParams params = DecodeParams.Builder("User/AddFeedback")
                .addPostParams("XdyGuid", mSpUtil.getLoginId())
                .addPostParams("Content", content);
        ShowDialog("提交中...");
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                ShowMessage("提交成功，感谢您的反馈");
                finish();
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The screen stays open on error, so the typed text is kept for another try.
                ShowMessage(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Called after either outcome, closing the dialog shown before the request.
                DismissDialog();
            }
        });
    }
}
