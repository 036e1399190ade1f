/*
 * Stand-in for the Play in-app review API (app-store service): what a review flow needs.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
