/*
 * Lists the files found in a fixed shared-storage folder as a two-column grid, newest first, and
 * opens a tapped one in an external video player. onCreateView binds the views, then initData
 * builds the adapter and runs the first scan. getVideoFiles scans again whenever the fragment
 * becomes visible to the user. Each scan replaces videoList with new one-key maps that hold an
 * absolute path, switches between the list panel and the empty-state panel, and hands the new list
 * to the adapter.
 */
package com.branenia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branenia.R;
import com.branenia.adapter.SheQunMomentsAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**共享商区 本地缓存视频列表显示**/
public class SheQunCamMomentFragment extends BaseFragment {

    private String TAG = getClass().getSimpleName();
    private View view;
    @BindView(R.id.momonet_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.ln_mom_empty)
    LinearLayout ln_mom_empty;
    @BindView(R.id.ln_rec_mom)
    LinearLayout ln_rec_mom;
    private SheQunMomentsAdapter adapter;
    /**
     * Rebuilt by each getVideoFiles call. It is still null when initData creates the adapter,
     * because the first scan runs after that.
     */
    private List<Map<String, Object>> videoList;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_shequnzhibo_moments, null);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtils.d(TAG, "==isVisibleToUser===" + isVisibleToUser);
        if (isVisibleToUser) {

            // Scans again each time visibility turns true, so files added while the fragment was
            // hidden appear.
            getVideoFiles();
        }
    }

    private void initData() {


        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SheQunMomentsAdapter(videoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Each item is a map built in getVideoFiles, holding only a "path" key.
                Map<String, Object> map = (Map<String, Object>) adapter.getItem(position);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The plain absolute file path is passed as a file URI. The type is always
                // video/mp4, whatever the file's extension.
                intent.setDataAndType(Uri.fromFile(new File((String) map.get("path"))), "video/mp4");
                startActivity(intent);
            }
        });
        getVideoFiles();
    }



    /**获取视频文件*/
    public void getVideoFiles() {


        File videoCacent = new File("/mnt/sdcard/Download/xst_video/shequn");
        // listFiles returns null when the folder is absent or cannot be read, and the check below
        // treats that like an empty folder.
        File[] f = videoCacent.listFiles();

        videoList = new ArrayList<>();
        videoList.clear();
        if (f != null && f.length > 0) {
            CameraShowTimeFragment.sortByTime(f);

            for (int i = 0; i < f.length; i++) {

                Map<String, Object> map = new HashMap<>();
                // Every entry in the folder is listed, subdirectories and non-video files
                // included, because no extension filter is applied.
                map.put("path", f[i].getAbsolutePath());
                videoList.add(map);
            }

            // Sorted by modification time, then reversed: the newest first.
            Collections.reverse(videoList);//倒序排列
        }


        // A non-empty scan shows the list panel. An empty scan shows the empty-state panel.
        if (videoList != null && videoList.size() > 0) {

            ln_mom_empty.setVisibility(View.GONE);
            ln_rec_mom.setVisibility(View.VISIBLE);
        } else {
            ln_mom_empty.setVisibility(View.VISIBLE);
            ln_rec_mom.setVisibility(View.GONE);
        }
        // setNewData swaps in this scan's list, so the adapter shows only the latest scan.
        adapter.setNewData(videoList);
        LogUtils.d(TAG, "-=====videoList==" + videoList.size());
    }

}
