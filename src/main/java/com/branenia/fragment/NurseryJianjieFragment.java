/*
 * Shows a preschool profile read-only: address, description, contact and a photo grid, all taken
 * from the map and photo list given to setData. Contact name and phone are shown to the owner,
 * whose userId argument matches the userId stored in preferences, or to anyone when contactVisible
 * is "10"; otherwise they are masked with "***". The edit button passes the same data and
 * preschoolId to NurseryJianjieActivity. refushData renders the current data and can be called
 * again after a new setData.
 */
package com.branenia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.branenia.R;
import com.branenia.activity.ImagePagerActivity;
import com.branenia.activity.NurseryJianjieActivity;
import com.branenia.adapter.NurseryJianjieAdapter;
import com.branenia.base.BaseFragment;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NurseryJianjieFragment extends BaseFragment {
    private GridView gridView;
    private NurseryJianjieAdapter nurseryJianjieAdapter;
    private List<Map<String, Object>> mList;
    private Map<String, Object> value;
    private View view;
    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_address;
    private TextView tv_content;
    public NurseryJianjieActivity nurseryJianjieActivity;
    /**
     * userId of the profile's owner, from the fragment arguments.
     */
    private String uid;
    private String preschoolId;
    /**
     * The signed-in user's id from preferences, or "" when none is stored.
     */
    private String mySelfUserId;
    private Button btn_bianji;
    private String contactVisible;

    public NurseryJianjieFragment() {

    }

    public static NurseryJianjieFragment newInstance() {

        NurseryJianjieFragment nurseryJianjieFragment = new NurseryJianjieFragment();
        return nurseryJianjieFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        uid = bundle.getString("userId");
        preschoolId = bundle.getString("preschoolId");
        mySelfUserId = SafeSharePreferenceUtils.getString("userId", "");
        view = inflater.inflate(R.layout.fragment_nursery_jianjie, container, false);
        initView();
        // Renders whatever setData stored before the view was created.
        refushData();

        return view;
    }

    private void initView() {
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        gridView = (GridView) view.findViewById(R.id.gridView);
        nurseryJianjieAdapter = new NurseryJianjieAdapter(getContext());
        gridView.setAdapter(nurseryJianjieAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        btn_bianji = (Button) view.findViewById(R.id.btn_bianji);
        btn_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NurseryJianjieActivity.class);
                intent.putExtra("preschoolId", preschoolId);
                // Both objects are cast to Serializable for the intent extras, so their runtime
                // types must be serializable or the cast fails.
                intent.putExtra("value", (Serializable) value);
                intent.putExtra("mList", (Serializable) mList);
                startActivity(intent);
            }
        });
    }

    /**
     * Stores references only; refushData must run afterwards for the screen to show them.
     */
    public void setData(Map<String, Object> value, List<Map<String, Object>> mList) {
        this.value = value;
        this.mList = mList;
    }

    /**
     * URLs for the image pager, rebuilt from mList in refushData in the same order as the grid.
     */
    private ArrayList<String> mPhotoList = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Avoids opening the pager when there are no URLs to show.
            if (Utils.isNullOrEmpty(mPhotoList)) {
                return;
            }
            Intent intent = new Intent(getContext(), ImagePagerActivity.class);
            intent.putExtra("image_urls", mPhotoList);
            intent.putExtra("image_index", position);
            startActivity(intent);

        }
    };

    /**
     * Needs the views from initView, so it may only run once the view has been created.
     */
    public void refushData() {
        if (!Utils.isNullOrEmpty(value)) {
            tv_address.setText("地址：" + value.get("preAddress"));
            // An empty or missing description hides the text view instead of showing a blank line.
            if (TextUtils.isEmpty((String) value.get("preDesc"))) {
                tv_content.setVisibility(View.GONE);
            } else {
                tv_content.setText((String) value.get("preDesc"));
                tv_content.setVisibility(View.VISIBLE);
            }
            contactVisible = (String) value.get("contactVisible");
            // The owner always sees the real contact details, whatever contactVisible says.
            if (!TextUtils.isEmpty(uid) && uid.equals(mySelfUserId)) {
                tv_name.setText("联系人：" + value.get("leadName"));
                tv_mobile.setText("联系电话：" + value.get("leadMobile"));
            } else {
                if (!TextUtils.isEmpty(contactVisible) && contactVisible.equals("10")) {
                    tv_name.setText("联系人：" + value.get("leadName"));
                    tv_mobile.setText("联系电话：" + value.get("leadMobile"));
                } else {
                    tv_name.setText("联系人：***");
                    tv_mobile.setText("联系电话：***");
                }
            }
        }
        // The URL list is cleared before refilling, so repeated refreshes do not duplicate
        // entries; an empty mList hides the grid.
        if (!Utils.isNullOrEmpty(mList)) {
            mPhotoList.clear();
            gridView.setVisibility(View.VISIBLE);
            nurseryJianjieAdapter.setData(mList);
            for (Map<String, Object> map : mList) {
                mPhotoList.add((String) map.get("url"));
            }
        } else {
            gridView.setVisibility(View.GONE);
        }
    }
}
