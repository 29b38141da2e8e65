package cn.fj.ty.daixe.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.fj.ty.daixe.business.net.Url;

/**
 * The API server stand-in's memory: tables of records (JSONObject by id) that the app's calls make and read back,
 * the platform's reference data (a fresh copy of stubs/server/data.json), and stored files.
 */
public class State {
    private static final Map<String, Map<String, JSONObject>> tables = new ConcurrentHashMap<>();
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static JSONObject data;
    private static int lastId;

    /** Forgets everything the app's calls made, reloads data.json and heals broken routes. */
    public static synchronized void reset() {
        tables.clear();
        files.clear();
        data = null;
        lastId = 0;
        ApiServer.heal();
    }

    /** A table of records by id, made on first use; each area keeps its own (e.g. "customers"). */
    public static Map<String, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, n -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** A top-level section of data.json, e.g. data("cities"); changes last until reset(). */
    public static synchronized Object data(String section) {
        if (data == null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return data.opt(section);
    }

    public static JSONArray list(String section) {
        return (JSONArray) data(section);
    }

    /** The record of a data.json section whose key has this value; null when none. */
    public static JSONObject find(String section, String key, String value) {
        JSONArray all = list(section);
        for (int i = 0; i < all.length(); i++)
            if (all.optJSONObject(i).optString(key).equals(value)) return all.optJSONObject(i);
        return null;
    }

    /** The `to` field of the code of this type whose `from` field is v (codeValue ↔ codeName); "" when none. */
    public static String code(String type, String from, String to, String v) {
        JSONArray codes = list("codes");
        for (int i = 0; i < codes.length(); i++) {
            JSONObject o = codes.optJSONObject(i);
            if (o.optString("codeType").equals(type) && o.optString(from).equals(v)) return o.optString(to);
        }
        return "";
    }

    /** The name of a city (data.json "cities") by its PostCode; "" when none. */
    public static String cityName(String postCode) {
        JSONObject city = find("cities", "PostCode", postCode);
        return city == null ? "" : city.optString("Name");
    }

    public static synchronized int nextId() {
        return ++lastId;
    }

    public static String newGuid() {
        return UUID.randomUUID().toString();
    }

    /** Stores a file and returns the address the app loads it from. */
    public static String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return Url.ServerHost + "files/" + name;
    }

    public static Map<String, JSONObject> users() {
        return table("users");
    }

    public static JSONObject userByPhone(String phone) {
        synchronized (users()) {
            for (JSONObject u : users().values())
                if (u.optString("Phone").equals(phone)) return u;
        }
        return null;
    }

    /** A registered user with an empty profile (the register call and tests make them); fields: /tmp/team/formats.md "users". */
    public static JSONObject addUser(String phone, String password) {
        try {
            JSONObject u = new JSONObject();
            for (String k : new String[]{"HeadPortrait", "MaxHeadPortrait", "cityCode", "Name", "Sex", "IdNumber", "Email",
                    "QQ", "Wechat", "Tag", "PersonalitySignature", "Alipay", "CompanyName", "CompanyAddress", "Trade",
                    "TradeDescribe", "Post", "RecommendUser", "Reason"})
                u.put(k, "");
            u.put("UserID", nextId()).put("XdyGuid", newGuid()).put("Phone", phone).put("NickName", phone)
                    .put("Password", password).put("Emailverification", 0).put("CreditValue", 0)
                    .put("MessageReminder", 1).put("Integral", 0).put("AttestationState", 0).put("PushTag", new JSONArray().put("all"));
            users().put(u.getString("XdyGuid"), u);
            return u;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user named by the call's XdyGuid; the call fails when there is none. */
    public static JSONObject user(Call c) {
        JSONObject u = users().get(c.str("XdyGuid"));
        if (u == null) throw c.fail("用户不存在");
        return u;
    }
}
