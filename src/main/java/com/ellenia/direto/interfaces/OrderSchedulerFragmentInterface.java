package com.ellenia.direto.interfaces;

import java.util.Calendar;

/**
 * A parent fragment of ScheduleOrderFragment: it receives the date and time the user picked.
 */
public interface OrderSchedulerFragmentInterface {
    public void onScheduleDateSelected(Calendar calendar);
}
