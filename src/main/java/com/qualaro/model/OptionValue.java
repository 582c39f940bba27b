package com.qualaro.model;

/** A value of a product option. */
public class OptionValue {
    public String name = AppConstants.EMPTY_STRING;
}
