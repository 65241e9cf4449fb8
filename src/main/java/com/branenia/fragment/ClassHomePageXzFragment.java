package com.branenia.fragment;

import android.annotation.SuppressLint;

/**
 * The school head's (园长) class page, hosted by NurserySchoolXzDetailFragment: ClassHomePageFragment under the tag its host passes.
 */
@SuppressLint("ValidFragment")
public class ClassHomePageXzFragment extends ClassHomePageFragment {

    public ClassHomePageXzFragment(int fragTag) {
        super(fragTag);
    }
}
