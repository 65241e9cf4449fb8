/*
 * Shows a static page by inflating fragment_jingliguize; it holds no arguments, state or
 * listeners, and newInstance just returns a new instance.
 */
package com.branenia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branenia.R;

public class JingliguizeFragmet extends Fragment 
{

	public static JingliguizeFragmet newInstance()
	{
		return new JingliguizeFragmet();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated against container without attaching, since the fragment manager adds the
		// returned view itself.
		View view =  
		inflater.inflate(R.layout.fragment_jingliguize, container, false);
		return view;
	}
	
}
