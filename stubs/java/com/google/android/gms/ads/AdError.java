/*
 * Stand-in for Google Mobile Ads (no ad network here): an ad error. The stand-in ads never fail.
 */
package com.google.android.gms.ads;

/**
 * Empty here, unlike the SDK's AdError, which carries a code, a message and a domain.
 */
public class AdError {
}
