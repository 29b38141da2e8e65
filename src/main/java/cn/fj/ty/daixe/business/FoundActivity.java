/*
 * Acts as the "发现" (discover) hub, with its layout injected through xUtils ContentView and its
 * button clicks bound by @Event annotations. Each handler opens another activity, shows a notice,
 * or opens a link through LinkUrl. The scan button starts CaptureActivity for a result, and
 * onActivityResult passes the returned string to ScanHandler as a message.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.Scan.ScanHandler;
import cn.fj.ty.daixe.business.net.Url;
import cn.fj.ty.daixe.widget.DaiListItem;

import com.zxing.activity.CaptureActivity;

import org.xutils.view.annotation.ViewInject;

@org.xutils.view.annotation.ContentView(R.layout.activity_found)
public class FoundActivity extends BaseActivity
{
    /**
     * Injected by xUtils. The click on the same id is handled separately by OnGrabClick.
     */
    @ViewInject(R.id.button_grab)
    private DaiListItem button_grab;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        header.initTitle("发现");
        // loadData does nothing, so the screen relies only on the injected layout and click
        // bindings.
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan that finishes with RESULT_OK and this request code is processed. A cancelled
        // scan is ignored.
        if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK)
        {
            String result = data.getStringExtra("result");
            // A new ScanHandler is made for each result. The scanned text goes in msg.obj and is
            // handled when the handler processes the queued message.
            ScanHandler handler = new cn.fj.ty.daixe.business.Scan.ScanHandler(this);
            Message msg = handler.obtainMessage();
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Shared by OnScanClick and onActivityResult so the scan result can be told apart from other
     * returns.
     */
    private final int SCAN_REQUEST_CODE = 1001;

    @Override
    public void loadData()
    {
    }

    @Override
    public void initView()
    {

    }

    @org.xutils.view.annotation.Event(value = R.id.button_grab)
    private void OnGrabClick(View view)
    {
        startActivity(new Intent(this, FineCustomerActivity.class));
    }

    @org.xutils.view.annotation.Event(value = R.id.button_seek)
    private void OnSeekClick(View view)
    {
        startActivity(new Intent(this, SeekCustomerActivity.class));
    }

    @org.xutils.view.annotation.Event(value = R.id.button_near)
    private void OnNearClick(View view)
    {
        startActivity(new Intent(this, NearbyActivity.class));
    }

    @org.xutils.view.annotation.Event(value = R.id.button_tools)
    private void OnToolsClick(View view)
    {
        startActivity(new Intent(this, ServicesActivity.class));
    }

    @org.xutils.view.annotation.Event(value = R.id.button_product)
    private void OnProductClick(View view)
    {
        // Shows the "近期开放" (opening soon) notice instead of opening a screen.
        ShowMessage("近期开放");
    }

    @org.xutils.view.annotation.Event(value = R.id.button_scan)
    private void OnScanClick(View view)
    {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

    @org.xutils.view.annotation.Event(value = R.id.button_circle)
    private void OnCircleClick(View view)
    {
        startActivity(new Intent(this, MyPeerCirclleActivity.class));
    }

    @org.xutils.view.annotation.Event(value = R.id.button_recruit)
    private void OnRecruitClick(View view)
    {
        // The recruit address depends on the city ID stored in mSpUtil.
        LinkUrl(Url.GetRecruitUrl(mSpUtil.getCityID()));
    }

    @org.xutils.view.annotation.Event(value = R.id.button_md)
    private void OnMDClick(View view)
    {
        // Opens a fixed address that does not depend on the city.
        LinkUrl("http://v5mobile.example/v5/Apply");
    }

}
