/*
 * Holds process-wide static state, readable and writable from any class.
 */
package cn.fj.ty.daixe.business.constants;

public class UserConstants {
     //ECDevice初始化情况
     public static boolean IsInit=false;

     //当前登录用户-云通讯工具
     public static String user_uuid;
}
