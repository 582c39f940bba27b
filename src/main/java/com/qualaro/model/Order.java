package com.qualaro.model;

/**
 * A customer's order.
 */
public class Order {
    public String id;
    public float totalPrice;
    public int itemCount;

    public Order(String id, float totalPrice, int itemCount) {
        this.id = id;
        this.totalPrice = totalPrice;
        this.itemCount = itemCount;
    }
}
