/*
 * Shows one product's loan terms: amount range, term range, early-repayment support, mortgage
 * type, repayment type, and the texts for interest, early repayment, replacement areas and
 * conditions. The product arrives as a serialized argument from newInstance and is restored in
 * onCreate. onCreateView only inflates the layout. onActivityCreated, which runs once the view
 * exists, binds the text views and posts a task that fills them from the product.
 */
package cn.fj.ty.daixe.business.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.product;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link product_InfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class product_InfoFragment extends Fragment {
    // the fragment initialization parameter
    private static final String ARG_PARAM1 = "product";

    //view组件
    private TextView product_quota;

    private TextView product_term;

    private TextView product_repayment;

    private TextView product_mortgage;

    private TextView product_repayment_type;

    private TextView product_cost_comment;

    private TextView product_repayment_comment;

    private TextView product_replace_areas;

    private TextView product_other_condition;

    private TextView product_replay_condition;

    /**
     * Restored from the arguments in onCreate; the posted task reads every displayed value from
     * it.
     */
    private product product;

    public product_InfoFragment() {
        // Required empty public constructor
    }


    public static product_InfoFragment newInstance(product param1) {
        product_InfoFragment fragment = new product_InfoFragment();
        Bundle args = new Bundle();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_product__info, container, false);
    }

    @Override
    public void onDestroy() {
        product = null;
        super.onDestroy();
    }

    /**
     * By this point onCreateView has returned, so getView() inside initView refers to the inflated
     * layout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        product_quota = (TextView)getView().findViewById(R.id.product_quota);
        product_term = (TextView) getView().findViewById(R.id.product_term);
        product_repayment = (TextView)getView().findViewById(R.id.product_repayment);
        product_mortgage = (TextView)getView().findViewById(R.id.product_mortgage);
        product_repayment_type = (TextView)getView().findViewById(R.id.product_repayment_type);
        product_cost_comment = (TextView)getView().findViewById(R.id.product_cost_comment);
        product_repayment_comment = (TextView)getView().findViewById(R.id.product_repayment_comment);
        product_replace_areas = (TextView)getView().findViewById(R.id.product_replace_areas);
        product_other_condition = (TextView)getView().findViewById(R.id.product_other_condition);
        product_replay_condition = (TextView)getView().findViewById(R.id.product_replay_condition);
        // The values are written in a task posted to a Handler created on this thread, which runs
        // after the current lifecycle call returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The ranges are joined with a hyphen and followed by a unit, so a minimum of 5
                // and a maximum of 20 shows as "5-20万".
                product_quota.setText(product.getLawMoney() + "-" + product.getMaxMoney()+"万");
                product_term.setText(product.getLawTerm() + "-" + product.getMaxTerm() + "期");
                // The early-repayment boolean selects one of two fixed labels.
                product_repayment.setText(product.isEarlyRepayment()?"支持":"不支持");
                product_mortgage.setText(product.getMortgageTypeText());
                product_repayment_type.setText(product.getRepaymentType());
                product_cost_comment.setText(product.getInterestComment());
                // The literal string "null" is shown as empty; otherwise the comment is parsed as
                // HTML.
                product_repayment_comment.setText(Html.fromHtml(product.getEarlyRepaymentComment().equals("null")?"":product.getEarlyRepaymentComment()));
                product_replace_areas.setText(product.getReplaceArea());
                product_other_condition.setText(product.getOtherConditions());
                // The replay condition is read directly from the field, not through a getter, and
                // is also rendered as HTML.
                product_replay_condition.setText(Html.fromHtml(product.replayCondition));
            }
        });
    }

}
