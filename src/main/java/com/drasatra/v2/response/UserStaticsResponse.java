/*
 * Carries a user's scan statistics and their point and money balances as five long fields, each
 * with a plain getter and setter, on top of BaseResponse's shared status.
 */
package com.drasatra.v2.response;

/**
 * 获取用户统计数据的接口的Response
 */
public class UserStaticsResponse extends BaseResponse {

    private long scan_count; //扫码次数
    private long scan_point;//积分
    /**
     * Money amounts are held as long, so they can only be whole numbers in whatever unit the
     * service reports.
     */
    private long scan_money;//总金额
    private long money_balance;//金额余额
    private long point_balance;//积分余额


    public long getScan_count() {
        return scan_count;
    }

    public void setScan_count(long scan_count) {
        this.scan_count = scan_count;
    }

    public long getScan_point() {
        return scan_point;
    }

    public void setScan_point(long scan_point) {
        this.scan_point = scan_point;
    }

    public long getScan_money() {
        return scan_money;
    }

    public void setScan_money(long scan_money) {
        this.scan_money = scan_money;
    }

    public long getMoney_balance() {
        return money_balance;
    }

    public void setMoney_balance(long money_balance) {
        this.money_balance = money_balance;
    }

    public long getPoint_balance() {
        return point_balance;
    }

    public void setPoint_balance(long point_balance) {
        this.point_balance = point_balance;
    }

}
