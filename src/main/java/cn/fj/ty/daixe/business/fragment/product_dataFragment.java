/*
 * Shows the documents a product asks for as a list. newInstance stores the product in the fragment
 * arguments, and onCreate reads it back. onCreateView turns each product_data into a map that
 * ListViewAdapter binds into product_data_item rows.
 */
package cn.fj.ty.daixe.business.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.business.model.product;
import cn.fj.ty.daixe.business.model.product_data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请资料：lists the documents a product asks for, each with its name and comment.
 */
public class product_dataFragment extends Fragment {
    /**
     * The argument key under which newInstance saves the product and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "product";

    private product product;

    public product_dataFragment() {
        // Required empty public constructor
    }

    public static product_dataFragment newInstance(product param1) {
        product_dataFragment fragment = new product_dataFragment();
        Bundle args = new Bundle();
        // Keeping the product in the arguments, not in a field, lets it survive when the system
        // recreates the fragment through the no-argument constructor.
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (product) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // With no product or no data list, the list view is shown empty instead of failing.
        if (product != null && product.getProductData() != null) {
            for (product_data data : product.getProductData()) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("dataName", data.getDataName());
                map.put("dataComment", data.getDataComment());
                list.add(map);
            }
        }
        ListView listView = new ListView(getActivity());
        // The key array and the id array are given in matching order: dataName goes to the name
        // view and dataComment to the comment view.
        listView.setAdapter(new ListViewAdapter(getActivity(), list, R.layout.product_data_item,
                new String[]{"dataName", "dataComment"},
                new int[]{R.id.product_data_name, R.id.product_data_comment}));
        return listView;
    }
}
