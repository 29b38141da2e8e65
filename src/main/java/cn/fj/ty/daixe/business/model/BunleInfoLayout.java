package cn.fj.ty.daixe.business.model;

import java.io.Serializable;

/**
 * One row of a BundleInfo: a label and its value. Type 0 shows both on one line, type 1 (long
 * texts such as addresses) shows the value on its own line below the label.
 */
public class BunleInfoLayout implements Serializable {
    public String name;
    public String value;
    public int type;

    public BunleInfoLayout(String name, String value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }
}
