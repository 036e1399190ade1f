/*
 * Stand-in for Google Mobile Ads (no ad network here): the error of an ad that did not load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
