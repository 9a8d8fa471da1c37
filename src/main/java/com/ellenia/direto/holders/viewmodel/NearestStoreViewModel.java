package com.ellenia.direto.holders.viewmodel;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ellenia.direto.extensions.ViewsKt;
import com.ellenia.direto.viewmodel.BaseViewModel;
import com.ellenia.direto.viewmodel.BrandViewModel;

/**
 * The "use my location" row above the brand's stores: it finds the store nearest to the user.
 */
public final class NearestStoreViewModel extends BaseViewModel {

    /**
     * The click only forwards to this view model. This class holds no state of its own.
     */
    private final BrandViewModel brandViewModel;

    public NearestStoreViewModel(BrandViewModel brandViewModel) {
        this.brandViewModel = brandViewModel;
    }

    /**
     * Asks for the location permission in the button's activity; a button outside an activity does
     * nothing.
     */
    public void onFindNearestStoreClick(View view) {
        FragmentActivity activity = ViewsKt.findActivity(view);
        if (activity != null) {
            brandViewModel.findNearestStore(activity);
        }
    }
}
