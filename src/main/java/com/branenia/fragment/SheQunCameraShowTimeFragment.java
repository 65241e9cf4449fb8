/*
 * Lists saved videos and images found in two fixed folders on external storage as two horizontal
 * rows, plays or pages through them on tap, and lets the user mark files and delete them. onResume
 * and onHiddenChanged rescan both folders through getVideoFiles and getImageFiles, then
 * setEmptyView decides which rows and the empty placeholder show. The selection lives in three
 * places that must stay in step: the isEdit flag, the "isDel" mark in each row map, and
 * delFileList. tv_edit enters edit mode (a second tap selects all), item taps toggle single files,
 * ll_del deletes and rescans, and tv_cancel clears everything.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.branenia.activity.CameraVideoActivity;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.activity.SheQunCameraActivity;
import com.branenia.adapter.ShowTimeAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.utils.FileUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.CameraHistoryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SheQunCameraShowTimeFragment extends BaseFragment implements View.OnClickListener {
    private View view;

    private ImageView iv_history;

    private ImageView img_back;     //返回按钮

    private LinearLayout ll_del;    //删除按钮

    private TextView tv_cancel;     //取消按钮

    private TextView tv_edit;       //编辑按钮

    private RelativeLayout rl_content;

    private LinearLayout layout_top;    //列表的布局

    private TextView tv_jingcai;        //精彩

    private TextView tv_luxiang;        //录像回看

    private LinearLayout ll_empty;     //空数据

    /**
     * True from the first tv_edit tap until a delete or cancel; while true, item taps toggle a
     * mark instead of opening the file, and another tv_edit tap selects everything.
     */
    private boolean isEdit = false;

    /**
     * Set in onAttach by casting the host activity, so attaching to any other activity throws
     * ClassCastException; only its cameraId is read here.
     */
    private SheQunCameraActivity cameraActivity;

    private RecyclerView recyclerView;      //视频列表

    private RecyclerView recyclerView_image;    //图片列表

    private RecyclerView selfrecyclerView;      //自己的精彩列表

    private ShowTimeAdapter showTimeAdapter;    //视频列表适配器

    private ShowTimeAdapter imageAdapter;       //图片列表适配器

    private ShowTimeAdapter selfAdapter;       //自己的精彩列表适配器

    private LinearLayoutManager manager;        //水平的布局管理器

    private LinearLayoutManager movemanager;    //水平的布局管理器

    private LinearLayoutManager selfmanager;    //水平的布局管理器

    /**
     * One map per video file, holding "path" and, once touched in edit mode, "isDel" set to "1"
     * (marked) or empty (unmarked); each rescan replaces the whole list, so marks never survive
     * one.
     */
    private List<Map<String, Object>> videoList;

    private List<Map<String, Object>> imageList;

    /**
     * Absolute paths of the files marked for deletion; it is created on every tv_edit tap, which
     * is the only way into edit mode, so it exists whenever item taps or cancel touch it.
     */
    private ArrayList<String> delFileList;      //要删除的文件集合

    private CameraHistoryDialog cameraHistoryDialog;

    public static final SheQunCameraShowTimeFragment newInstance() {
        return new SheQunCameraShowTimeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        cameraActivity = (SheQunCameraActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied; initView
        // needs this view before anything else runs.
        view = inflater.inflate(R.layout.fragment_showtime, null);
        initView();
        return view;
    }

    private void initView() {
        iv_history = (ImageView) view.findViewById(R.id.iv_history);
        iv_history.setOnClickListener(this);
        // The history button starts hidden and nothing in this class makes it visible again.
        iv_history.setVisibility(View.GONE);

        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);

        ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(this);

        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);

        layout_top = (LinearLayout) view.findViewById(R.id.layout_top);

        tv_jingcai = (TextView) view.findViewById(R.id.tv_jingcai);

        tv_luxiang = (TextView) view.findViewById(R.id.tv_luxiang);

        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        recyclerView_image = (RecyclerView) view.findViewById(R.id.recyclerView_image);

        selfrecyclerView = (RecyclerView) view.findViewById(R.id.selfrecyclerView);

        // A LayoutManager can serve only one RecyclerView, so three separate horizontal managers
        // are built even though they are set up alike.
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.HORIZONTAL);

        movemanager = new LinearLayoutManager(getActivity());
        movemanager.setOrientation(OrientationHelper.HORIZONTAL);


        selfmanager = new LinearLayoutManager(getActivity());
        selfmanager.setOrientation(OrientationHelper.HORIZONTAL);

        recyclerView.setLayoutManager(manager);

        recyclerView_image.setLayoutManager(movemanager);

        selfrecyclerView.setLayoutManager(selfmanager);

        // Both adapters are built before any scan has filled videoList or imageList; the rows get
        // their data later, when the onResume scan calls setNewData.
        showTimeAdapter = new ShowTimeAdapter(getActivity(), videoList);
        imageAdapter = new ShowTimeAdapter(getActivity(), imageList);
        recyclerView.setAdapter(showTimeAdapter);
        showTimeAdapter.setType(1);
        recyclerView_image.setAdapter(imageAdapter);
        imageAdapter.setType(2);

        showTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap flips the item's mark: an empty or missing "isDel" becomes
                // "1" and the path joins delFileList, otherwise the mark is cleared and the path
                // removed; setData then redraws only that position.
                Map map = (Map) adapter.getItem(position);
                if (isEdit) {
                    String path = (String) map.get("path");
                    String isDel = (String) map.get("isDel");
                    if (TextUtils.isEmpty(isDel)) {
                        map.put("isDel", "1");
                        delFileList.add(path);
                    } else {
                        map.put("isDel", "");
                        delFileList.remove(path);
                    }
                    showTimeAdapter.setData(position, map);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The stored absolute path is passed as a file URI and handed to whichever
                    // app handles video/mp4.
                    intent.setDataAndType(Uri.fromFile(new File((String) map.get("path"))), "video/mp4");
                    startActivity(intent);
                }
            }
        });
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same toggle as the video row; outside edit mode the tapped position indexes
                // mPhotoList in ImagePagerActivity, which works because getImageFiles reverses
                // both lists the same way.
                Map map = (Map) adapter.getItem(position);
                if (isEdit) {
                    String path = (String) map.get("path");
                    String isDel = (String) map.get("isDel");
                    if (TextUtils.isEmpty(isDel)) {
                        map.put("isDel", "1");
                        delFileList.add(path);
                    } else {
                        map.put("isDel", "");
                        delFileList.remove(path);
                    }
                    imageAdapter.setData(position, map);
                } else {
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
            case R.id.iv_history:
                // The history entry needs a selected camera, so an empty cameraId stops here with
                // a toast.
                if (TextUtils.isEmpty(cameraActivity.cameraId)) {
                    ToastUtil.shortToast(getContext(), "请选择摄像头");
                    return;
                }
                // The dialog's confirm action opens CameraVideoActivity for the selected camera at
                // the time read back from the dialog, then dismisses the dialog.
                cameraHistoryDialog = new CameraHistoryDialog(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), CameraVideoActivity.class);
                        intent.putExtra("cameraId", cameraActivity.cameraId);
                        intent.putExtra("time", cameraHistoryDialog.getTime());
                        intent.putExtra("title", "");
                        getContext().startActivity(intent);
                        cameraHistoryDialog.dismiss();
                    }
                });
                break;
            case R.id.ll_del:
                // Leaves edit mode and restores the normal header first; each marked path then
                // goes to FileUtil.deleteFile, and both folders are rescanned so the rows and the
                // empty view match what is left on disk. With nothing marked, no rescan happens.
                isEdit = false;
                img_back.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
                tv_edit.setText("编辑");
                ll_del.setVisibility(View.INVISIBLE);
                if (!Utils.isNullOrEmpty(delFileList)) {
                    for (String filePath : delFileList) {
                        FileUtil.deleteFile(filePath);
                    }
                    getVideoFiles();
                    getImageFiles();
                    setEmptyView();
                }
                break;
            case R.id.tv_cancel:
                // Cancel wipes every mark in both lists and all pending paths, then gives the same
                // lists back to the adapters so the marks vanish from the rows; both lists already
                // exist because the onResume scan runs before any tap can arrive.
                for (Map map : imageList) {
                    map.put("isDel", "");
                }
                LogUtils.d("imageList", "=====imageList==" + imageList.toString());
                for (Map map : videoList) {
                    map.put("isDel", "");
                }
                LogUtils.d("imageList", "=====videoList==" + videoList.toString());
                delFileList.clear();
                showTimeAdapter.setNewData(videoList);
                imageAdapter.setNewData(imageList);
                isEdit = false;
                img_back.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
                tv_edit.setText("编辑");
                ll_del.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_edit:
                // Rebuilt on each tap, so select-all starts from an empty list instead of adding
                // to paths chosen one by one; with 2 videos and 3 images, select-all leaves
                // exactly 5 paths.
                delFileList = new ArrayList<String>();
                if (isEdit) {
                    //编辑状态下再次点击为全选
                    if (!Utils.isNullOrEmpty(videoList)) {
                        for (Map map : videoList) {
                            map.put("isDel", "1");
                            delFileList.add((String) map.get("path"));
                        }
                    }
                    showTimeAdapter.setNewData(videoList);
                    if (!Utils.isNullOrEmpty(imageList)) {
                        for (Map map : imageList) {
                            map.put("isDel", "1");
                            delFileList.add((String) map.get("path"));
                        }
                    }
                    imageAdapter.setNewData(imageList);
                } else {
                    isEdit = true;
                    tv_cancel.setVisibility(View.VISIBLE);
                    img_back.setVisibility(View.GONE);
                    tv_edit.setText("全选");
                    ll_del.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void getVideoFiles() {
        // Fixed folder for saved clips; if the folder is missing or cannot be read, listFiles
        // returns null and videoList stays empty.
        String filePath = "/mnt/sdcard/Download/xst_video";
        File file = new File(filePath);
        File[] files = file.listFiles();
        // A new list on every scan drops any edit marks; the adapter gets new data only when at
        // least one file exists, and setEmptyView hides the row otherwise.
        videoList = new ArrayList<>();
        if (files != null && files.length > 0) {
            CameraShowTimeFragment.sortByTime(files);
            for (int i = 0; i < files.length; i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("path", files[i].getAbsolutePath());
                videoList.add(map);
            }
            // Files sorted by modification time, reversed: the newest first.
            Collections.reverse(videoList);
            showTimeAdapter.setNewData(videoList);
        }
    }

    /**
     * Paths handed to ImagePagerActivity; rebuilt only when the image folder has files, and kept
     * in the same order as imageList.
     */
    private ArrayList<String> mPhotoList;

    public void getImageFiles() {
        String filePath = "/mnt/sdcard/Download/xst_image";
        File file = new File(filePath);
        File[] files = file.listFiles();
        imageList = new ArrayList<>();
        if (files != null && files.length > 0) {
            // Each file's path goes into both lists in the same pass, so index i in imageList and
            // in mPhotoList names the same file.
            mPhotoList = new ArrayList<>();
            CameraShowTimeFragment.sortByTime(files);
            for (int i = 0; i < files.length; i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("path", files[i].getAbsolutePath());
                mPhotoList.add(files[i].getAbsolutePath());
                imageList.add(map);
            }
            Collections.reverse(imageList);
            //与列表顺序一致，点击位置才能对应到同一张图片
            Collections.reverse(mPhotoList);
            imageAdapter.setNewData(imageList);
        }
    }

    /**
     * Both lists empty shows only ll_empty; otherwise the header block shows and each row is
     * hidden together with its title when its list is empty. With 0 videos and 3 images,
     * tv_jingcai and the video row hide while tv_luxiang and the image row show.
     */
    private void setEmptyView() {
        if (Utils.isNullOrEmpty(imageList) && Utils.isNullOrEmpty(videoList)) {
            layout_top.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            if (Utils.isNullOrEmpty(videoList)) {
                tv_jingcai.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tv_luxiang.setVisibility(View.VISIBLE);
                recyclerView_image.setVisibility(View.VISIBLE);
            } else if (Utils.isNullOrEmpty(imageList)) {
                tv_luxiang.setVisibility(View.GONE);
                recyclerView_image.setVisibility(View.GONE);
                tv_jingcai.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                tv_jingcai.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                tv_luxiang.setVisibility(View.VISIBLE);
                recyclerView_image.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidd) {
        super.onHiddenChanged(hidd);
        if (!hidd) {
            // Pending paths are dropped when the page shows again, but isEdit stays true; the
            // rescan then rebuilds the maps with no marks.
            if (isEdit) {
                delFileList.clear();
            }
            getVideoFiles();
            getImageFiles();
            setEmptyView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same reset and rescan as onHiddenChanged; this is also the first scan after
        // onCreateView, which is what first fills both rows.
        if (isEdit) {
            delFileList.clear();
        }
        getVideoFiles();
        getImageFiles();
        setEmptyView();
    }
}
