package com.drasatra.v2.data;

/**
 * 商店商品
 */
public class StoreProduct {
}
