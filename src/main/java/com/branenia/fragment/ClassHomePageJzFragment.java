package com.branenia.fragment;

import android.annotation.SuppressLint;

/**
 * The parent's (家长) class page, hosted by NurserySchoolJzDetailFragment: ClassHomePageFragment under the tag its host passes.
 */
@SuppressLint("ValidFragment")
public class ClassHomePageJzFragment extends ClassHomePageFragment {

    public ClassHomePageJzFragment(int fragTag) {
        super(fragTag);
    }
}
