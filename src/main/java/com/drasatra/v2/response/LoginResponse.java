/*
 * Reply to login: BaseResponse's error list plus a token, the same eight user fields that User
 * copies, and the nested shop as a Restaurant. It has getters only. Check isOk from the base class
 * first, because an error reply carries only errors and these fields stay unset.
 */
package com.drasatra.v2.response;

import com.drasatra.v2.data.Restaurant;

/**
 * 登录（及获取用户信息）接口的Response：token、用户字段和所属商家。GET /users/@me has no token,
 * and shop is null while the user has none.
 */
public class LoginResponse extends BaseResponse {
    private String token;
    private String id;
    private String name;
    private String telephone;
    private String shop_id;
    private String area_id;
    private String gender;
    private String status;
    private String wechat_openid;
    private Restaurant shop;

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getGender() {
        return gender;
    }

    public String getStatus() {
        return status;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public Restaurant getShop() {
        return shop;
    }
}
