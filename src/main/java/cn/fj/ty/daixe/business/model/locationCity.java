/*
 * Located-city record for the ORM: coordinates, accuracy, country, province and city are written
 * through setters, but only the city name and city code can be read back through this class.
 */
package cn.fj.ty.daixe.business.model;

import com.litesuits.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

/**
 * 定位得到的城市，固定以 "LocationCity" 为主键保存
 */
public class locationCity implements Serializable {
    /**
     * Assigned by the caller rather than generated, so setId must be called before the object is
     * saved.
     */
    @PrimaryKey(PrimaryKey.AssignType.BY_MYSELF)
    private String id;
    private double lat;
    private double lng;
    private double accuracy;
    private String country;
    private String province;
    private String cityName;
    private String cityCode;

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
