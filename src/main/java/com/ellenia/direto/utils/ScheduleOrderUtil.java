/*
 * Opens the schedule-order screen as a child fragment of a host fragment. It reuses the
 * ScheduleOrderFragment found under its tag, if one exists.
 */
package com.ellenia.direto.utils;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ellenia.direto.base.BasePresenterFragment;
import com.ellenia.direto.fragments.ScheduleOrderFragment;
import com.ellenia.direto.interfaces.OrderSchedulerFragmentInterface;

import timber.log.Timber;

public class ScheduleOrderUtil {

    private FragmentManager fragmentManager;

    public ScheduleOrderUtil(BasePresenterFragment baseFragment) {
        // A host that does not implement the interface is logged and leaves fragmentManager null,
        // which makes showScheduleOrder do nothing.
        if (!(baseFragment instanceof OrderSchedulerFragmentInterface)) {
            Timber.e(new Throwable(), "baseFragment not instance of OrderSchedulerFragmentInterface");
            return;
        }

        fragmentManager = baseFragment.getChildFragmentManager();
    }

    public final void showScheduleOrder() {
        if (fragmentManager == null) {
            return;
        }

        ScheduleOrderFragment scheduleOrderFragment =(ScheduleOrderFragment) fragmentManager.findFragmentByTag("ScheduleOrderFrag");

        if (scheduleOrderFragment == null) {
            scheduleOrderFragment = new ScheduleOrderFragment();
            // The fragment is added with no container and under the tag, so later calls find it.
            // commitAllowingStateLoss lets this run after state is saved, but the add can then be
            // lost.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().add(scheduleOrderFragment, "ScheduleOrderFrag");
            fragmentTransaction.commitAllowingStateLoss();
        }

        // open is called right after commit, which is asynchronous, so the transaction may not
        // have executed yet.
        scheduleOrderFragment.open();
    }
}
