/*
 * Carries the new shop's id and area_id as strings. Read them only after isOk confirms success.
 */
package com.drasatra.v2.response;

/**
 * 新建商家接口的Response
 */
public class PostShopResponse extends BaseResponse {
    private String id;
    private String area_id;

    public String getId() {
        return id;
    }

    public String getArea_id() {
        return area_id;
    }
}
