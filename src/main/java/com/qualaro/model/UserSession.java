/*
 * Keeps the signed-in customer in one static slot shared across the app. A login answer is parsed
 * into a new instance that replaces it, and logout clears it. Readers call getCurrentUser and
 * treat null as signed out.
 */
package com.qualaro.model;

import org.json.JSONObject;

/**
 * The signed-in customer; null when nobody is signed in.
 */
public class UserSession {
    private static UserSession currentUser;

    public String id = AppConstants.EMPTY_STRING;
    public String email = AppConstants.EMPTY_STRING;
    public String name = AppConstants.EMPTY_STRING;
    public String firstName = AppConstants.EMPTY_STRING;
    public String lastName = AppConstants.EMPTY_STRING;
    public String phoneNumber = AppConstants.EMPTY_STRING;
    public float currentRewardPoints;
    public Address defaultAddress;
    public java.util.List<Address> addressList = new java.util.ArrayList<>();

    public String getUserId() {
        return id;
    }

    public static UserSession getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserSession user) {
        currentUser = user;
    }

    /** Signs the customer out: nobody is the current one any more. */
    public static void logoutUser() {
        currentUser = null;
    }

    /** Makes the customer of a login answer ({"customer": {...}}) the current one. */
    public static void initCurrentUserForLogin(JSONObject base) {
        // An answer without a customer object leaves the current user as it was, so a login answer
        // without a customer signs nobody out.
        JSONObject customer = base.optJSONObject("customer");
        if (customer == null) {
            return;
        }
        UserSession user = new UserSession();
        user.id = customer.optString("id");
        user.email = customer.optString("email");
        user.firstName = customer.optString("first_name");
        user.lastName = customer.optString("last_name");
        // Trimmed so a missing part leaves no stray space: first name "Ann" with no last name
        // gives "Ann", and neither gives "".
        user.name = (user.firstName + " " + user.lastName).trim();
        user.phoneNumber = customer.optString("phone");
        JSONObject defaultAddress = customer.optJSONObject("default_address");
        if (defaultAddress != null) {
            user.defaultAddress = Address.from(defaultAddress);
        }
        org.json.JSONArray addresses = customer.optJSONArray("addresses");
        // The null check in the loop condition makes a missing addresses array give an empty list.
        for (int i = 0; addresses != null && i < addresses.length(); i++) {
            user.addressList.add(Address.from(addresses.optJSONObject(i)));
        }
        // Set last, so the current user is replaced only by a fully built one.
        currentUser = user;
    }
}
