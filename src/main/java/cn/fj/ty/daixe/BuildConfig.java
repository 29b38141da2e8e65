package cn.fj.ty.daixe;

/**
 * This is generated class and just provides the compile time constant about the build status.  Please
 * do not modify
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String FLAVOR = "wandoujia";
	public static final int VERSION_CODE = 310;
	public static final String VERSION_NAME = "3.0.0";
	public static final String APPLICATION_ID = "cn.fj.ty.daixe";
	public static final String BUILD_TYPE = "release";
}
