/*
 * A plain holder of an area's name and zipcode, both null until set.
 */
package com.qualaro.model;

/**
 * An area the store delivers to.
 */
public class DeliveryArea {
    public String name;
    public String zipcode;
}
