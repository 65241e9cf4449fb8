/*
 * Fragment that only inflates the fragment_releasenote layout and holds no state or network logic.
 */
package com.branenia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branenia.R;
import com.branenia.base.BaseFragment;

public class ReleasenoteFragmet extends BaseFragment {

    /**
     * Factory with no arguments, since the fragment reads none.
     */
    public static ReleasenoteFragmet newInstance() {
        ReleasenoteFragmet fragment = new ReleasenoteFragmet();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to container, so it can be returned as the fragment's view.
        View view = inflater.inflate(R.layout.fragment_releasenote, container, false);
        return view;
    }
}
