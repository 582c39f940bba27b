/*
 * Holds one option's values and the shopper's choice: a single pick in selectedOptionValue, or a
 * toggled set in selectedOptionValues, where choosing a value a second time takes it out again.
 */
package com.qualaro.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One of a product's options (size, colour...), its values and the one the shopper chose. A custom
 * option (type "checkbox" or "radio") adds its values to the cart line's attributes instead of
 * choosing a variant; a checkbox option may have several.
 */
public class ProductOption {
    public String name = AppConstants.EMPTY_STRING;
    public String type = AppConstants.EMPTY_STRING;
    public List<OptionValue> values = new ArrayList<>();
    public OptionValue selectedOptionValue;
    public List<OptionValue> selectedOptionValues = new ArrayList<>();
    public boolean optional;
    public boolean customOption;

    public boolean isCustomOption() { return customOption; }

    public List<OptionValue> getOptionValues() { return values; }

    public void setSelectedOptionValue(OptionValue value) { selectedOptionValue = value; }

    /**
     * Toggles the value: remove succeeds only when the value was already chosen, and matches by
     * equals, so a value picked twice ends up unchosen.
     */
    public void addOrRemoveSelectedOptionValue(OptionValue value) {
        if (!selectedOptionValues.remove(value)) {
            selectedOptionValues.add(value);
        }
    }
}
