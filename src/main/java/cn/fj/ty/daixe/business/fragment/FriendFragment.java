/*
 * Lists the current user's contacts and caches them in the local database, so the list can appear
 * before the network replies. onCreate builds the view once, shows any cached friends through
 * GetFromDB and then calls loadData. A successful reply replaces every stored Friend row and
 * rebuilds the list from the database. A pull-down, or an update flag found raised at resume,
 * reruns loadData. Tapping a row opens SalesmanActivity for that friend.
 */
package cn.fj.ty.daixe.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewFBinderAdapter;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.SalesmanActivity;
import cn.fj.ty.daixe.business.model.Friend;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.xTRequestCall;
import cn.fj.ty.daixe.widget.DaiProcess;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.litesuits.orm.db.DataBase;

import java.util.List;

public class FriendFragment extends Fragment {
    private View mMainView;
    /**
     * Both fields are read from the application singleton when the fragment is constructed, so
     * this instance keeps the user object it saw at that moment.
     */
    private sso_user CurrentLoginUser = LoanApplication.getInstance().CurrentUser;
    private DataBase db = LoanApplication.getInstance().db;
    private PullToRefreshListView friendList;
    private ListViewFBinderAdapter adapter;

    protected DaiProcess dialog;

    @Override
    public void onResume() {
        super.onResume();
        // The shared flag is cleared before reloading, so one raised flag causes exactly one
        // reload, however often the fragment resumes.
        if (UpdateTrigger.getInstant().isUpdateFriendFragment) {
            UpdateTrigger.getInstant().isUpdateFriendFragment = false;
            loadData();
        }
    }

    public static FriendFragment newInstance() {
        FriendFragment fragment = new FriendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FriendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
        // The view is inflated here rather than in onCreateView, so onCreateView hands back this
        // same view every time.
        mMainView = getActivity().getLayoutInflater().inflate(R.layout.fragment_friend, null);
        dialog = new DaiProcess(getActivity());
        friendList = (PullToRefreshListView) mMainView.findViewById(R.id.friendList);
        friendList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        friendList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                adapter = null;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The friend comes from the adapter the list shows, which stays set while a pull-down
                // has cleared the field until its reply rebuilds it.
                Friend f = (Friend) adapterView.getItemAtPosition(i);
                Intent intent = new Intent(getActivity(), SalesmanActivity.class);
                // Guid and HailFellowGuid both carry the friend's XdyGuid.
                intent.putExtra("Guid", f.XdyGuid);
                intent.putExtra("RemarkName", f.RemarkName);
                intent.putExtra("HailFellowGuid", f.XdyGuid);
                startActivity(intent);
            }
        });
        GetFromDB();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return mMainView;
    }

    private void loadData() {
        DecodeParams params = new DecodeParams("Communication/GetCommunicationList");
        params.addPostParams("XdyGuid", CurrentLoginUser.xdy_uuid);
        // The progress dialog shown here is dismissed in OnFinished. OnFinished also ends the
        // pull-to-refresh spinner, after success and failure alike.
        dialog.show();
        HttpPost.SendDecodeLTRequest(params, Friend.class, new xTRequestCall<List<Friend>>() {
            @Override
            public void OnSuccess(List<Friend> result) {
                // Deleting every Friend before saving makes the table mirror the latest server
                // list. For example, if the cache holds 5 friends and the server returns 3, the
                // table ends with those 3.
                db.deleteAll(Friend.class);
                for (Friend friend : result) {
                    db.save(friend);
                }
                GetFromDB();
            }

            @Override
            public void OnError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), "网络错误~", Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnFinished() {
                dialog.dismiss();
                friendList.onRefreshComplete();
            }
        });
    }

    private void GetFromDB() {
        List<Friend> result = db.queryAll(Friend.class);
        // With no stored rows no adapter is set. An empty server reply therefore leaves whatever
        // list was shown before still on screen.
        if (result.size() != 0) {
            adapter = new ListViewFBinderAdapter<Friend>(getActivity(), result, Friend.class, R.layout.list_friend);
            friendList.setAdapter(adapter);
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
