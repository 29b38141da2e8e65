package cn.fj.ty.daixe.server;

/** Area/... of the API server stand-in (data.json "cities"). */
public class AreaApi {
    public static Object GetCity(Call c) {
        return State.list("cities");
    }
}
