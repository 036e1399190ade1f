/*
 * Stand-in for the User Messaging Platform (consent service): a form error. The stand-in never fails.
 */
package com.google.android.ump;

public class FormError {
}
