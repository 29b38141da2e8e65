/*
 * Lazy singleton around pinyin4j with one shared output format: lowercase, no tone marks, and ü
 * written as v. getSelling joins the syllables with no separator.
 */
package cn.fj.ty.daixe.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音 (pinyin4j)，例如 "北京" → "beijing"；非汉字原样保留。
 */
public class CharacterParser {
    private static CharacterParser instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With this setting 吕 becomes "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public String getSelling(String chs) {
        // A null input gives an empty string rather than an exception.
        if (chs == null) {
            return "";
        }
        try {
            return PinyinHelper.toHanYuPinyinString(chs, format, "", true);
        } catch (Exception e) {
            // On a conversion error the input comes back unchanged instead of the call failing.
            return chs;
        }
    }
}
