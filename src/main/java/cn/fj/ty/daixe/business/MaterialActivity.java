/*
 * Shows the list of required materials for one loan, fetched from the server at
 * "Loan/GetLoanProducts" using the loan and product ids passed in the intent. The reply arrives in
 * MaterialHandler, which turns each JSON object into a map and either creates the list adapter or
 * appends to it. Tapping a row opens MaterialInfoActivity for that material. The header's "全部上传"
 * button first queues every stored material of this loan still marked as not uploaded, then opens
 * MaterialUploadActivity. Both child pages are started with MATERIAL_UPDATE. When one returns with
 * IsUpdate set, the adapter is dropped and the list is fetched again from scratch.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.adapter.MaterialAdapter;
import cn.fj.ty.daixe.business.model.MaterialUpload;
import cn.fj.ty.daixe.business.model.material;
import cn.fj.ty.daixe.net.UnifiedRequest;
import cn.fj.ty.daixe.utils.LogUtil;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资料管理主页
 **/
public class MaterialActivity extends BaseActivity {
    ListView listView;
    MaterialAdapter adapter;
    /**
     * Request code shared by both child pages; onActivityResult reloads only for this code.
     */
    private static final int MATERIAL_UPDATE = 0x001;//当资料管理页面改变时
    private String loanId;// 贷件 id
    private String productId; // 产品id
    /**
     * Not used for the list itself, only forwarded to MaterialInfoActivity when a row is tapped.
     */
    private String RecordId;// 补充资料记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        loanId = getIntent().getStringExtra("loanId");
        productId = getIntent().getStringExtra("productId");
        RecordId=getIntent().getStringExtra("RecordId");
        initView();
        loadData();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the child page finishes without calling setResult, and then nothing is
        // reloaded.
        if (MATERIAL_UPDATE == requestCode && data != null) {
            boolean isUpdate = data.getBooleanExtra("IsUpdate", false);
            if (isUpdate) {
                // Clearing the adapter makes MaterialHandler build a new one; otherwise addData
                // would append the fresh rows after the old ones and every row would appear twice.
                adapter = null;
                loadData();
            }
        }
    }

    @Override
    public void loadData() {
        // DismissDialog is only called inside MaterialHandler, after a reply whose what is not -1.
        ShowDialog();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("SGuid", loanId);
            jsonObject.put("PSGuid", productId);
            // The reply is posted to MaterialHandler, which expects msg.obj to be a JSONArray of
            // material descriptions.
            UnifiedRequest request = new UnifiedRequest(MaterialHandler, "Loan/GetLoanProducts", jsonObject, this);
            request.sendRequest();
        } catch (Exception e) {

        }
    }


    private Handler MaterialHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == -1 marks a failed request, and the list and dialog are left as they are.
            if (msg.what != -1) {
                List<Map<String, Object>> data = new ArrayList<>();
                JSONArray array = (JSONArray) msg.obj;
                if (array != null) {
                    // A missing required key throws and ends the loop, but rows parsed before it
                    // are kept; if the third object lacks "isFill", only the first two rows are
                    // shown.
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Map<String, Object> strObj = new HashMap<>();
                            strObj.put("dataName", object.getString("dataName"));
                            strObj.put("dataComment", object.getString("dataComment"));
                            strObj.put("isFill", object.getString("isFill"));
                            strObj.put("sguid", object.getString("sguid"));
                            // optString gives "" when "count" is absent, so this key alone never
                            // aborts the loop.
                            strObj.put("count", object.optString("count"));
                            data.add(strObj);

                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage());
                    }

                }

                // The first reply creates the adapter with db and loanId; while an adapter exists,
                // later replies append to it.
                if (adapter == null) {
                    adapter = new MaterialAdapter(MaterialActivity.this, data, db, loanId);
                    listView.setAdapter(adapter);
                } else {
                    adapter.addData(data);
                }

                DismissDialog();
            }
        }
    };

    /**
     * 开始一项上传
     */
    private void allUpload() {
        // Picks this loan's stored materials whose IsUpload column holds the text "false".
        QueryBuilder qb = new QueryBuilder(cn.fj.ty.daixe.business.model.material.class)
                .where("loanId = ? and IsUpload = ?", new String[]{loanId, "false"});
        List<material> list = db.query(qb);
        List<MaterialUpload> materialUploadList = new ArrayList<>();
        for (material _material : list) {
            QueryBuilder mQb = new QueryBuilder(MaterialUpload.class).setWhereEquals("MID", _material.id);
            // Materials whose id is already in a MaterialUpload row's MID are skipped, so pressing
            // the button repeatedly never queues the same photo twice.
            if (db.queryCount(mQb) == 0) {
                MaterialUpload materialUpload = new MaterialUpload();
                materialUpload.FileName = _material.FileName;
                materialUpload.ImagePath = _material.ImagePath;
                materialUpload.ThumPath = _material.ImageThumbnailPath;
                materialUpload.LoanId = _material.loanId;
                materialUpload.MaterialId = _material.MaterialId;
                materialUpload.ImageAddress = _material.ImageArea;
                materialUpload.lat = _material.lat;
                materialUpload.lng = _material.lng;
                materialUpload.leeway = _material.leeway;
                materialUpload.RecordId=_material.RecordId;
                // Upload progress starts at 0 out of AllByte bytes.
                materialUpload.UploadByte = 0l;
                materialUpload.MID = _material.id;
                materialUpload.AllByte = getFileSize(_material.ImagePath);
                materialUploadList.add(materialUpload);
            }
        }

        // The save happens only when something new was queued, but the upload page opens either
        // way and shows the existing queue.
        if (materialUploadList.size() != 0) {
            db.save(materialUploadList);
        }
        // MaterialUploadActivity always returns IsUpdate true, so coming back from it always
        // reloads this list.
        startActivityForResult(new Intent(MaterialActivity.this, MaterialUploadActivity.class), MATERIAL_UPDATE);
    }

    /**
     * 获取文件的大小
     */
    private long getFileSize(String path) {
        File file = new File(path);
        // File.length() returns 0 when the file does not exist, so a deleted photo is queued with
        // AllByte 0.
        return file.length();
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listView);

        header.initTitle("材料信息")
                .initTitleBack()
                .initRightButton("全部上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        allUpload();
                    }
                });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id l, not the position i, is used as the index into the adapter's data.
                Map<String, Object> objectMap = (Map<String, Object>) adapter.getItem((int) l);
                if (objectMap != null) {
                    // "sguid" and "dataName" are the keys MaterialHandler stored for each row.
                    String uuid = objectMap.get("sguid").toString();
                    String dataName = objectMap.get("dataName").toString();
                    Intent intent = new Intent(MaterialActivity.this, MaterialInfoActivity.class);
                    // The key "LoadID" is what MaterialInfoActivity reads back.
                    intent.putExtra("LoadID", loanId);
                    intent.putExtra("MaterialID", uuid);
                    intent.putExtra("MaterialName", dataName);
                    intent.putExtra("RecordId",RecordId);
                    startActivityForResult(intent, MATERIAL_UPDATE);
                }
            }
        });
    }
}
