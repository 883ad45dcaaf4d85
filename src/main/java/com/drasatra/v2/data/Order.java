/*
 * Read-only order record. It nests the whole MallItem bought, gives amount as an int count, and
 * keeps created_at and status as plain unparsed strings.
 */
package com.drasatra.v2.data;

/**
 * 兑换订单。status is "shipped" once issued.
 */
public class Order {
    private String created_at;
    private MallItem item;
    private int amount;
    private String status;

    public String getCreated_at() {
        return created_at;
    }

    public MallItem getItem() {
        return item;
    }

    public int getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
