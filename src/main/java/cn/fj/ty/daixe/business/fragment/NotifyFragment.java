/*
 * Lists the logged-in user's notifications from the local database, ten rows per page, and fetches
 * new ones from the server into that database. onCreate inflates the view once and reads
 * notifyType from the arguments, "0" when there are none. If the shared isUpdateNotify flag is
 * set, it clears the flag and fetches; otherwise it reads the first page from the database.
 * loadNetData sends the highest stored NotifyID to "Msg/GetMsgList". NotifyDbHandler stores the
 * reply, marks the other tabs stale through UpdateTrigger and reads the page back. loadLocalData
 * passes each query result to NotifyHandler, which builds the rows and creates or extends the
 * adapter. Reload consumes the UpdateTrigger flags.
 */
package cn.fj.ty.daixe.business.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.BroswerActivity;
import cn.fj.ty.daixe.business.model.notify;
import cn.fj.ty.daixe.net.NetHandler;
import cn.fj.ty.daixe.net.NetRequest;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;
import cn.fj.ty.daixe.utils.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyFragment extends Fragment {

    //消息ListView
    private PullToRefreshListView listView;

    //Fragment布局
    private View mMainView;

    /**
     * Supplies the login id, which scopes both the database queries and the fetch request.
     */
    SharePreferenceUtil mSpUtil;

    //ListView的适配器
    ListViewAdapter adapter;

    /**
     * Created in onCreate before any load runs, because loadLocalData sends its query result
     * through it.
     */
    NotifyHandler handler;

    //本地数据库
    DataBase db;

    /**
     * Page n starts at row offset (n - 1) * 10 in loadLocalData.
     */
    private int PageIndex;

    //消息类型
    String notifyType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mMainView = inflater.inflate(R.layout.fragment_notify,
                (ViewGroup) getActivity().findViewById(R.id.notify_list_view), false);
        handler = new NotifyHandler();
        mSpUtil = SharePreferenceUtil.getInstant(getActivity());
        // The database is the one held by the application object, so every tab reads and writes
        // the same store.
        db = ((LoanApplication) getActivity().getApplicationContext()).db;
        initView();
        Bundle bundle = getArguments();
        notifyType = "0";
        if (bundle!=null) {
            notifyType = bundle.getString("notifyType");
        }
        adapter = null;
        // The flag is cleared before fetching, so only the first tab created after it was set goes
        // to the network; the other tabs read local rows and are later marked stale by
        // NotifyDbHandler.
        if (UpdateTrigger.getInstant().isUpdateNotify) {
            UpdateTrigger.getInstant().isUpdateNotify = false;
            loadNetData();
        } else {
            loadLocalData();
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches the kept view from any earlier container so the framework can attach it again.
        ViewGroup parent = (ViewGroup)mMainView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return mMainView;
    }

    /**
     * Reloads from the database only when a fetch, or a click in another tab, has set the flag for
     * this tab's type. The flag is cleared afterwards, and the adapter is dropped so the list is
     * replaced by its first page.
     */
    public void Reload() {
        // Any notifyType other than "0", "1" or "2" leaves the list as it is.
        if (notifyType.equals("0")) {
            //全部消息对个人消息进行了阅读
            if (UpdateTrigger.getInstant().isUpdateNotifyAll) {
                adapter = null;
                PageIndex = 1;
                loadLocalData();
                UpdateTrigger.getInstant().isUpdateNotifyAll = false;
            }
        } else if (notifyType.equals("1")) {
            if (UpdateTrigger.getInstant().isUpdateNotifyPerson) {
                adapter = null;
                PageIndex = 1;
                loadLocalData();
                UpdateTrigger.getInstant().isUpdateNotifyPerson = false;
            }
        } else if (notifyType.equals("2")) {
            if (UpdateTrigger.getInstant().isUpdateNotifySystem) {
                adapter = null;
                PageIndex = 1;
                loadLocalData();
                UpdateTrigger.getInstant().isUpdateNotifySystem = false;
            }
        }
    }

    /**
     * Clicks and pulls are wired here. Position 0 of the list is treated as a header, so click
     * position i maps to adapter row i - 1.
     */
    private void RefreshListening() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click marks the stored row as read and opens the page for that id in
                // BroswerActivity; for id 42 the URL is the NOTIFY_LINK string followed by
                // "?id=42".
                String NotifyID = adapter.getMapInstant(i-1).get("NotifyID").toString();
                String url = getString(R.string.NOTIFY_LINK) + "?id=" + NotifyID;
                notify _notify = db.queryById(NotifyID,notify.class);
                _notify.isRead = true;
                db.save(_notify);
                // "IsRead" holds the inverse of the stored flag (true means unread), so writing
                // false marks the row as read on screen.
                adapter.getMapInstant(i-1).put("IsRead", false);
                adapter.notifyDataSetChanged();
                // Clicking in the "0" tab marks the two type tabs stale, and a click in any other
                // tab marks the "0" tab stale, so each tab's Reload shows the change.
                if (notifyType.equals("0")) {
                    UpdateTrigger.getInstant().isUpdateNotifyPerson = true;
                    UpdateTrigger.getInstant().isUpdateNotifySystem = true;
                } else {
                    UpdateTrigger.getInstant().isUpdateNotifyAll = true;
                }
                LinkUrl(url);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Dropping the adapter makes the page that is read back after the fetch replace
                // the list; the page is reset to 1 for it.
                adapter = null;
                loadNetData();
                PageIndex = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up only reads the next local page and makes no network request.
                PageIndex += 1;
                loadLocalData();
            }
        });
    }

    private void initView() {
        PageIndex = 1;
        listView = (PullToRefreshListView) mMainView.findViewById(R.id.notify_list_view);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setSelector(android.R.color.transparent);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        RefreshListening();
    }

    /**
     * For page 3 the offset is 20 and the limit is "20,10", which gives rows 21 to 30 by
     * descending NotifyID. Tab "0" filters only by user; the other tabs also require type to equal
     * notifyType. The result is posted to NotifyHandler rather than applied directly.
     */
    private void loadLocalData() {
        String userUUID = mSpUtil.getLoginId();
        int pageFrom = (PageIndex - 1) * 10;
        QueryBuilder qb = new QueryBuilder(notify.class)
                .columns(new String[]{"NotifyID", "type", "title", "Content", "isRead", "Time"})
                .appendOrderDescBy("NotifyID")
                .limit(String.valueOf(pageFrom) + ",10");
        if (notifyType.equals("0"))
            qb.where("userUUID = ?",new String[]{userUUID});
        else
        qb.where("userUUID = ? and type=?", new String[]{userUUID, notifyType});
        List<notify> notifyList = db.query(qb);
        Message message = handler.obtainMessage();
        message.obj = notifyList;
        handler.sendMessage(message);
    }

    /**
     * Posts Type "0", the highest stored id and the login id; if building the body throws, no
     * request is sent.
     */
    private void loadNetData() {
        try {
            JSONObject post_msg = new JSONObject();
            post_msg.put("Type", "0");
            post_msg.put("ID", getMaxID());
            post_msg.put("SGuid",mSpUtil.getLoginId());
            NetRequest netRequest = new NetRequest(new NotifyDbHandler(getActivity()), "Msg/GetMsgList", post_msg, getActivity());
            netRequest.sendRequest();
        } catch (Exception ex) {

        }
    }

    /**
     * Reads the single row with the highest NotifyID and returns its id, or 0 when the table has
     * no rows.
     */
    private int getMaxID() {
        int maxId = 0;
        QueryBuilder qb = new QueryBuilder(notify.class)
                .columns(new String[]{"NotifyID"})
                .appendOrderDescBy("NotifyID")
                .limit("1");
        ArrayList<notify> notifyMax = db.query(qb);
        if (notifyMax.size()!= 0) {
            notify _notify = notifyMax.get(0);
            maxId = _notify.NotifyID;
        }
        return maxId;
    }

    protected void LinkUrl(String url) {
        Intent user_help = new Intent(getActivity(), BroswerActivity.class);
        user_help.putExtra("url", url);
        startActivity(user_help);
    }

    public class NotifyDbHandler extends NetHandler {
        public NotifyDbHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {
                JSONArray notificationsArray = (JSONArray)msg.obj;
                ConcurrentLinkedQueue<notify> insertNotifyList = new ConcurrentLinkedQueue<>();
                for (int i = 0; i < notificationsArray.length(); i++) {
                    JSONObject notifyObject = notificationsArray.optJSONObject(i);
                    // A missing numeric field reads as 0, and isRead becomes true for any non-zero
                    // value, such as 1 or 2.
                    insertNotifyList.add(new notify(notifyObject.optInt("id"),notifyObject.optInt("msgType"),
                            notifyObject.optString("msgTitle"),
                            notifyObject.optString("msgContent"),
                            notifyObject.optString("addTimeText"),
                            mSpUtil.getLoginId(),
                            notifyObject.optInt("isRead") != 0 )
                    );
                }
                db.save(insertNotifyList);
                // The other tabs read the database before this reply was stored: they reload when shown.
                UpdateTrigger.getInstant().isUpdateNotifyAll |= !notifyType.equals("0");
                // The |= leaves flags that are already set as they are. For tab "1" the All and
                // System flags become true and Person keeps its old value.
                UpdateTrigger.getInstant().isUpdateNotifyPerson |= !notifyType.equals("1");
                UpdateTrigger.getInstant().isUpdateNotifySystem |= !notifyType.equals("2");
            }
            // The adapter was dropped for this fetch, so the page is read back from the database
            // either way: with this reply's rows, or as stored when the fetch failed.
            loadLocalData();
            listView.onRefreshComplete();
        }
    }

    /**
     * Converts database rows into adapter maps. Type 1 gets the user icon and every other type the
     * system icon. Time is formatted by StringUtils.getTime.
     */
    public class NotifyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            List<notify> notifyList = (List<notify>)msg.obj;
            List<Map<String, Object>> mapList = new ArrayList<>();
            Map<String,Object> maps;
            for (notify _notify:notifyList) {
                maps = new HashMap<>();
                maps.put("title", _notify.title);
                maps.put("icon", _notify.type == 1 ? R.drawable.icon_user_notify:R.drawable.icon_system);
                maps.put("Content", _notify.Content);
                maps.put("Time", StringUtils.getTime(_notify.Time));
                // The inverted read flag is bound twice, to the dot and to the title views, so
                // both show the unread state.
                maps.put("IsRead", !_notify.isRead);
                maps.put("NotifyID", _notify.NotifyID);
                mapList.add(maps);
            }

            // With no adapter the rows form a new list; otherwise they are appended, and an empty
            // last page appends nothing.
            if (adapter == null) {
                adapter = new ListViewAdapter(getActivity(),
                        mapList,
                        R.layout.notify_list,
                        new String[]{"title", "icon", "Content", "Time", "IsRead", "IsRead"},
                        new int[]{R.id.notify_title, R.id.notify_icon, R.id.notify_comment, R.id.notify_time, R.id.notify_dot, R.id.notify_title});
                listView.setAdapter(adapter);
            } else {
                adapter.addDataSetChanged(mapList);
            }
            listView.onRefreshComplete();
        }
    }
}
