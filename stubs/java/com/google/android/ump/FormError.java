package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's error of a consent request or form.
 */
public class FormError {
    FormError() {
    }
}
