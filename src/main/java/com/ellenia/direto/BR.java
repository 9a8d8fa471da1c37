package com.ellenia.direto;

/**
 * The ids of the data-binding variables of the app's layouts; every layout has one, viewModel.
 */
public class BR {
  /**
   * Id 0, _all, stands for every variable of a binding at once.
   */
  public static final int _all = 0;

  public static final int viewModel = 1;
}
