package cn.fj.ty.daixe.server;

import java.util.Base64;
import java.util.Random;

import org.json.JSONObject;

/** User/... of the API server stand-in: accounts, verify codes, identity verification and the profile. */
public class UserApi {
    private static final Random random = new Random();

    /** A user as the replies carry it (the fields BaseActivity.RefreshDbUser reads, UserID, PushTag). */
    public static JSONObject view(JSONObject user) throws Exception {
        JSONObject v = new JSONObject(user.toString());
        v.remove("Password");
        return v;
    }

    public static Object Login(Call c) throws Exception {
        JSONObject u = State.userByPhone(c.str("LoginName"));
        if (u == null || !u.optString("Password").equals(c.str("Password")))
            throw c.fail("用户名或密码错误");
        return view(u);
    }

    public static Object GetUserInfo(Call c) throws Exception {
        return view(State.user(c));
    }

    /** The located city becomes the user's city; the position is kept for nearby colleagues. */
    public static Object UpdateRegion(Call c) throws Exception {
        State.user(c).put("cityCode", c.str("CityCode")).put("Latitude", c.in.optDouble("Latitude", 0))
                .put("Longitude", c.in.optDouble("Longitude", 0));
        return "";
    }

    /**
     * Sends a code to a phone (Category 1 register: a new phone; 3 change phone: a phone no one uses; 4 forgotten
     * password: a registered phone). The code is the value, since the screens compare it.
     */
    public static Object GetVerifyCode(Call c) throws Exception {
        String phone = c.str("Phone"), category = c.str("Category");
        boolean known = State.userByPhone(phone) != null;
        if (known && !category.equals("4"))
            throw c.fail("该手机号已注册");
        if (!known && category.equals("4"))
            throw c.fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        State.table("verifyCodes").put(category + "/" + phone, new JSONObject().put("Code", code));
        return code;
    }

    private static void checkCode(Call c, String category, String phone, String code) {
        JSONObject sent = State.table("verifyCodes").get(category + "/" + phone);
        if (sent == null || !sent.optString("Code").equals(code))
            throw c.fail("验证码错误");
        State.table("verifyCodes").remove(category + "/" + phone);
    }

    public static Object Register(Call c) throws Exception {
        String phone = c.str("Phone");
        if (State.userByPhone(phone) != null)
            throw c.fail("该手机号已注册");
        checkCode(c, "1", phone, c.str("Verify"));
        State.addUser(phone, c.str("Password")).put("RecommendUser", c.str("RecommendUser"));
        return "";
    }

    public static Object UpdatePswNoVerify(Call c) throws Exception {
        JSONObject u = State.userByPhone(c.str("Phone"));
        if (u == null)
            throw c.fail("该手机号未注册");
        u.put("Password", c.str("NewPsw"));
        return "";
    }

    public static Object UpdatePassword(Call c) throws Exception {
        JSONObject u = State.users().get(c.str("UserGuid"));
        if (u == null)
            throw c.fail("用户不存在");
        if (!u.optString("Password").equals(c.str("OldPsw")))
            throw c.fail("原密码错误");
        u.put("Password", c.str("NewPsw"));
        return "";
    }

    public static Object UpdatePhone(Call c) throws Exception {
        JSONObject u = State.user(c);
        String phone = c.str("NewPhone");
        if (State.userByPhone(phone) != null)
            throw c.fail("该手机号已注册");
        checkCode(c, "3", phone, c.str("VerifyCode"));
        u.put("Phone", phone);
        return "";
    }

    /** Identity verification: the form and its three photos are kept and the state becomes 1 (under review). */
    public static Object Attestation(Call c) throws Exception {
        JSONObject u = State.users().get(c.str("SGuid"));
        if (u == null)
            throw c.fail("用户不存在");
        JSONObject a = new JSONObject();
        for (String k : new String[]{"Name", "Card", "Sex", "Alipay", "Email", "CompanyName"})
            a.put(k, c.str(k));
        for (String k : new String[]{"FrontCard", "ReverseCard", "BusinessCard"}) {
            if (c.str(k).isEmpty())
                throw c.fail("请上传证件照片");
            a.put(k, State.putFile(State.newGuid() + ".jpg", Base64.getMimeDecoder().decode(c.str(k))));
        }
        u.put("Attestation", a).put("AttestationState", 1).put("Reason", "");
        return "";
    }

    /** The state and the reason of a rejection (null when none was given). */
    public static Object GetAttestationInfo(Call c) throws Exception {
        JSONObject u = State.users().get(c.str("SGuid"));
        if (u == null)
            throw c.fail("用户不存在");
        String reason = u.optString("Reason");
        return new JSONObject().put("State", u.optInt("AttestationState")).put("Reason", reason.isEmpty() ? JSONObject.NULL : reason);
    }

    /** Keeps the address to bind, not yet verified (the mail's link verifies it). */
    public static Object SendEmailVerifyCode(Call c) throws Exception {
        State.user(c).put("Email", c.str("Email")).put("Emailverification", 0);
        return "";
    }

    public static Object UnbindEmail(Call c) throws Exception {
        State.user(c).put("Email", "").put("Emailverification", 0);
        return "";
    }

    public static Object UpdateAlipay(Call c) throws Exception {
        State.user(c).put("Alipay", c.str("Alipay"));
        return "";
    }

    public static Object UpdateNickName(Call c) throws Exception {
        State.user(c).put("NickName", c.str("NewNickName"));
        return "";
    }

    public static Object UpdatePersonalitySignature(Call c) throws Exception {
        State.user(c).put("PersonalitySignature", c.str("PersonalitySignature"));
        return "";
    }

    /** BusinessRangeActivity's text (its screen is titled 个性签名). */
    public static Object UpdateUserInfo(Call c) throws Exception {
        JSONObject u = State.users().get(c.str("Guid"));
        if (u == null)
            throw c.fail("用户不存在");
        u.put("PersonalitySignature", c.str("UserInfo"));
        return "";
    }

    public static Object UpdateTag(Call c) throws Exception {
        State.user(c).put("Tag", c.str("Tag"));
        return "";
    }

    /** Copies the fields the call carries; an address changed here is no longer verified. */
    private static void copy(Call c, JSONObject u, String... keys) throws Exception {
        for (String k : keys)
            if (!c.str(k).isEmpty()) {
                if (k.equals("Email") && !c.str(k).equals(u.optString(k)))
                    u.put("Emailverification", 0);
                u.put(k, c.str(k));
            }
    }

    public static Object PerfectInfo(Call c) throws Exception {
        copy(c, State.user(c), "Name", "IdNumber", "Email", "CompanyName", "Trade", "NickName", "TradeDescribe", "Post",
                "CompanyAddress");
        return "";
    }

    public static Object UpdateWorkInfo(Call c) throws Exception {
        copy(c, State.user(c), "CompanyName", "CompanyAddress", "Trade", "TradeDescribe", "Post");
        return "";
    }

    /** The uploaded head image is served as the small image (the value) and the large one (without "small_"). */
    public static Object UpdateHeadPortrait(Call c) throws Exception {
        JSONObject u = State.user(c);
        byte[] image = c.files.get("HeadPortrait");
        if (image == null || image.length == 0)
            throw c.fail("请选择头像");
        String name = State.newGuid() + ".jpg";
        u.put("MaxHeadPortrait", State.putFile(name, image)).put("HeadPortrait", State.putFile("small_" + name, image));
        return u.getString("HeadPortrait");
    }
}
