package com.renvitec.sync;

/**
 * Ids of the bindable properties: 0 stands for every property, and viewModel is the one variable the
 * layouts declare.
 */
public class BR {
    public static final int _all = 0;

    public static final int viewModel = 6;
}
