/*
 * Holds one points transaction: where it was paid, the amount, unit, state and time. Every field
 * except PayPlace is text.
 */
package cn.fj.ty.daixe.business.model;

import java.io.Serializable;

public class PointFrom implements Serializable {
    public int PayPlace;
    public String LogoUrl;
    public String ApplyTime;
    public String Money;
    public String State;
    public String Unit;
    public String Remark;
}
