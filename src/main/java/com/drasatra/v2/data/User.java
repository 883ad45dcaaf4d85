/*
 * Mutable user record with a getter and setter for each of its eight string fields. The
 * LoginResponse constructor copies exactly those eight fields. The reply's token and shop are not
 * copied, so they have to be stored separately.
 */
package com.drasatra.v2.data;

import com.drasatra.v2.response.LoginResponse;

/**
 * 用户
 */
public class User {
    private String id;
    private String name;
    private String telephone;
    private String shop_id;
    private String area_id;
    private String gender;
    private String status;
    private String wechat_openid;

    /**
     * The no-arg constructor leaves every field null.
     */
    public User() {
    }

    /**
     * Copies the user fields of a login or profile reply.
     */
    public User(LoginResponse response) {
        // Each value is taken straight from the reply's getter, so a null there stays null here.
        id = response.getId();
        name = response.getName();
        telephone = response.getTelephone();
        shop_id = response.getShop_id();
        area_id = response.getArea_id();
        gender = response.getGender();
        status = response.getStatus();
        wechat_openid = response.getWechat_openid();
    }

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

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }
}
