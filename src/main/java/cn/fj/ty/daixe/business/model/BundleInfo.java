package cn.fj.ty.daixe.business.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of label/value rows, handed to LoanInfoDetialyActivity as the "loan_info" extra.
 */
public class BundleInfo implements Serializable {
    public String titleName;
    public List<BunleInfoLayout> data = new ArrayList<BunleInfoLayout>();

    public void put(String name, String value) {
        put(name, value, 0);
    }

    public void put(String name, String value, int type) {
        data.add(new BunleInfoLayout(name, value, type));
    }
}
