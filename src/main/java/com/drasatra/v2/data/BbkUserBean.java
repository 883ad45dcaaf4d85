/*
 * Holds one ranking row with getters only. sum is an int, while total_money is a long, so large
 * totals in fen fit.
 */
package com.drasatra.v2.data;

/**
 * 比比看排行中的一行：用户、本月积分与金额（分）。
 */
public class BbkUserBean {
    private User user;
    private int sum;
    private long total_money;

    public User getUser() {
        return user;
    }

    public int getSum() {
        return sum;
    }

    public long getTotal_money() {
        return total_money;
    }
}
