package com.qualaro.model;

/**
 * The store app's constants and its process-wide settings.
 */
public class AppConstants {
    public static final String EMPTY_STRING = "";

    /** The store platform's API; the setting qualaro.baseApiUrl points it at another server. */
    public static String DEFAULT_BASE_API_URL =
            System.getProperty("qualaro.baseApiUrl", "https://api.storeplatform.example");
    public static String BASE_API_URL = DEFAULT_BASE_API_URL;
}
