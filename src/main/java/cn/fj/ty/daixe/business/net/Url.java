/*
 * Holds the service addresses: ApiUrl prefixes every relative path given to the request parameter
 * classes, and the two helpers fill the single %s slot of a page template.
 */
package cn.fj.ty.daixe.business.net;

public class Url {
    public static final String ApiUrl = "http://api.loanapp.example/v5/";
    public static final String ServerHost = "http://api.loanapp.example/";
    public static final String ScanHost = "static.loanapp.example";

    public final static String AboutUrl = "http://mobile.loanapp.example/v2/Page?id=1935"; // 关于页
    public final static String DownUrl = "http://static.loanapp.example/app/down.html";// 下载页面
    public final static String AlipayUrl = "http://api.loanapp.example/V5/Account/AlipayPay"; //支付
    public final static String CardUrl = "http://mobile.loanapp.example/v5/fastapply?sguid=%s&is_open_share_menu=1"; //新人卡
    public final static String MdUrl = "http://v5mobile.loanapp.example/v5/Apply";


    private static final String RecruitUrl = "http://mobile.jobsite.example/V5/Job/joblist?area=%s";

    /**
     * 获取招聘页面
     *
     * @return
     */
    public static String GetRecruitUrl(String Area) {
        // For example, an Area of abc becomes the value of the area query parameter; it is
        // inserted without URL encoding.
        return String.format(RecruitUrl, Area);
    }

    /**
     * 获取新人卡
     *
     * @param xdyGuid
     */
    public static String GetCardUrl(String xdyGuid) {
        // Inserts xdyGuid as the sguid value, leaving is_open_share_menu=1 after it.
        return String.format(CardUrl, xdyGuid);
    }

}
