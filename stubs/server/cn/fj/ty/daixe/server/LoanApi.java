package cn.fj.ty.daixe.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loan/... of the API server stand-in: the agents' loans (State.table("loans"), format in /tmp/team/formats.md),
 * made by loan/SaveUserLoanInfo and by fast applications (intention customers).
 */
public class LoanApi {
    static Map<String, JSONObject> loans() {
        return State.table("loans");
    }

    static JSONObject agent(Call c) {
        JSONObject u = State.users().get(c.str("SaleGuid"));
        if (u == null) throw c.fail("用户不存在");
        return u;
    }

    static JSONObject loan(Call c) {
        JSONObject loan = loans().get(c.str("SGuid"));
        if (loan == null) throw c.fail("贷款信息不存在");
        return loan;
    }

    /** Saves the credit loan form: a new loan, or the agent's loan given by Guid. Unverified agents keep it as an intention. */
    public static Object SaveUserLoanInfo(Call c) throws Exception {
        JSONObject user = agent(c);
        JSONObject product = ProductApi.byId(c.num("ProductId"));
        if (product == null) throw c.fail("请先选择产品");
        JSONObject loan;
        if (c.str("Guid").isEmpty()) {
            loan = new JSONObject().put("id", State.nextId()).put("sguid", State.newGuid()).put("saleGuid", user.getString("XdyGuid"))
                    .put("addTime", System.currentTimeMillis()).put("approvalTime", 0).put("approvalMoney", 0)
                    .put("applyComment", "").put("applyProgressCode", "").put("channelText", "自行录入").put("Remark", "")
                    .put("userEmail", "").put("userSchool", "").put("userAddress", "").put("monthInterest", product.optString("interestFee"));
        } else {
            loan = loans().get(c.str("Guid"));
            if (loan == null || !loan.optString("saleGuid").equals(user.getString("XdyGuid"))) throw c.fail("贷款信息不存在");
        }
        boolean verified = user.optInt("AttestationState") == 2;
        loan.put("productId", product.getInt("id")).put("productSguid", product.getString("sguid")).put("realName", c.str("UserName"))
                .put("userCer", c.str("UserCard")).put("userSex", c.str("UserSex")).put("userPhone", c.str("Phone"))
                .put("applyMoney", c.num("Money")).put("applyPeriod", c.num("Period")).put("userHasCar", c.str("UserHasCar"))
                .put("userHouse", c.str("UserHouse")).put("scomment", c.str("Scomment")).put("region", c.str("Region"))
                .put("userGUID", borrower(loan, c.str("UserCard"))).put("applyState", verified ? 3 : 0).put("fast", !verified);
        loans().put(loan.getString("sguid"), loan);
        return loan;
    }

    /** One guid per agent and ID card number: the borrower whose loans CustomerLoanActivity lists. */
    private static String borrower(JSONObject loan, String userCer) throws Exception {
        synchronized (loans()) {
            for (JSONObject l : loans().values())
                if (l != loan && l.optString("saleGuid").equals(loan.optString("saleGuid")) && l.optString("userCer").equals(userCer))
                    return l.getString("userGUID");
        }
        return State.newGuid();
    }

    /** A loan with its product, merchant (none is ever made) and the texts LoanInfoActivity and CreditLoanActivity show. */
    public static Object GetLoan(Call c) throws Exception {
        JSONObject loan = loan(c);
        JSONObject product = ProductApi.bySguid(loan.optString("productSguid"));
        int loaning = 0, all = 0;
        synchronized (loans()) {
            for (JSONObject l : loans().values())
                if (l.optString("userGUID").equals(loan.optString("userGUID"))) {
                    all++;
                    if (l.optInt("applyState") == 3) loaning++;
                }
        }
        JSONObject out = new JSONObject().put("LoanRecords", loan).put("Product", product == null ? new JSONObject() : product)
                .put("UserMerchant", new JSONObject().put("id", 0)).put("LoaningCount", loaning).put("LoanCount", all)
                .put("applyProgressText", stateText(loan.optInt("applyState"))).put("userSexText", State.code("性别", "codeValue", "codeName", loan.optString("userSex")))
                .put("userHouseText", State.code("是否有房", "codeValue", "codeName", loan.optString("userHouse"))).put("userHasCarText", State.code("是否有车", "codeValue", "codeName", loan.optString("userHasCar")))
                .put("loanTimeText", time(loan.optLong("addTime"), "yyyy-MM-dd HH:mm"))
                .put("approvalTimeText", time(loan.optLong("approvalTime"), "yyyy-MM-dd HH:mm"));
        for (String k : new String[]{"userMarryText", "userEducationText", "userChildText", "userCarLoanText", "userHouseLoanText"})
            out.put(k, "");
        return out;
    }

