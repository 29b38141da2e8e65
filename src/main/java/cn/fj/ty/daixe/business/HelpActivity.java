/*
 * Help screen whose rows open help pages, a problem report screen or an app update check. onCreate
 * shows the installed versionName on the version row and starts a quiet update check, which
 * changes only that row's tip when a newer release exists. Tapping the version row registers a new
 * update listener. That listener offers to download the update, or to install it when it is
 * already downloaded, and says when there is none. Both checks use the one listener slot of
 * UmengUpdateAgent, so whichever listener was set last handles the result.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.widget.ConfirmDialog;
import cn.fj.ty.daixe.widget.DaiSelectView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.io.File;

public class HelpActivity extends BaseActivity implements View.OnClickListener {


    private DaiSelectView button_novice;

    private DaiSelectView button_business;

    private DaiSelectView button_server;

    private DaiSelectView button_problem;

    private DaiSelectView button_choice;

    private DaiSelectView button_version;

    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initView();
        // getPackageInfo throws if the package is not found; the exception is ignored and
        // versionName stays null for the tip.
        try {
            versionName = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception ex) {

        }
        button_version.SetTip(versionName, false);
        // The listener is set before update is called so this check's result reaches it. Only the
        // Yes status is handled, so nothing appears when there is no newer release.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case UpdateStatus.Yes: // has update
                        // The tip is replaced by the new release's number and passed true, where
                        // the installed version was passed false.
                        button_version.SetTip("有新版本：" + updateInfo.version, true);
                        break;
                }
            }
        });
        UmengUpdateAgent.update(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {

        header.initTitle("帮助中心").initTitleBack();

        //新手入门
        button_novice = (DaiSelectView) findViewById(R.id.button_novice);
        //商务合作
        button_business = (DaiSelectView) findViewById(R.id.button_business);
        //联系客服
        button_server = (DaiSelectView) findViewById(R.id.button_server);
        //常见问题
        button_problem = (DaiSelectView) findViewById(R.id.button_problem);
        //问题报告
        button_choice = (DaiSelectView) findViewById(R.id.button_choice);
        //版本
        button_version = (DaiSelectView) findViewById(R.id.button_version);

        // All six rows share this activity as their listener, and onClick tells them apart by view
        // id.
        button_novice.setOnClickListener(this);
        button_business.setOnClickListener(this);
        button_server.setOnClickListener(this);
        button_problem.setOnClickListener(this);
        button_choice.setOnClickListener(this);
        button_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_novice:
                // Each help row opens a page through LinkUrl with the row's title; the pages
                // differ only in their id parameter.
                LinkUrl("http://mobile.example/v2/Page?id=1931", "新手入门");
                break;
            case R.id.button_business:
                LinkUrl("http://mobile.example/v2/Page?id=1932", "商务合作");
                break;
            case R.id.button_server:
                LinkUrl("http://mobile.example/v2/Page?id=1933", "联系客服");
                break;
            case R.id.button_problem:
                LinkUrl("http://mobile.example/v2/Page?id=1934", "常见问题");
                break;
            case R.id.button_choice:
                // The problem report row opens a screen of the app instead of a page.
                startActivity(new Intent(this, QuestionRequestActivity.class));
                break;
            case R.id.button_version:
                // 设置更新的监听器
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus,
                                                 final UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case UpdateStatus.Yes: // has update
                            {
                                // A null file leads to a dialog offering to download the update;
                                // any other result leads to a dialog offering to install the file
                                // returned.
                                final File file = UmengUpdateAgent.downloadedFile(HelpActivity.this, updateInfo);
                                if (file == null) {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(HelpActivity.this, new ConfirmDialog.ConfirmCallBack() {
                                        @Override
                                        public void OnDismiss(boolean IsOk) {
                                            if (IsOk) {
                                                // The download starts only when the user confirms;
                                                // any other dismissal does nothing.
                                                UmengUpdateAgent.startDownload(HelpActivity.this, updateInfo);
                                            }

                                        }
                                    });
                                    // The update log from the response is appended under the
                                    // question so the user sees what changed.
                                    confirmDialog.SetConfirmTitle("发现有新的版本！").SetConfirmText("发现新的版本，是否要更新？\n" + updateInfo.updateLog).show();
                                } else {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(HelpActivity.this, new ConfirmDialog.ConfirmCallBack() {
                                        @Override
                                        public void OnDismiss(boolean IsOk) {
                                            if (IsOk) {
                                                // file is final so this callback can still use it
                                                // after onUpdateReturned has returned.
                                                UmengUpdateAgent.startInstall(HelpActivity.this, file);
                                            }
                                        }
                                    });
                                    confirmDialog.SetConfirmTitle("发现有新的版本！").SetConfirmText("新版已下载，是否安装？\n" + updateInfo.updateLog).show();
                                }
                            }
                            break;
                            case UpdateStatus.No: // has no update
                                // Only an explicit No gives feedback; other statuses show nothing.
                                ShowMessage("暂时还没有最新版本哦");
                                break;
                        }
                    }
                });
                // The check runs after the listener is set, so its result reaches the
                // dialog-showing listener above.
                UmengUpdateAgent.update(this);
                break;
        }
    }
}
