/*
 * Static checks for form input, each returning a boolean. Most checks send the input to one shared
 * helper, which is false on null and true only when the regex matches the whole string. The
 * emptiness checks, the contains-Chinese and contains-symbol checks and the password check work on
 * their own. CHINESE is a bare range, so each pattern wraps it in its own brackets.
 */
package cn.fj.ty.daixe.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegexUtils {
    /**
     * Range of the common CJK ideographs, with no brackets, so the patterns can join it with other
     * ranges inside one class.
     */
    private static final String CHINESE = "\\u4e00-\\u9fa5";

    /**
     * Pattern.matches needs the whole input to match, so the patterns need no ^ or $ anchors.
     */
    private static boolean matches(String regex, String input) {
        return input != null && Pattern.matches(regex, input);
    }

    /** 非空时为 true */
    public static boolean checkStringNull(String str) {
        return str != null && str.length() > 0;
    }

    /** null、"" 或 "-"（空值标记）时为 true */
    public static boolean checkIsEmpty(String str) {
        return str == null || str.length() == 0 || "-".equals(str);
    }

    /** 全部为汉字 */
    public static boolean checkChinese(String str) {
        return matches("[" + CHINESE + "]+", str);
    }

    /** 含有汉字 */
    public static boolean checkCotainChinese(String str) {
        // find() succeeds on a single ideograph anywhere, so "abc中" is true.
        return str != null && Pattern.compile("[" + CHINESE + "]").matcher(str).find();
    }

    public static boolean checkEmail(String email) {
        return matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", email);
    }

    /** 手机号码 */
    public static boolean checkMobile(String mobile) {
        // Eleven digits in all: a 1, then 3 to 9, then nine more digits.
        return matches("1[3-9]\\d{9}", mobile);
    }

    /** 电话号码：手机或带区号的固定电话 */
    public static boolean checkPhone(String phone) {
        // The second form is a leading 0, a 2 or 3 digit area code, an optional hyphen, then 7 or
        // 8 digits.
        return matches("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}", phone);
    }

    /** 身份证号码：18 位（末位可为 X）或 15 位 */
    public static boolean checkIdCard(String idCard) {
        // The pattern checks the day only as 01 to 31, whatever the month.
        return matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]", idCard)
                || matches("[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}", idCard);
    }

    /** 输入中的身份证号码：最多 17 位数字，第 18 位可为 X */
    public static boolean checkID(String id) {
        // A partial entry passes, so "" and "123" are true; an X is allowed only as the 18th
        // character.
        return matches("\\d{0,17}|\\d{17}[\\dXx]", id);
    }

    /** 标签：汉字、字母和数字 */
    public static boolean checkTag(String tag) {
        // The * lets the empty string pass.
        return matches("[" + CHINESE + "A-Za-z0-9]*", tag);
    }

    /** 含有符号时为 true */
    public static boolean CheckAddress(String address) {
        // This is true for any character that is not an ideograph, a letter, a digit or
        // whitespace, for example "路-1".
        return address != null && Pattern.compile("[^" + CHINESE + "A-Za-z0-9\\s]").matcher(address).find();
    }

    /** 密码：6 到 22 个字符 */
    public static boolean CheckPassword(String password) {
        // The length counts UTF-16 code units, not the characters a user sees.
        return password != null && password.length() >= 6 && password.length() <= 22;
    }
}
