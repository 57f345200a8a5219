package com.cybezo.settings;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;

class HomeMineFragmentV2$7 implements View.OnClickListener {
    final HomeMineFragmentV2 fragment;

    HomeMineFragmentV2$7(HomeMineFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the transfer list first, then records the click event for analytics.
        CybezoRedirector.openTransportList(this.fragment, true);
        AnalysisManager.trackEvent(this.fragment.getContext(), EventType.Click_Goto_TransportList);
    }
}
