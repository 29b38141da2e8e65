/*
 * Uploads one material image as a multipart POST through xUtils and reports progress both to its
 * own views and to a Handler supplied by the caller. run() builds the request from the
 * MaterialUpload record: the file itself, a fileName header, and an encrypted JSON "filter" query
 * parameter describing the material. The ProgressCallback then posts messages. The private handler
 * turns what 0, 1 and 2 into progress-bar, size-text and status updates. materialHandler receives
 * what 1 on every upload tick and what 10 on success, each carrying the same MaterialUpload
 * object. percent and isStart are written from the callbacks and read inside the handler.
 */
package cn.fj.ty.daixe.base;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fj.ty.daixe.business.model.MaterialUpload;
import cn.fj.ty.daixe.utils.DESCoder;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MaterialUploadThread extends Thread {
    private File UploadFile;
    private ProgressBar pBar;
    private TextView txtView;
    private TextView sizeView;
    private MaterialUpload materialUpload;
    private int percent;
    private Handler materialHandler;
    /**
     * Gates progress redraws. It becomes true in onStarted and false when the local handler
     * processes what 1, so progress ticks handled after completion no longer touch the bar or size
     * text.
     */
    private boolean isStart=false;//是否开始上传

    public MaterialUploadThread(MaterialUpload materialUpload,ProgressBar pBar,TextView txtView,TextView sizeView,Handler materialHandler) {
        this.materialUpload=materialUpload;
        this.UploadFile = new File(materialUpload.ImagePath);
        this.pBar=pBar;
        this.txtView=txtView;
        this.sizeView=sizeView;
        this.materialHandler=materialHandler;
    }


    /**
     * Created during field initialization, so it binds to the Looper of the thread that constructs
     * this object. All view updates happen here, which means the object must be built on the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0) {
                if(isStart) {
                    pBar.setProgress(percent);
                    sizeView.setText(getByteStr(materialUpload.UploadByte)+ " / " + getByteStr(materialUpload.AllByte));
                }
            }
            else if(msg.what == 1) {
                isStart=false;
                txtView.setText("已完成");
            }
            else if(msg.what == 2) {
                txtView.setText("连接失败！");
            }
        }
    };

    /**
     * Formats a byte count in 1024-based units with at most two decimals. For example, 800 gives
     * "800B", 1536 gives "1.5KB" and 5242880 gives "5MB". Values of 1024^3 or more match no branch
     * and return the empty string.
     */
    private String getByteStr(long _byte) {
        String s = "";
        DecimalFormat df = new DecimalFormat("###.##");
        if (_byte < 1024l) {
            s = String.valueOf(_byte) + "B";
        }
        else if (_byte >= 1024l && _byte < (1024l * 1024l)) {
            s = df.format(_byte/1024.0) + "KB";
        }
        else if (_byte >= (1024l * 1024l) && _byte < (1024l * 1024l * 1024l)) {
            s = df.format(_byte/(1024.0 * 1024.0)) + "MB";
        }
        return s;
    }

    @Override
    public void run() {
        String url= "https://upload.example/v5//Loan/LoanImages";
        RequestParams params = new RequestParams(url);
        params.addHeader("fileName", materialUpload.FileName);
        params.addBodyParameter("file", UploadFile);

        // If a put throws, the exception is only printed and the request is still sent with
        // whatever keys were added before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FileName",materialUpload.FileName);
            jsonObject.put("metarGuid",materialUpload.MaterialId);
            jsonObject.put("loanID",materialUpload.RecordId);
            jsonObject.put("recordGuid",materialUpload.LoanId);
            jsonObject.put("address",materialUpload.ImageAddress);
            jsonObject.put("longitude",materialUpload.lng);
            jsonObject.put("latitude",materialUpload.lat);
            jsonObject.put("leeway",materialUpload.leeway);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The metadata travels encrypted in the query string, separate from the multipart body
        // that holds the file.
        params.addQueryStringParameter("filter", DESCoder.GetInstant().encrypt(jsonObject.toString()));
        x.http().post(params,new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                isStart=true;
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Only upload-direction ticks are handled; progress on downloading the response is
                // ignored.
                if(!isDownloading) {
                    materialUpload.UploadByte=current;
                    // Truncated integer percentage. For example, 300 of 1200 bytes gives 0.25 *
                    // 100, which is 25.
                    percent=(int)(((double)current/total)*100);
                    handler.sendEmptyMessage(0);
                    // On every tick the caller is told via what 1, with the shared MaterialUpload
                    // whose UploadByte was just updated.
                    Message materialMessage=materialHandler.obtainMessage();
                    materialMessage.what=1;
                    materialMessage.obj=materialUpload;
                    materialHandler.sendMessage(materialMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                // The caller is notified with what 10 before the local handler marks the row as
                // finished.
                Message materialMessage=materialHandler.obtainMessage();
                materialMessage.what=10;
                materialMessage.obj=materialUpload;
                materialHandler.sendMessage(materialMessage);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only change the local status text; materialHandler receives no message,
                // and isStart is left unchanged.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
