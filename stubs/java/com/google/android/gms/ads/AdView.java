/*
 * Stand-in for Google Mobile Ads (no ad network here): the banner is a plain grey
 * placeholder of the ad size's height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing here; the SDK's loadAd fetches and shows an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
