/*
 * Lists saved recordings and pictures from two fixed storage folders in two horizontal rows, and
 * lets the user mark and delete them. Each row is a ShowTimeAdapter over a list of maps holding a
 * "path" key and, once tapped in edit mode, an "isDel" mark of "1" or "". Outside edit mode a tap
 * plays the video in another app or opens the picture pager. In edit mode a tap toggles the mark
 * and adds or removes the path in delFileList, which the delete button erases from disk before
 * reloading. Videos load at creation and on every resume or re-show, pictures only after a delete
 * or while in edit mode, and setEmptyView picks which sections show.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branenia.R;
import com.branenia.activity.CameraCustomerActivity;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.adapter.ShowTimeAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.utils.FileUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.Utils;
import com.branenia.view.CameraHistoryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频列表
 * */
public class CameraShowTimeCustmoterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Returns a new fragment with no arguments bundle.
     */
    public static final CameraShowTimeCustmoterFragment newInstance() {
        CameraShowTimeCustmoterFragment cameraShowTimeFragment = new CameraShowTimeCustmoterFragment();
        return cameraShowTimeFragment;
    }

    private View view;
    private ImageView img_back;
    private TextView tv_edit, tv_cancel;

    /**
     * The cast throws ClassCastException if the host is not CameraCustomerActivity.
     */
    private CameraCustomerActivity cameraActivity;
    /**
     * While true, taps toggle the delete mark instead of opening the item, and the header shows
     * cancel and delete in place of back.
     */
    private boolean isEdit = false;
    private LinearLayout ll_del, ll_empty;
    private RelativeLayout rl_content;
    private LinearLayout layout_top;
    private TextView tv_jingcai, tv_luxiang;
    /**
     * Created afresh on each edit-button press and null before the first; holds the paths to
     * erase.
     */
    private ArrayList<String> delFileList;//本地删除列表

    private LinearLayoutManager manager, movemanager, selfmanager;
    private RecyclerView recyclerView, selfrecyclerView, recyclerView_image;
    // 精彩视频
    private List<Map<String, Object>> videoList;
    /**
     * Built together with mPhotoList in the same order, so a row's position is also its index in
     * the pager's path list.
     */
    private List<Map<String, Object>> imageList;
    private ShowTimeAdapter showTimeAdapter;
    private ShowTimeAdapter imageAdapter;
    private ShowTimeAdapter selfAdapter;
    private CameraHistoryDialog cameraHistoryDialog;

    // 图片预览 图片url
    private ArrayList<String> mPhotoList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        cameraActivity = (CameraCustomerActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //初始化
        view = inflater.inflate(R.layout.fragment_showtime_custmoter, null);
        // Order matters: the adapters exist only after initView, getVideoFiles pushes data into
        // them, and setEmptyView reads the lists it filled.
        initView();
        getVideoFiles();
        setEmptyView();

        return view;
    }

    private void initView() {
        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);

        ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(this);

        // 详情
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        layout_top = (LinearLayout) view.findViewById(R.id.layout_top);
        // head标题
        tv_jingcai = (TextView) view.findViewById(R.id.tv_jingcai);
        tv_luxiang = (TextView) view.findViewById(R.id.tv_luxiang);

        // empty_view
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView_image = (RecyclerView) view.findViewById(R.id.recyclerView_image);
        selfrecyclerView = (RecyclerView) view.findViewById(R.id.selfrecyclerView);

        // Each RecyclerView gets its own LayoutManager, since one instance cannot be attached to
        // two views.
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        movemanager = new LinearLayoutManager(getActivity());
        movemanager.setOrientation(LinearLayoutManager.HORIZONTAL);

        selfmanager = new LinearLayoutManager(getActivity());
        selfmanager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(manager);
        recyclerView_image.setLayoutManager(movemanager);
        selfrecyclerView.setLayoutManager(selfmanager);

        // Both adapters are created while videoList and imageList are still null; data arrives
        // later through setNewData.
        showTimeAdapter = new ShowTimeAdapter(getActivity(), videoList);
        imageAdapter = new ShowTimeAdapter(getActivity(), imageList);

        recyclerView.setAdapter(showTimeAdapter);
        // The same adapter class serves both rows, told apart by setType.
        showTimeAdapter.setType(1);
        recyclerView_image.setAdapter(imageAdapter);
        imageAdapter.setType(2);

        showTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> videoInfo = (Map<String, Object>) adapter.getItem(position);

                if (isEdit) {
                    String path = (String) videoInfo.get("path");
                    String isDel = (String) videoInfo.get("isDel");
                    // Toggle: an empty or missing mark becomes "1" and adds the path, and "1"
                    // becomes "" and removes it. Tapping a row twice leaves it unmarked and its
                    // path gone from delFileList.
                    if (TextUtils.isEmpty(isDel)) {
                        videoInfo.put("isDel", "1");
                        delFileList.add(path);
                    } else {
                        videoInfo.put("isDel", "");
                        delFileList.remove(path);
                    }
                    // Redraws only the tapped row with its new mark.
                    showTimeAdapter.setData(position, videoInfo);
                } else {
                    //播放本地视频
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Plays the file with whichever app handles video/mp4, using a file URI built
                    // from the path.
                    intent.setDataAndType(Uri.fromFile(new File((String) videoInfo.get("path"))), "video/mp4");
                    // If no installed app handles video/mp4 the tap is only logged, and the user
                    // sees nothing.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.d("video", "no player for " + videoInfo.get("path"));
                    }
                }
            }
        });
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Map<String, Object> videoInfo = (Map<String, Object>) adapter.getItem(position);
                // Same toggle as the video row, applied through imageAdapter.
                if (isEdit) {
                    String path = (String) videoInfo.get("path");
                    String isDel = (String) videoInfo.get("isDel");
                    if (TextUtils.isEmpty(isDel)) {
                        videoInfo.put("isDel", "1");
                        delFileList.add(path);
                    } else {
                        videoInfo.put("isDel", "");
                        delFileList.remove(path);
                    }
                    imageAdapter.setData(position, videoInfo);
                } else {
                    // Opens the pager at the tapped position over the full path list, which relies
                    // on mPhotoList matching imageList's order.
                    Intent intent = new Intent(getContext(), ImagePagerActivity.class);
                    intent.putExtra("image_urls", mPhotoList);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_cancel:
                // Cancel clears every mark in both rows, empties delFileList, hands both lists
                // back to their adapters and restores the normal header. videoList needs no null
                // check because each getVideoFiles call assigns a new list, but imageList stays
                // null until pictures are first loaded.
                for (Map<String, Object> videoInfo : videoList) {
                    videoInfo.put("isDel", "");
                }
                if (imageList != null) {
                    for (Map<String, Object> imageInfo : imageList) {
                        imageInfo.put("isDel", "");
                    }
                }
                delFileList.clear();
                showTimeAdapter.setNewData(videoList);
                imageAdapter.setNewData(imageList);
                LogUtils.d("imageList", "=====videoList==" + videoList.toString());

                isEdit = false;
                img_back.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
                tv_edit.setText("编辑");
                ll_del.setVisibility(View.INVISIBLE);

                break;
            case R.id.tv_edit:

                // With no videos the button does nothing, even if pictures are present.
                if (videoList == null || videoList.size() <= 0) {
                    break;
                }
                // The first press enters edit mode with an empty selection. A second press, now
                // labelled select-all, marks every video and collects its path: with 3 videos
                // delFileList then holds those 3 paths. Pictures are not marked by it.
                delFileList = new ArrayList<>();
                if (isEdit) {
                    if (!Utils.isNullOrEmpty(videoList)) {
                        for (Map<String, Object> videoInfo : videoList) {
                            videoInfo.put("isDel", "1");
                            delFileList.add((String) videoInfo.get("path"));
                        }
                    }
                    showTimeAdapter.setNewData(videoList);
                } else {
                    isEdit = true;
                    tv_cancel.setVisibility(View.VISIBLE);
                    img_back.setVisibility(View.GONE);
                    tv_edit.setText("全选");
                    ll_del.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_del://删除文件

                // Edit mode is left before deleting. Files are removed by path, and the video and
                // image lists are reloaded only if something was selected.
                isEdit = false;
                img_back.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
                tv_edit.setText("编辑");
                ll_del.setVisibility(View.INVISIBLE);
                // With nothing selected no file is touched and the lists are not reloaded.
                if (!Utils.isNullOrEmpty(delFileList)) {
                    for (String path : delFileList) {
                        FileUtil.deleteFile(path);
                    }

                    // Reloading rebuilds the lists from disk, which also drops every mark.
                    getVideoFiles();
                    getImageFiles();
                    setEmptyView();
                }
                break;
        }
    }

    // 加载所有的视频文件
    public void getVideoFiles() {
        // listFiles returns null when the folder is missing or is not a directory; then videoList
        // stays a new empty list and the adapter is not updated.
        File file = new File("/mnt/sdcard/Download/xst_video/record");
        File[] files = file.listFiles();

        // Always a fresh list, so any marks on the previous rows are discarded.
        videoList = new ArrayList<>();
        if (files != null && files.length > 0) {
            CameraShowTimeFragment.sortByTime(files);
            for (int i = 0; i < files.length; i++) {
                Map<String, Object> videoinfo = new HashMap<>();

                // Each row stores only the absolute path.
                String path = files[i].getAbsolutePath();
                videoinfo.put("path", path);
                videoList.add(videoinfo);
            }
            // Sorted by modification time, so the reversal lists the newest first.
            Collections.reverse(videoList);
            //刷新适配器
            showTimeAdapter.setNewData(videoList);
        }
    }

    // 加载所有的图片文件
    public void getImageFiles() {
        // Works like getVideoFiles for the picture folder; mPhotoList is rebuilt only when files
        // are found.
        File file = new File("/mnt/sdcard/Download/xst_image");
        File[] files = file.listFiles();
        imageList = new ArrayList<>();
        if (files != null && files.length > 0) {
            mPhotoList = new ArrayList<>();
            CameraShowTimeFragment.sortByTime(files);
            for (int i = 0; i < files.length; i++) {
                Map<String, Object> videoinfo = new HashMap<>();
                String path = files[i].getAbsolutePath();
                videoinfo.put("path", path);
                mPhotoList.add(files[i].getAbsolutePath());
                imageList.add(videoinfo);
            }
            // Both lists are reversed together, keeping list position and pager index in step.
            Collections.reverse(imageList);
            Collections.reverse(mPhotoList);
            //刷新适配器
            imageAdapter.setNewData(imageList);
        }

    }

    /**
     * 空数据布局
     */
    private void setEmptyView() {
        // When both lists are null or empty, only the empty layout shows. No videos hides the
        // video title and row and leaves the picture section as it was; no pictures hides the
        // picture title and row. For example, 0 videos and 3 pictures shows the content with the
        // video section hidden.
        if (Utils.isNullOrEmpty(imageList) && Utils.isNullOrEmpty(videoList)) {
            rl_content.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        } else {//有数据
            rl_content.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            if (Utils.isNullOrEmpty(videoList)) {//没有视频
                tv_jingcai.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else if (Utils.isNullOrEmpty(imageList)) {//没有图片
                tv_jingcai.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                tv_luxiang.setVisibility(View.GONE);
                recyclerView_image.setVisibility(View.GONE);
            } else {
                tv_jingcai.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                tv_luxiang.setVisibility(View.VISIBLE);
                recyclerView_image.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Runs when the fragment is shown or hidden, and only showing reloads. In edit mode the
     * selection is dropped and pictures are reloaded as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isEdit) {
                delFileList.clear();
                getImageFiles();
            }
            getVideoFiles();
            setEmptyView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so recordings saved elsewhere appear; on first display this
        // repeats the load done in onCreateView. In edit mode the marks are dropped with the rows.
        if (isEdit) {
            delFileList.clear();
            getImageFiles();
        }
        getVideoFiles();
        setEmptyView();

    }
}
