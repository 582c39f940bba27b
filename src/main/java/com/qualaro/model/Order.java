/*
 * Holds an order's totals, items and checkout state; the checkout fields start empty and
 * shippingAddress null, and AppConfig.currentOrder keeps the one being checked out.
 */
package com.qualaro.model;

/**
 * A customer's order.
 */
public class Order {
    public String id;
    public float totalPrice;
    public int itemCount;
    public java.util.List<Product> orderedItems = new java.util.ArrayList<>();
    public String checkoutID = AppConstants.EMPTY_STRING;
    public String shopifyCheckoutURL = AppConstants.EMPTY_STRING;
    public boolean skipShippingAddress;
    public Address shippingAddress;

    public Order(String id, float totalPrice, int itemCount) {
        this.id = id;
        this.totalPrice = totalPrice;
        this.itemCount = itemCount;
    }
}
