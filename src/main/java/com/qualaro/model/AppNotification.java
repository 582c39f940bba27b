/*
 * A plain holder of one notification's id, title and message, all set by the constructor and
 * publicly mutable after.
 */
package com.qualaro.model;

/**
 * A notification the store sent to the app.
 */
public class AppNotification {
    public String id;
    public String title;
    public String message;

    public AppNotification(String id, String title, String message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }
}
