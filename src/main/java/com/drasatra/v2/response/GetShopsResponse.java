/*
 * Carries the shop list in a field named response, alongside BaseResponse's status. The list stays
 * null until it is set.
 */
package com.drasatra.v2.response;

import com.drasatra.v2.data.Restaurant;

import java.util.ArrayList;

/**
 * 获取商家列表接口的response
 */
public class GetShopsResponse extends BaseResponse {
    private ArrayList<Restaurant> response;

    public GetShopsResponse() {
    }

    public ArrayList<Restaurant> getResponse() {
        return response;
    }

    public void setResponse(ArrayList<Restaurant> response) {
        this.response = response;
    }

}
