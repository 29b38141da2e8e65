/*
 * Shows the current user's customers as a list that grows by one page of ten rows per pull-up.
 * After login succeeds, initView calls loadData, which posts Params() and turns each returned JSON
 * object into a row map for ListViewAdapter. The PageIndex field is shared by the pull-up handler,
 * onError and onActivityResult. A popup menu and two buttons open child screens with request code
 * 0, and a RESULT_OK from any of them reloads the list from page 1. A dismissible tip's hidden
 * state is kept in shared preferences.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.PopupWindow.MenuItem;
import cn.fj.ty.daixe.business.PopupWindow.PopupMenu;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.callback.OnMenuClickRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;
import cn.fj.ty.daixe.widget.DaiListItem;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的客户
 */

@ContentView(R.layout.activity_mycustomers)
public class MyCustomersActivity extends BaseActivity {
    /**
     * Set only by the login callback in initView; Params() reads its xdy_uuid for every request.
     */
    private sso_user CurrentUser;

    @ViewInject(R.id.customerListView)
    private PullToRefreshListView customerListView;

    @ViewInject(R.id.layout_cancel_tip)
    private View layout_cancel_tip;

    /**
     * A new list is built on each successful response and holds only that response's rows; map is
     * the row currently being filled.
     */
    private List<Map<String, Object>> list;
    Map<String, Object> map;
    PopupMenu menu;
    /**
     * Null means the next successful load creates an adapter and attaches it; onActivityResult
     * clears it to force that rebuild.
     */
    private ListViewAdapter listViewAdapter = null;
    //分页参数
    int PageIndex=1;

