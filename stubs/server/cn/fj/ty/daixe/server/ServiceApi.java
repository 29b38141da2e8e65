package cn.fj.ty.daixe.server;

/** Service/... of the API server stand-in: the service window's apps (data.json "services"). */
public class ServiceApi {
    public static Object GetAppList(Call c) {
        return State.list("services");
    }
}
