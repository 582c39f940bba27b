/*
 * Both fields start empty rather than null, so either can be shown or sent before it is set.
 */
package com.qualaro.model;

/** A sort (or filter) choice: the value sent to the store (alias) and the text shown (title). */
public class FilterOption {
    public String alias = AppConstants.EMPTY_STRING;
    public String title = AppConstants.EMPTY_STRING;
}
