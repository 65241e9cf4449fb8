/*
 * Gives fragments an empty onLoadData hook for subclasses to override.
 */
package com.branenia.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    public void onLoadData() {
    }
}
