/*
 * Maps an ad category string to an Intent for the matching screen, attaching a product id or a
 * share URL built from the logged-in id. GetAdIntent compares the category against the keys below
 * in separate if statements and returns the Intent without starting it.
 */
package cn.fj.ty.daixe.business.constants;

import android.content.Context;
import android.content.Intent;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.ProductInfoActivity;
import cn.fj.ty.daixe.business.ProductListActivity;
import cn.fj.ty.daixe.business.ShareActivity;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;

/**
 * 广告值
 * * Product 代理商品
 * * ProductInfo 商品详情
 * * Card 展业名片
 * * Generalize 推广
 * * Grab 抢单
 */
public class AdConstant {

    public static final  String Product="product";//代理商品
    public static  final String ProductInfo="productInfo";//商品详情
    public  static  final String Card="card";// 展业名片
    public  static  final String Generalize="generalize";// 推广
    public  static  final String Grab="grab";// 抢单

    /**
     * 获取广告意图
     * @param ctx 上下文
     * @param category 广告分类
     * @param inputVal 输入参数
     * @return
     */
    public static Intent GetAdIntent(Context ctx,String  category,String inputVal, SharePreferenceUtil mShare){
        // The Intent is returned even when no branch matches, so an unknown category yields one
        // with no component or extras; category must be non-null because equals is called on it.
        Intent intent= new Intent();
        if (category.equals(Product)) {
            //产品列表
            intent.setClass(ctx, ProductListActivity.class);
        }
        if (category.equals(ProductInfo)) {
            //产品详情
            intent.setClass(ctx, ProductInfoActivity.class);
            intent.putExtra("product_id", inputVal);
        }
        if (category.equals(Card)) {
            intent.putExtra("title", "我要展业");
            intent.setClass(ctx, ShareActivity.class);
            // For example a login id of 42 gives the cards_link string followed by "?guid=42".
            intent.putExtra("url", ctx.getString(R.string.cards_link) + "?guid=" + mShare.getLoginId());
        }
        if (category.equals(Generalize)) {

            intent.putExtra("title", "我要推广");
            intent.setClass(ctx, ShareActivity.class);
            intent.putExtra("url", ctx.getString(R.string.share_link) + "?id=" + mShare.getLoginId());
        }
        return intent;
    }


}
