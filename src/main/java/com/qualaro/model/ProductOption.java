package com.qualaro.model;

import java.util.ArrayList;
import java.util.List;

/** One of a product's options (size, colour...), its values and the one the shopper chose. */
public class ProductOption {
    public String name = AppConstants.EMPTY_STRING;
    public List<OptionValue> values = new ArrayList<>();
    public OptionValue selectedOptionValue;
    public boolean optional;
}
