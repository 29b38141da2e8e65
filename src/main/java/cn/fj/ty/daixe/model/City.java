/*
 * City row kept by the ORM under a caller-assigned city_id; first_char and is_open can be written
 * here but have no getters.
 */
package cn.fj.ty.daixe.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
    /**
     * Must be set before the row is saved, because the ORM does not generate it.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String city_id;
    private String city_name;
    private String first_char;
    private boolean is_open;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setFirst_char(String first_char) {
        this.first_char = first_char;
    }

    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }
}
