/*
 * Hosts the school and class treasure-hunt panels as child fragments and picks which to show from
 * the preschoolId and classId in its arguments. onCreateView reads both ids, binds the two frames,
 * then commits one or two child transactions through getChildFragmentManager, so the children live
 * and die with this fragment. MobclickAgent page start and end calls bracket the time the page is
 * in front, in onResume and onPause.
 */
package com.branenia.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseFragment;

/**
 * 
 * 校警时校长夺宝
 */
public class DuoBaoFragment extends BaseFragment {

	private String preschoolId;
	private String classId;
	
	private FrameLayout frameLayout_class;
	private FrameLayout frameLayout_school;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// getArguments() must be non-null here; newInstance sets no arguments, so the caller has
		// to call setArguments before the fragment is attached.
		preschoolId = getArguments().getString("preschoolId");
		classId = getArguments().getString("classId");
		View view = 
		inflater.inflate(R.layout.fragment_duobao, container, false);
		initView(view);
		SchoolDuoBaoFragment schoolDuoBaoFragment = SchoolDuoBaoFragment.newInstance();
		ClassDuoBaoFragment classDuoBaoFragment = ClassDuoBaoFragment.newInstance();
		Bundle args = new Bundle();
		// A null or empty classId means an education-bureau or school-level teacher: only the
		// school panel is added and made visible, and the class frame keeps whatever visibility
		// the layout gives it.
		if(TextUtils.isEmpty(classId)){//教育局或者是校园级别的老师
			args.putString("preschoolId", preschoolId);
			schoolDuoBaoFragment.setArguments(args);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(R.id.framelayout_school, schoolDuoBaoFragment);
			transaction.commit();
			frameLayout_school.setVisibility(View.VISIBLE);
		}else {
			// Both children get this same Bundle, so each sees classId and preschoolId.
			args.putString("classId", classId);
			args.putString("preschoolId", preschoolId);
			schoolDuoBaoFragment.setArguments(args);
			classDuoBaoFragment.setArguments(args);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.replace(R.id.framelayout_school, schoolDuoBaoFragment);
			transaction.commit();
			// The class panel goes in through its own transaction; like the first, its commit is
			// scheduled rather than run at once.
			FragmentTransaction transaction1 = getChildFragmentManager().beginTransaction();
			transaction1.replace(R.id.framelayout_class, classDuoBaoFragment);
			transaction1.commit();
			frameLayout_school.setVisibility(View.VISIBLE);
			frameLayout_class.setVisibility(View.VISIBLE);
		}
		return view;
	}


	/** 控件初始化 */
	private void initView(View view) {
		frameLayout_class = (FrameLayout) view.findViewById(R.id.framelayout_class);
		frameLayout_school = (FrameLayout) view.findViewById(R.id.framelayout_school);
	}
	public static DuoBaoFragment newInstance() { return new DuoBaoFragment(); }
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("st_SchoolRushEreasure_RushShow");
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("st_SchoolRushEreasure_RushShow");
	}
	
	
	
	
	
	
	
}