    /** The agent's loans, newest first: ApplyState 3, 4 or 5 (5 takes 6 too), any state for 0; optionally one borrower's. */
    public static Object GetLoanList(Call c) throws Exception {
        String sale = agent(c).getString("XdyGuid");
        int want = c.num("ApplyState");
        List<JSONObject> found = new ArrayList<>();
        synchronized (loans()) {
            for (JSONObject l : loans().values()) {
                int s = l.optInt("applyState");
                if (l.optString("saleGuid").equals(sale) && (want == 0 || s == want || want == 5 && s == 6)
                        && (c.str("UserGuid").isEmpty() || l.optString("userGUID").equals(c.str("UserGuid"))))
                    found.add(0, l);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject l : page(c, found)) {
            JSONObject p = ProductApi.bySguid(l.optString("productSguid"));
            out.put(new JSONObject().put("LoadGuid", l.getString("sguid")).put("UserName", l.optString("realName"))
                    .put("ApplyMoney", l.optInt("applyMoney")).put("LoanTime", time(l.optLong("addTime"), "yyyy-MM-dd"))
                    .put("IsPos", false).put("ProductName", p == null ? "" : p.optString("productName"))
                    .put("UserSex", "2".equals(l.optString("userSex")) ? "女士" : "先生").put("UserPhone", l.optString("userPhone"))
                    .put("ApplyProgress", stateText(l.optInt("applyState"))).put("StateCode", l.optInt("applyState"))
                    .put("ApprovalMoney", String.valueOf(l.optInt("approvalMoney") / 10000.0).replaceAll("\\.0$", ""))
                    .put("ApprovalTime", time(l.optLong("approvalTime"), "yyyy-MM-dd")));
        }
        return out;
    }

    /** The agent's intention customers (fast applications), newest first. */
    public static Object GetFastLoanList(Call c) throws Exception {
        String sale = agent(c).getString("XdyGuid");
        List<JSONObject> found = new ArrayList<>();
        synchronized (loans()) {
            for (JSONObject l : loans().values())
                if (l.optBoolean("fast") && l.optString("saleGuid").equals(sale)) found.add(0, l);
        }
        JSONArray out = new JSONArray();
        for (JSONObject l : page(c, found))
            out.put(fast(l));
        return out;
    }

    public static Object GetFastLoanInfo(Call c) throws Exception {
        return fast(loan(c));
    }

    public static Object DeleteLoan(Call c) throws Exception {
        loans().remove(loan(c).getString("sguid"));
        return "";
    }

    private static JSONObject fast(JSONObject l) throws Exception {
        JSONObject p = ProductApi.bySguid(l.optString("productSguid"));
        return new JSONObject().put("SGuid", l.getString("sguid")).put("userName", l.optString("realName"))
                .put("userSex", State.code("性别", "codeValue", "codeName", l.optString("userSex"))).put("userPhone", l.optString("userPhone"))
                .put("productName", p == null ? "" : p.optString("productName")).put("loanMoney", l.optInt("applyMoney"))
                .put("addTimeText", time(l.optLong("addTime"), "yyyy-MM-dd HH:mm")).put("channelText", l.optString("channelText"))
                .put("Remark", l.optString("Remark"));
    }

    private static List<JSONObject> page(Call c, List<JSONObject> all) {
        int size = c.num("PageSize") > 0 ? c.num("PageSize") : all.size(), from = Math.max(c.num("PageIndex") - 1, 0) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + size, all.size()));
    }

    private static String stateText(int state) {
        switch (state) {
            case 3: return "待审核";
            case 4: return "已通过";
            case 5: case 6: return "未通过";
            default: return "意向客户";
        }
    }

    private static String time(long ms, String format) {
        return ms == 0 ? "" : new SimpleDateFormat(format).format(new Date(ms));
    }
}
