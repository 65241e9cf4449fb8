/*
 * Shows a community's name, description and a vertical list of image entries, all taken from the
 * fragment's arguments. Views are bound with ButterKnife when the view is created and released in
 * onDestroyView. When both the description and the image list are empty, a placeholder image
 * replaces the text and list.
 */
package com.branenia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.branenia.R;
import com.branenia.amenadapter.ShequnZhuYeAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SheQunZhuYeFragment extends BaseFragment{
    @BindView(R.id.tv_groupName)
    TextView tvGroupName;
    /**
     * Set by ButterKnife.bind in onCreateView and used once in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.img_recycleview)
    RecyclerView imgRecycleview;
    @BindView(R.id.img_null)
    ImageView imgNull;
    private Context context;
    private String TAG=getClass().getSimpleName();
    /**
     * Image entries from the "img" argument, handed to the adapter as they are.
     */
    private List<String> img;
    private ShequnZhuYeAdapter adapter;
    private List<Map<String,Object>> imgList=new ArrayList<>();
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private View view;

    public SheQunZhuYeFragment(){

    }
    public static SheQunZhuYeFragment newInstance() {
        return new SheQunZhuYeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_shequnzhuye,null);
        // Must run before any bound field is used below.
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        // Arguments are read without a null check, so the fragment must be created with a bundle
        // holding "tvDesc", "assename" and a Serializable List of strings under "img".
        String desc = (String) bundle.get("tvDesc");//群介绍
        String assename = (String) bundle.get("assename");//群名称
        img = (List<String>) bundle.getSerializable("img");
        LogUtils.d("SheQunZhuYeFragment", JSON.toJSONString(img));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        imgRecycleview.setLayoutManager(linearLayoutManager);
        // A missing name shows as empty text.
        tvGroupName.setText(TextUtils.isEmpty(assename)?"":assename);

        // For example, an empty description with one image still shows the list, with the
        // description view visible but blank; only when both are empty does the placeholder
        // appear.
        if (TextUtils.isEmpty(desc)&&Utils.isNullOrEmpty(img)){
            tvDesc.setVisibility(View.GONE);
            imgRecycleview.setVisibility(View.GONE);
            imgNull.setVisibility(View.VISIBLE);
        }else {
            tvDesc.setVisibility(View.VISIBLE);
            imgRecycleview.setVisibility(View.VISIBLE);
            imgNull.setVisibility(View.GONE);
            tvDesc.setText(desc);
            adapter = new ShequnZhuYeAdapter(img);
            imgRecycleview.setAdapter(adapter);
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; a second call would throw from the binder.
        unbinder.unbind();
    }
}
