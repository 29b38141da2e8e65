/*
 * Lists the material files attached to one loan and one material, read either from the local
 * database or from the server, depending on the Type argument. newInstance packs LoanID,
 * MaterialID and Type into the arguments, and onCreate reads them back and starts loading.
 * BindData creates the list adapter on first use and appends on later calls. Tapping a row hands
 * the item and all loaded items to the host Activity.
 */
package cn.fj.ty.daixe.business.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.adapter.MaterialInfoAdapter;
import cn.fj.ty.daixe.business.model.material;
import cn.fj.ty.daixe.net.UnifiedRequest;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialFragment extends ListFragment {

    private static final String LoanID = "LoanID";
    private static final String MaterialID = "MaterialID";
    private static final String Type = "Type";
    MaterialInfoAdapter adapter;
    DataBase db;
    private String mLoanID;
    private String mMaterialID;
    private String mType;

    private OnFragmentInteractionListener mListener;

    
    public static MaterialFragment newInstance(String _LoanID, String _MaterialID, String _Type) {
        MaterialFragment fragment = new MaterialFragment();
        Bundle args = new Bundle();
        args.putString(LoanID, _LoanID);
        args.putString(MaterialID, _MaterialID);
        args.putString(Type, _Type);
        fragment.setArguments(args);
        return fragment;
    }

    public MaterialFragment() {
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, nothing is read and no load starts, so the list stays empty.
        if (getArguments() == null) {
            return;
        }
        mLoanID = getArguments().getString(LoanID);
        mMaterialID = getArguments().getString(MaterialID);
        mType = getArguments().getString(Type);
        // The database is taken from the application object, which this cast requires to be a
        // LoanApplication.
        db = ((LoanApplication) getActivity().getApplicationContext()).db;
        loadData();

    }

    /**
     * Dropping the adapter makes the next BindData call install a new adapter holding only the
     * freshly loaded rows, instead of appending to the old ones.
     */
    public void Reload() {
        adapter = null;
        loadData();
    }

    private void loadData() {
        // "LOCAL" binds at once the rows of this loan and material whose IsUpload is "false",
        // oldest AddTime first. "NET" asks the server and binds the reply in materialHandler. Any
        // other Type loads nothing.
        if (mType.equals("LOCAL")) {
            QueryBuilder qb = new QueryBuilder(material.class);
            qb.where("loanId=? and MaterialId=? and IsUpload=?", new String[]{mLoanID, mMaterialID, "false"}).appendOrderAscBy("AddTime");
            ArrayList<material> data = db.<material>query(qb);
            BindData(data);
        } else if (mType.equals("NET")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("SGuid", mLoanID);
                jsonObject.put("FID", mMaterialID);
                // An exception while building or sending the request is dropped, and the list
                // stays as it was.
                UnifiedRequest request = new UnifiedRequest(materialHandler, "Loan/LoanProductFileList", jsonObject,
                        getActivity());
                request.sendRequest();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Created with the no-argument constructor while the fragment is being built, so it handles
     * replies on that thread's Looper. A what of -1 marks a failed request, and then nothing is
     * bound.
     */
    private Handler materialHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {
                JSONArray jsonArray = (JSONArray) msg.obj;
                ArrayList<material> data = new ArrayList<material>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject fileObject = jsonArray.optJSONObject(i);
                    material _material = new material();
                    // Each server key is copied onto a material field; optString gives an empty
                    // string and optLong gives 0 when a key is missing. IsUpload is set to true
                    // for every row from the server.
                    _material.MaterialId = fileObject.optString("metarGuid");
                    _material.FileName = fileObject.optString("FileName");
                    _material.ImagePath = fileObject.optString("Url");
                    _material.ImageThumbnailPath = fileObject.optString("FileThumbnail");
                    _material.ImageArea = fileObject.optString("address");
                    _material.AddTime = fileObject.optString("addTime");
                    _material.lat = fileObject.optString("latitude");
                    _material.lng = fileObject.optString("longitude");
                    _material.leeway = fileObject.optString("leeway");
                    _material.id = fileObject.optLong("id");
                    _material.IsUpload = true;
                    data.add(_material);
                }
                BindData(data);
            }
        }
    };

    private void BindData(ArrayList<material> data) {
        if (adapter == null) {
            adapter = new MaterialInfoAdapter(getActivity(), data);
            setListAdapter(adapter);
        } else {
            adapter.addData(data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host Activity must implement OnFragmentInteractionListener. Any other host fails
            // here at attach, with a message naming the Activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (mListener != null) {
            // position indexes the adapter, and GetALL passes the whole loaded list, so the host
            // receives every item as well as the tapped one.
            material _material = (material) adapter.getItem(position);
            mListener.onFragmentInteraction(_material, adapter.GetALL());
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(material item, ArrayList<material> items);
    }

}
