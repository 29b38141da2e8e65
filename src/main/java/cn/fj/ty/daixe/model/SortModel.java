/*
 * Row of the sorted city list; PinyinComparator orders rows by sortLetters with "#" last and calls
 * compareTo on it, so it must be non-null on every other row.
 */
package cn.fj.ty.daixe.model;

/**
 * 按拼音首字母排序的城市项
 */
public class SortModel {
    private String id;
    private String name;
    private String sortLetters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
