/*
 * Getters only. money and point are longs, and both stay 0 when a reply leaves them out.
 */
package com.drasatra.v2.response;

/**
 * 扫码接口的Response：红包金额（分）和积分。
 */
public class PostScanResponse extends BaseResponse {
    private long money;
    private long point;

    public long getMoney() {
        return money;
    }

    public long getPoint() {
        return point;
    }
}