    @ViewInject(R.id.button_business)
    private DaiListItem Business_button;
    @ViewInject(R.id.button_grab)
    private DaiListItem Grab_button;
    @ViewInject(R.id.button_find)
    private DaiListItem Find_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen is started with request code 0, so only the result code is checked.
        // RESULT_OK from any of them resets paging to page 1 and drops the adapter, so the
        // reloaded first page gets a new adapter.
        if(resultCode==RESULT_OK){
            PageIndex=1;
            listViewAdapter=null;
            loadData();
        }
    }


    @Override
    public void loadData() {
        //显示进度条
        ShowDialog();

        HttpPost.SendDecodeRequest(Params(), new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                JSONArray allData = result.getArrayValue();
                list = new ArrayList<Map<String, Object>>();
                for (int j = 0; j < allData.length(); j++) {

                    try {
                        // Name, Sex and Identity use getString, which throws when the key is
                        // absent, so that row is skipped by the catch; the optString fields fall
                        // back to an empty string instead.
                        JSONObject obj = allData.getJSONObject(j);
                        map = new HashMap<String, Object>();
                        map.put("Name", obj.getString("Name"));
                        // Sex is stored as a drawable id for the row icon; any value other than 女
                        // or 男 leaves the Sex key unset.
                        if (obj.getString("Sex").equals("女")) {
                            map.put("Sex", R.mipmap.icon_girl);
                        }
                        else if( obj.getString("Sex").equals("男")){
                            map.put("Sex",R.mipmap.icon_boy);
                        }
                        map.put("Identity", obj.getString("Identity"));
                        map.put("Phone", obj.optString("Phone"));
                        map.put("Remark", obj.optString("Remark"));
                        map.put("MyCustomerGuid", obj.optString("Guid"));
                        list.add(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The first load after a reset creates the adapter, binding the five keys in order
                // to the five row views. Later pages are handed to the existing adapter through
                // addDataSetChanged.
                if(listViewAdapter==null) {
                    listViewAdapter = new ListViewAdapter(MyCustomersActivity.this, list,
                            R.layout.list_customer, new String[]{"Name", "Sex", "Identity", "Phone", "Remark"},
                            new int[]{R.id.name_customer, R.id.sex_customer, R.id.identity_customer, R.id.phone_customer, R.id.remark_customer
                            });
                    customerListView.setAdapter(listViewAdapter);
                    customerListView.setOnItemClickListener(new OnItemClickListenerImpl());
                }
                else{
                    listViewAdapter.addDataSetChanged(list);
                }
            }

            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable e, boolean onCallback) {
                ShowMessage(e.getMessage());
                // The page that failed is asked for again by the next pull.
                PageIndex--;
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the pull-up indicator
                // and the loading dialog always stop here.
                customerListView.onRefreshComplete();
                DismissDialog();
            }
        });

    }

    //获得请求参数
    private DecodeParams Params(){
        // Each request asks for page PageIndex with PageCount 10 rows. For example, after two
        // pull-ups PageIndex is 3.
        DecodeParams decodeParams=new DecodeParams("Customer/GetCustomerList");
        decodeParams.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        decodeParams.addPostParams("PageIndex", PageIndex);
        decodeParams.addPostParams("PageCount", 10);
        return decodeParams;
    }

    @Override
    public void initView() {
        header.initTitleBack();
        header.initTitle("我的客户");

        initPopupWindows();

        // The tip stays hidden once OnCancelTipClick has stored "cancel".
        mSpUtil = SharePreferenceUtil.getInstant(this);
        if (mSpUtil.getMyCustomersTip().equals("cancel")) {
            layout_cancel_tip.setVisibility(View.GONE);
        }

        // Only pulling up at the end of the list is enabled, so the empty pull-down handler does
        // no work.
        customerListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        customerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with page 2 shown, a pull-up requests page 3; if that request fails,
                // onError sets PageIndex back to 2.
                PageIndex++;
                loadData();
            }
        });

        // loadData waits for a successful login because Params() needs CurrentUser; a failed login
        // closes the screen.
        CheckUserLogin(new LoginRequest(){
            @Override
            public void OnLoginSuccess(sso_user user) {
                CurrentUser=user;
                loadData();
            }

            @Override
            public void OnLoginFail() {
                finish();
            }
        });

    }

    private void initPopupWindows(){
        //初始化数据
        List<MenuItem> items=new ArrayList<MenuItem>();
        MenuItem addItem=new MenuItem();
        addItem.menu_icon= R.drawable.add_customer;
        addItem.menu_title="新增客户";
        addItem.menu_id="add";
        MenuItem importItem=new MenuItem();
        importItem.menu_icon= R.drawable.import_customer;
        importItem.menu_title="导入客户";
        importItem.menu_id="import";
        items.add(addItem);
        items.add(importItem);
        //初始化弹出
        menu=new PopupMenu(this,items,new OnMenuClickRequest(){
            @Override
            public void OnClick(MenuItem menuItem) {
                // Matches the menu_id values assigned above. Both choices open a child screen
                // whose RESULT_OK triggers a reload in onActivityResult.
                if(menuItem.menu_id=="add"){
                    startActivityForResult(new Intent(MyCustomersActivity.this, AddCustomerActivity.class), 0);
                }
                else if(menuItem.menu_id=="import"){
                    startActivityForResult(new Intent(MyCustomersActivity.this, ImportCustomersActivity.class), 0);
                }
            }
        });
        // Removes the mask that OnOpenMenu shows behind the popup.
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMask();
            }
        });
    }


    /**
     * 打开主菜单
     */
    @Event(R.id.openmenu_btn)
    private void OnOpenMenu(View view){
        ShowMask(view);
        menu.showAsDropDown(view);
    }

    @Event(R.id.button_grab)
    private void OnGrabClick(View view){
        startActivityForResult(new Intent(this, MyGrabCustomersActivity.class), 0);
    }

    @Event(R.id.button_find)
    private void OnFindClick(View view){
        startActivityForResult(new Intent(this, MySeekCustomersActivity.class), 0);
    }

    @Event(R.id.cancel_tip)
    private void OnCancelTipClick(View view) {
        layout_cancel_tip.setVisibility(View.GONE);
        // Persisting "cancel" makes initView hide the tip on later launches as well.
        mSpUtil.setMyCustomersTip("cancel");
    }


    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row comes from the adapter the list shows (its header row left out), which is
            // still the old one while a reload is pending or after it failed. The customer Guid
            // carried in the row map identifies the record for the detail screen.
            Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
            Intent it = new Intent(MyCustomersActivity.this, CustomerDatailActivity.class);
            // MyCustomerGuid was filled with optString, so a row without a Guid passes an empty
            // string rather than failing here.
            it.putExtra("MyCustomerGuid", map.get("MyCustomerGuid").toString());
            startActivityForResult(it, 0);
        }
    }


}
