/*
 * Holds one home-page advertisement entry: an image, a link and a target module, chosen by an int
 * type.
 */
package cn.fj.ty.daixe.business.model;

public class IndexAd {

    public int type;
    public String pic;
    public String url;
    public String module;
    public String module_id;


}
