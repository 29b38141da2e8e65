/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package cn.fj.ty.daixe;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "cn.fj.ty.daixe.permission.MIPUSH_RECEIVE";
	}
}
