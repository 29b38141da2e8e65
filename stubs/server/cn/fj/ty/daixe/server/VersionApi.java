package cn.fj.ty.daixe.server;

/** Version/... of the API server stand-in: the versions of the platform's data tables (data.json "versions"). */
public class VersionApi {
    public static Object GetVersionList(Call c) {
        return State.list("versions");
    }
}
