/*
 * Lists the IM conversations stored by the chat kit and opens a chat when a row is tapped. loginIM
 * starts the kit with this fragment as its connection callback. Connection reports, resume, view
 * creation and row taps all call refresh, which reloads the list, toggles the empty text and tells
 * the host activity to update its unread count. Rows look up each peer in the local conversations
 * table through getPeer. A missing peer triggers one Xdy/GetXdyInfoDetail request per guid, and
 * the saved reply triggers another refresh so rows rebind with the nickname and head image.
 */
package cn.fj.ty.daixe.business.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.callback.ConversionInitRequest;
import cn.fj.ty.daixe.business.core.SDKCoreHelper;
import cn.fj.ty.daixe.business.model.conversations;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.xTRequestCall;
import cn.fj.ty.daixe.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.kitsdk.ECDeviceKit;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 会话列表：logs in to the IM service and lists its conversations, newest first. A peer's nickname
 * and head image come from the local conversations table, fetched once with Xdy/GetXdyInfoDetail.
 */
public class ConversionFragment extends Fragment implements ConversionInitRequest {

    public interface OnUpdateMsgUnreadCountsListener {
        void OnUpdateMsgUnreadCounts();
    }

    /**
     * Set only when the host activity implements the interface. It stays null otherwise, and
     * refresh then skips the notice.
     */
    private OnUpdateMsgUnreadCountsListener unreadListener;
    private ListView listView;
    private TextView emptyView;
    private ConversationAdapter adapter;
    /**
     * refresh replaces this list wholesale. The adapter reads the field directly, so it sees the
     * new list after notifyDataSetChanged.
     */
    private List<ConversationSqlManager.Conversation> data = new ArrayList<ConversationSqlManager.Conversation>();
    /**
     * Guids whose request has already started. A guid is added before its request and never
     * removed, which limits each guid to one request per fragment instance.
     */
    private final Set<String> requested = new HashSet<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnUpdateMsgUnreadCountsListener) {
            unreadListener = (OnUpdateMsgUnreadCountsListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        listView = (ListView) view.findViewById(R.id.conversation_list);
        emptyView = (TextView) view.findViewById(R.id.conversation_empty);
        adapter = new ConversationAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConversationSqlManager.Conversation c = data.get(position);
                ECDeviceKit.getIMKitManager().startConversationActivity(c.sessionId, c.name);
                // The list is reloaded right after the chat screen is started, which also sends
                // the unread-count notice to the host.
                refresh();
            }
        });
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Logs the current user in to the IM service, unless already connected as that user.
     */
    public void loginIM() {
        sso_user user = LoanApplication.getInstance().CurrentUser;
        if (user == null) {
            return;
        }
        // Both the connect state and the connected user id must match. A different logged-in user
        // goes through init again.
        if (SDKCoreHelper.getInstance().getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
                && user.xdy_uuid.equals(ECDevice.getUserId())) {
            refresh();
            return;
        }
        // This fragment is passed to SDKCoreHelper as the callback, so connection results come
        // back through ConnectionState.
        ECDeviceKit.init(user.xdy_uuid, LoanApplication.getInstance(), SDKCoreHelper.getInstance(this));
    }

    @Override
    public void ConnectionState(ECDevice.ECConnectState connectState, ECError error) {
        // emptyView is null until onCreateView has run, and this check keeps an early report from
        // failing. The failure text remains until something sets it again.
        if (emptyView != null && connectState == ECDevice.ECConnectState.CONNECT_FAILED) {
            emptyView.setText("消息服务连接失败");
        }
        refresh();
    }

    private void refresh() {
        // Before onCreateView the adapter and views do not exist, so an early call, for example
        // from ConnectionState, does nothing.
        if (adapter == null) {
            return;
        }
        data = ConversationSqlManager.getInstance().getConversations();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        if (unreadListener != null) {
            unreadListener.OnUpdateMsgUnreadCounts();
        }
    }

    /**
     * The peer's cached info, or null after starting its one Xdy/GetXdyInfoDetail request.
     */
    private conversations getPeer(final String guid) {
        final LoanApplication app = LoanApplication.getInstance();
        conversations peer = app.db.queryById(guid, conversations.class);
        // Returns the cached peer when found. Otherwise it returns null without sending a request
        // when no user is logged in, or when the guid was already requested, because Set.add
        // returns false for a duplicate.
        if (peer != null || app.CurrentUser == null || !requested.add(guid)) {
            return peer;
        }
        DecodeParams params = new DecodeParams("Xdy/GetXdyInfoDetail");
        params.addPostParams("PeerGuid", guid);
        params.addPostParams("SelfGuid", app.CurrentUser.xdy_uuid);
        HttpPost.SendDecodeTRequest(params, conversations.class, new xTRequestCall<conversations>() {
            @Override
            public void OnSuccess(conversations obj) {
                // The reply is tagged with the guid it was requested for before it is saved.
                // refresh then rebinds the rows, which run getPeer again.
                obj.XdyGuid = guid;
                app.db.save(obj);
                refresh();
            }

            @Override
            public void OnError(Throwable ex, boolean isOnCallback) {
                // Tried again when the fragment is created anew.
            }

            @Override
            public void OnFinished() {
            }
        });
        return null;
    }

    private class ConversationAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        ConversationAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.conversation_item, parent, false);
            }
            ConversationSqlManager.Conversation c = data.get(position);
            conversations peer = getPeer(c.sessionId);
            ImageView head = (ImageView) convertView.findViewById(R.id.conversation_head);
            // The default image is set first, so a recycled row does not keep another peer's head
            // while the new one loads or when none exists.
            head.setImageResource(R.drawable.default_user);
            // "-" is treated the same as a missing value, both for the head image here and for the
            // nickname below.
            if (peer != null && peer.HeadPortrait != null && !peer.HeadPortrait.equals("-")) {
                ImageLoader.getInstance().displayImage(peer.HeadPortrait, head);
            }
            // Falls back to the kit's own conversation name when no usable nickname is cached. The
            // time below treats dateTime as epoch milliseconds and formats it as yyyy-MM-dd HH:mm,
            // then StringUtils.getTime turns that string into display text.
            String name = peer != null && peer.NickName != null && !peer.NickName.equals("-") ? peer.NickName : c.name;
            ((TextView) convertView.findViewById(R.id.conversation_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.conversation_time)).setText(
                    StringUtils.getTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.dateTime))));
            return convertView;
        }
    }
}
