/*
 * Read-only shop-item record with getters only. id, price and stock are ints, and the other three
 * fields are strings. Values are kept exactly as received, including zero or negative stock.
 */
package com.drasatra.v2.data;

/**
 * 积分商城商品。price is in points, photo_url a path on the server.
 */
public class MallItem {
    private int id;
    private String name;
    private String description;
    private int price;
    private int stock;
    private String photo_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getPhoto_url() {
        return photo_url;
    }
}
