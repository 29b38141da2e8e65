/*
 * Lists the queued uploads through MaterialUploadAdapter, which reads them from db. On creation it
 * sets an IsUpdate result, so the caller reloads whenever this page closes. updateProgressPartly
 * updates the progress bar of a single row, and only if that row is on screen.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.adapter.MaterialUploadAdapter;

/**
 * 材料上传管理类
 **/
public class MaterialUploadActivity extends BaseActivity {
    MaterialUploadAdapter adapter;
    ListView listView;
    LoanApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_upload);
        initView();
        loadData();
        // The result is set before any upload runs, so returning from this page always reports a
        // change.
        setResult(RESULT_OK, new Intent().putExtra("IsUpdate", true));
        application = (LoanApplication) getApplication();
    }

    @Override
    public void loadData() {
        adapter = new MaterialUploadAdapter(this,db);
        listView.setAdapter(adapter);
    }

    @Override
    public void initView() {
        header.initTitleBack()
                .initTitle("资料上传");
        listView = (ListView) findViewById(R.id.listView);
    }

    private void updateProgressPartly(int progress, int position) {
        // 得到第一个可显示控件的位置，
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // 只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // With visible positions 3 to 8, position 5 maps to child index 2; rows off screen are
        // skipped because their views are reused for other rows.
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            //获取指定位置view对象
            View view = listView.getChildAt(position - firstVisiblePosition);
            // Only rows whose tag is the adapter's holder get their progress bar updated.
            if (view.getTag() instanceof MaterialUploadAdapter.MaterialHolder) {
                MaterialUploadAdapter.MaterialHolder vh = (MaterialUploadAdapter.MaterialHolder) view.getTag();
                vh.upload_process.setProgress(progress);
            }
        }
    }
}
