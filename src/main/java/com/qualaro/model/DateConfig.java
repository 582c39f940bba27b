/*
 * Holds date-picker limits filled by the constructor and read only through getters, with no
 * setters; the lists are kept as passed, so later changes by the caller show through.
 */
package com.qualaro.model;

import java.util.List;

/**
 * Which delivery dates a date picker offers: a min and max date, and week days or dates that are
 * "enabled" or disabled by type.
 */
public class DateConfig {
    private String minDate;
    private String maxDate;
    private List<String> days;
    private List<String> dates;
    private String type = "disabled";

    /**
     * Every argument, type included, replaces its field, so null arguments are stored as null.
     */
    public DateConfig(String minDate, String maxDate, List<String> days, List<String> dates, String type) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.days = days;
        this.dates = dates;
        this.type = type;
    }

    public String getMinDate() { return minDate; }
    public String getMaxDate() { return maxDate; }
    public List<String> getDays() { return days; }
    public List<String> getDates() { return dates; }
    public String getType() { return type; }
}
