/*
 * Holds spelling keys for sorting a Chinese name. The constructor starts all three as empty
 * strings, so none is null.
 */
package cn.fj.ty.daixe.business.model;

public class SortToken {

    public String simpleSpell;
    public String wholeSpell;
    public String chName;

    public SortToken() {
        simpleSpell = "";
        wholeSpell = "";
        chName = "";
    }

}
