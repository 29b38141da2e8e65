/*
 * Builds a fixed six-entry business menu and opens a different screen for whichever entry is
 * tapped. loadData turns three parallel arrays (titles, icon resource ids, captions) into one map
 * per row and binds them to the ElasticListView through ListViewAdapter. The click listener reads
 * the tapped row's icon id back from the adapter and dispatches on it. The online-outreach entry
 * is gated on the stored verify state: state 2 opens a share page, and any other state shows a
 * confirm dialog that can lead to VerifyInfoActivity.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.widget.ConfirmDialog;
import cn.fj.ty.daixe.widget.ElasticListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessActivity extends BaseActivity {

    private ElasticListView listView;
    List<Map<String,Object>> list;
    ListViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before the base onCreate runs, so the base setup already sees the flag as
        // false.
        isAddActivityManager=false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        initView();

        // Must follow initView, because loadData sets the adapter and click listener on the
        // listView found there.
        loadData();
    }

    @Override
    public void initView() {

        listView = (ElasticListView) findViewById(R.id.business_list_view);
        header.initTitle("业务管理");
    }

    @Override
    public void loadData() {

        list=new ArrayList<>();
        String [] businessTitles={"发起贷款","线上展业","每日抢单","淘客户","马上推广","产品中心"};
        Integer[] businessIcons={R.drawable.icon_start_loan,R.drawable.icon_z_business,
        R.drawable.icon_start_order,R.drawable.icon_t_customer,
                R.drawable.icon_development,R.drawable.icon_product};
        String[] businessComments={"马上进件，获得高额返佣","分享名片，挖掘意向客户","免费一手客户，每天定时抢",
        "大量贷款客户数据，满足您的最终需求","推广给您的朋友，获取更多积分","查看可以贷款的产品"};

        // The arrays must have at least six entries and be aligned by index, because row i takes
        // title i, icon i and comment i. For example, i = 5 pairs the last title with icon_product
        // and the last caption.
        for (int i=0;i<6;i++)
        {
            Map<String,Object> map=new HashMap<>();
            map.put("title",businessTitles[i]);
            map.put("icon",businessIcons[i]);
            map.put("comment",businessComments[i]);
            list.add(map);
        }



        // Keys and view ids are matched by position: "title" fills business_title, "icon" fills
        // business_icon and "comment" fills business_comment.
        adapter=new ListViewAdapter(this,list,R.layout.business_list,new String[]{"title","icon","comment"},new int[]{R.id.business_title,R.id.business_icon,R.id.business_comment});

       listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are routed by the row's icon resource id rather than its position, so
                // each row keeps its target even if the arrays are reordered. The icon was stored
                // as an Integer in loadData and is unboxed here.
                Map<String,Object> mapInstant = adapter.getMapInstant(position);
                int iconID = (Integer) mapInstant.get("icon");
                Intent intent=null;
                String link=null;
                switch (iconID)
                {

                    // Only verify state 2 reaches the share page. The break inside the if leaves
                    // the switch, so the dialog below is skipped.
                    case R.drawable.icon_z_business:


                        // verify state 2: identity verified
                        if (mSpUtil.getVerify()==2)
                        {
                            intent=new Intent(BusinessActivity.this,ShareActivity.class);
                            intent.putExtra("title","我要展业");
                            // The link is the cards_link string plus "?guid=" plus the login id,
                            // so a login id of abc gives "<cards_link>?guid=abc".
                            link=getString(R.string.cards_link)+"?guid="+mSpUtil.getLoginId();
                            intent.putExtra("url",link);
                            startActivity(intent);
                            break;
                        }



                        // States 0, 1 and 3 each choose a text, and any other value leaves the
                        // dialog text empty. Whatever the text, pressing OK opens
                        // VerifyInfoActivity.
                        String tipText="";
                        if (mSpUtil.getVerify()==0)
                        {
                            tipText="您的身份需要认证,是否马上认证？";
                        }
                        if (mSpUtil.getVerify()==1)
                        {
                            tipText="您的身份还未通过认证,请等待通过后再发起展业推广。";
                        }
                        if (mSpUtil.getVerify()==3)
                        {
                            tipText="您的身份认证失败,是否重新认证？";
                        }
                        new ConfirmDialog(BusinessActivity.this, new ConfirmDialog.ConfirmCallBack() {
                            @Override
                            public void OnDismiss(boolean IsOk) {

                                if (IsOk)
                                {
                                    startActivity(new Intent(BusinessActivity.this,VerifyInfoActivity.class));

                                }

                            }
                        }).SetConfirmTitle("认证提醒")
                                .SetConfirmText(tipText)
                                .SetOkText("查看认证")
                                .SetCancelText("取消")
                                .show();



                        break;
                    case R.drawable.icon_development:
                        intent=new Intent(BusinessActivity.this,ShareActivity.class);
                        intent.putExtra("title","我要推广");
                        // Uses the same guid query scheme as the outreach link, but built on
                        // share_link.
                        link=getString(R.string.share_link)+"?guid="+mSpUtil.getLoginId();
                        intent.putExtra("url",link);
                        startActivity(intent);

                        break;
                    case R.drawable.icon_product:
                        startActivity(new Intent(BusinessActivity.this, ProductListActivity.class));
                        break;
                    case R.drawable.icon_start_loan:
                        intent=new Intent(BusinessActivity.this,LoanActivity.class);
                        startActivity(intent);
                        break;
                    case R.drawable.icon_start_order:
                        startActivity(new Intent(BusinessActivity.this,FineCustomerActivity.class));
                        break;
                    case R.drawable.icon_t_customer:
                        startActivity(new Intent(BusinessActivity.this,SeekCustomerActivity.class));
                        break;
                }
            }
        });
    }
}
