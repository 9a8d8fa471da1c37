package com.ellenia.direto.base;

import android.support.v4.app.Fragment;

/**
 * The fragment a DeliveryActivity hosts, built by class name through the inherited
 * Fragment.instantiate.
 */
public class DeliveryFragment extends Fragment {
}
