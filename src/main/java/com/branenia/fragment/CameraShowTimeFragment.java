package com.branenia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branenia.R;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.adapter.ShowTimeAdapter;
import com.branenia.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精彩时刻 tab of CameraActivity: the recordings and snapshots saved from the cameras, read from
 * the same folders the other camera screens save to. A recording opens in the video player, a
 * snapshot in ImagePagerActivity.
 */
public class CameraShowTimeFragment extends BaseFragment {

    private static final String VIDEO_DIR = "/mnt/sdcard/Download/xst_video/record";
    private static final String IMAGE_DIR = "/mnt/sdcard/Download/xst_image";

    private ShowTimeAdapter videoAdapter;
    private ShowTimeAdapter imageAdapter;
    private View emptyView;
    private ArrayList<String> imagePaths = new ArrayList<>();

    public static CameraShowTimeFragment newInstance() {
        return new CameraShowTimeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_showtime, container, false);
        emptyView = view.findViewById(R.id.tv_showtime_empty);
        videoAdapter = new ShowTimeAdapter(getActivity(), null);
        videoAdapter.setType(1);
        imageAdapter = new ShowTimeAdapter(getActivity(), null);
        imageAdapter.setType(2);
        setUp((RecyclerView) view.findViewById(R.id.rv_showtime_video), videoAdapter);
        setUp((RecyclerView) view.findViewById(R.id.rv_showtime_image), imageAdapter);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                Map<String, Object> item = (Map<String, Object>) adapter.getItem(position);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File((String) item.get("path"))), "video/mp4");
                startActivity(intent);
            }
        });
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                startActivity(new Intent(getContext(), ImagePagerActivity.class)
                        .putExtra("image_urls", imagePaths).putExtra("image_index", position));
            }
        });
        return view;
    }

    private void setUp(RecyclerView recyclerView, ShowTimeAdapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /** Newest first: the files in modification order, reversed. */
    private List<Map<String, Object>> listFiles(String dir, List<String> paths) {
        List<Map<String, Object>> list = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            sortByTime(files);
            for (File file : files) {
                Map<String, Object> item = new HashMap<>();
                item.put("path", file.getAbsolutePath());
                list.add(item);
                if (paths != null) paths.add(file.getAbsolutePath());
            }
        }
        Collections.reverse(list);
        if (paths != null) Collections.reverse(paths);
        return list;
    }

    /** Oldest first by modification time; the show-time screens reverse it to list newest first. */
    static void sortByTime(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
    }

    private void loadFiles() {
        imagePaths.clear();
        List<Map<String, Object>> videos = listFiles(VIDEO_DIR, null);
        List<Map<String, Object>> images = listFiles(IMAGE_DIR, imagePaths);
        videoAdapter.setNewData(videos);
        imageAdapter.setNewData(images);
        emptyView.setVisibility(videos.isEmpty() && images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) loadFiles();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }
}
