/*
 * Lets the user tick contacts from the phone book and adds each ticked one as a customer on the
 * server. loadData reads the contacts into row maps shown by ListViewAdapter, and item taps toggle
 * a "checked" flag and its icon in the tapped map. The title's import button gathers the ticked
 * rows into checkedList, and AddCustomer sends them one request at a time, starting each next
 * request from the previous one's onFinished. After the last one it reports the counts and returns
 * RESULT_OK if any contact was added.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.Contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 从通讯录导入客户：勾选联系人，逐个添加为客户
 */
@ContentView(R.layout.activity_import_customers)
public class ImportCustomersActivity extends BaseActivity {
    @ViewInject(R.id.import_list)
    private ListView import_list;
    /**
     * Replaced by the Contacts result when reading succeeds; if reading throws, this empty list
     * stays, so the adapter still gets a list and the empty message shows.
     */
    private List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
    /**
     * Rebuilt on each import; AddCustomer reads it by index for the whole request chain.
     */
    private List<Map<String, Object>> checkedList = new ArrayList<Map<String, Object>>();
    private ListViewAdapter adapter;
    /**
     * Number of requests in the current run that reached the Response onSuccess; reset to 0 by
     * ImportChecked.
     */
    private int imported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();
    }

    @Override
    public void initView() {
        header.initTitle("导入客户").initTitleBack().initRightButton("导入", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportChecked();
            }
        });
        import_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> contact = contacts.get(position);
                // A missing flag counts as unchecked, so the first tap on a contact checks it.
                boolean checked = !Boolean.TRUE.equals(contact.get("checked"));
                contact.put("checked", checked);
                contact.put("icon", checked ? android.R.drawable.checkbox_on_background : R.mipmap.checkbox_normal);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void loadData() {
        try {
            contacts = new Contacts(this).getContactList();
        } catch (Exception ex) {
            ShowMessage("读取通讯录失败，请允许读取联系人");
        }
        adapter = new ListViewAdapter(this, contacts, R.layout.list_import_contact,
                new String[]{"icon", "name", "phone"},
                new int[]{R.id.import_check, R.id.import_name, R.id.import_phone});
        import_list.setAdapter(adapter);
        if (contacts.isEmpty()) {
            ShowMessage("通讯录里还没有联系人~");
        }
    }

    private void ImportChecked() {
        checkedList.clear();
        for (Map<String, Object> contact : contacts) {
            if (Boolean.TRUE.equals(contact.get("checked")))
                checkedList.add(contact);
        }
        if (checkedList.isEmpty()) {
            ShowMessage("请先选择要导入的联系人");
            return;
        }
        imported = 0;
        ShowDialog("导入中...");
        // Starts the chain at the first ticked contact; each later request is started from the
        // previous one's onFinished.
        AddCustomer(0);
    }

    /**
     * 依次添加第 index 个勾选的联系人，全部发送后返回客户列表
     */
    private void AddCustomer(final int index) {
        if (index >= checkedList.size()) {
            DismissDialog();
            // Example: 5 ticked and 3 added gives "成功导入3位客户，2位导入失败"; the screen stays open only
            // when none were added.
            int failed = checkedList.size() - imported;
            ShowMessage("成功导入" + imported + "位客户" + (failed > 0 ? "，" + failed + "位导入失败" : ""));
            if (imported > 0) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
        Map<String, Object> contact = checkedList.get(index);
        // String.valueOf turns a missing value into "null", so both "" and "null" count as absent,
        // and the conditional addPostParams below then leaves that field out.
        String remark = String.valueOf(contact.get("remark"));
        String company = String.valueOf(contact.get("company"));
        DecodeParams params = DecodeParams.Builder("Customer/AddCustomer")
                .addPostParams("XdyGuid", mSpUtil.getLoginId())
                .addPostParams("SourceCategory", "3")
                .addPostParams("Name", contact.get("name"))
                .addPostParams("Phone", contact.get("phone"))
                .addPostParams(!remark.equals("") && !remark.equals("null"), "Remark", remark)
                .addPostParams(!company.equals("") && !company.equals("null"), "CompanyName", company);
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                imported++;
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Chained from onFinished rather than onSuccess, so a failed request does not stop
                // the remaining contacts from being sent.
                AddCustomer(index + 1);
            }
        });
    }
}
