package cn.fj.ty.daixe.utils;

import cn.fj.ty.daixe.model.SortModel;

import java.util.Comparator;

/**
 * Orders SortModel rows by their letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
