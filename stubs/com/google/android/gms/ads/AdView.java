// Stand-in for Google Mobile Ads' banner view, which no registry here serves: an empty view that
// shows and loads nothing, so that the screens holding it can run.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is ignored here; Google Mobile Ads calls it on ad events.
     */
    public void setAdListener(AdListener listener) {
    }
}
