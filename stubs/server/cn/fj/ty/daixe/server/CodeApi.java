package cn.fj.ty.daixe.server;

/** Code/... of the API server stand-in: the code tables that DirCode holds (data.json "codes"). */
public class CodeApi {
    public static Object GetCodeList(Call c) {
        return State.list("codes");
    }
}
