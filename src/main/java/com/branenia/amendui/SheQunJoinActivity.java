/*
 * Shows a list of recommended communities, lets the user open one, follow its owner, open search,
 * or go back. Every network reply reaches the handler, which first dismisses the progress dialog
 * and ends load-more, then parses the JSON and branches on msg.what. A list reply replaces all
 * adapter data, and a 14081 reply marks the last tapped row as followed. The child-click listener
 * and the handler share mPosition, sheQunMultipletItemBean and itemMap. The list is requested in
 * onCreate and again in every onResume, so the first start sends both requests.
 */
package com.branenia.amendui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.SheQunSouSuoActivity;
import com.branenia.activity.SheQunZhuYeActivity;
import com.branenia.adapter.SheQunBenfitAdapter;
import com.branenia.bean.SheQunMultipletItemBean;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.net.XSTSystemNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.ShequnLoadMoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SheQunJoinActivity extends Activity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;
    @BindView(R.id.recyclerView_shequn)
    RecyclerView recyclerViewShequn;
    private List<SheQunMultipletItemBean> sheQunList;
    private SheQunBenfitAdapter sheQunAdapter;
    private int mPosition;
    private SheQunMultipletItemBean sheQunMultipletItemBean;
    private int type;
    private Map<String,Object> itemMap;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs on the main looper and may touch views and the adapter directly.
     */
    private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every reply, including list replies where no dialog was shown; this is what
            // closes the dialog opened by a follow tap.
            DialogProgressHelper.getInstance(SheQunJoinActivity.this).dismissProgressDialog();
            sheQunAdapter.loadMoreComplete();
            String data = String.valueOf(msg.obj);
            if(TextUtils.isEmpty(data)){
                return;
            }

            Map<String, Object> parseObject = MyJSON.parseObject(data);
            switch (msg.what) {
                // Replies tagged SHEQUN_LIST_RECOMMEND carry data.associationLists. Each reply rebuilds the whole
                // list and replaces the adapter's data, so an empty or missing list shows the
                // empty view.
                case XSTSheQunNetManager.SHEQUN_LIST_RECOMMEND:
                    if(Utils.isNullOrEmpty(parseObject)){
                        return;
                    }
                    Map<String,Object> mapdata= (Map<String, Object>) parseObject.get("data");
                    if(Utils.isNullOrEmpty(mapdata)){
                        return;
                    }
                    List<Map<String,Object>> listData= (List<Map<String, Object>>) mapdata.get("associationLists");
                    // A fresh list on every reply, so a refresh from onResume never adds rows
                    // twice.
                    sheQunList = new ArrayList<>();
                    if(!Utils.isNullOrEmpty(listData)){
                        for (Map<String, Object> map : listData) {
                            // Each bean gets the type read from the intent in onCreate.
                            SheQunMultipletItemBean itemBean = new SheQunMultipletItemBean(type);
                            itemBean.setItemData(map);
                            sheQunList.add(itemBean);
                        }
                    }
                    sheQunAdapter.setNewData(sheQunList);
                    break;
                case 14081:
                    if(TextUtils.isEmpty(data)){
                        return;
                    }
                    Map<String, Object> mapData = MyJSON.parseObject(data);
                    if(Utils.isNullOrEmpty(mapData)){
                        return;
                    }
                    // Only a code of "200" marks the row; any other code leaves it unchanged.
                    String code= (String) mapData.get("code");
                    if(code.equals("200")){
                        sheQunMultipletItemBean.setFollow(true);
                        // Writes the stored bean back at the position saved by the most recent
                        // follow tap.
                        sheQunAdapter.setData(mPosition, sheQunMultipletItemBean);
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_she_qun_join);
        // Must come before initView, which uses recyclerViewShequn.
        ButterKnife.bind(this);
        initView();
        Bundle bd = this.getIntent().getExtras();
        // The launching intent must carry extras, because getExtras() is dereferenced directly; a
        // missing "type" key yields 0.
        type = bd.getInt("type");
        // Sent after initView so that sheQunAdapter exists by the time the handler receives the
        // reply.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("2",handler);

    }

    private void initView() {
        recyclerViewShequn.setLayoutManager(new LinearLayoutManager(this));
        // sheQunList is still null here; the list only arrives with the first SHEQUN_LIST_RECOMMEND reply.
        sheQunAdapter = new SheQunBenfitAdapter(sheQunList);
        // Shown by the adapter whenever its data is empty, for example after a reply with no
        // associationLists.
        View viewXiaoshenghuo = View.inflate(this, R.layout.view_null_shequn, null);
        sheQunAdapter.setEmptyView(viewXiaoshenghuo);
        sheQunAdapter.setLoadMoreView(new ShequnLoadMoreView());
        sheQunAdapter.setHeaderAndEmpty(true);
        sheQunAdapter.setHiddenFansNum(true);
        recyclerViewShequn.setAdapter(sheQunAdapter);
        sheQunAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the community page using the row map's "id", with null as the second
                // argument.
                SheQunMultipletItemBean itemData= (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                Map<String, Object> itemMap= (Map<String, Object>) itemData.getItemData();
                startActivity(SheQunZhuYeActivity.newIntent(SheQunJoinActivity.this,(String) itemMap.get("id"),null));
            }
        });
        sheQunAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's follow button follows the community's owner; the 14081 reply redraws this row.
                mPosition = position;
                sheQunMultipletItemBean = (SheQunMultipletItemBean) sheQunAdapter.getItem(position);
                itemMap = (Map<String, Object>) sheQunMultipletItemBean.getItemData();
                // The dialog stays open until the handler's next message, which dismisses it
                // whatever its type.
                DialogProgressHelper.getInstance(SheQunJoinActivity.this).showProgressDialog(SheQunJoinActivity.this);
                XSTSystemNetManager.getInstance().setOperatefans((String) itemMap.get("userId"), "10", handler);
            }
        });
    }




    @OnClick({R.id.img_back, R.id.ll_edit})
    public void onViewClicked(View view) {
        // Both bound views share this handler and are told apart by id.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_edit:
                startActivity(new Intent(this, SheQunSouSuoActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list when the user comes back from the community page or search, so follow
        // state and membership are current.
        XSTSheQunNetManager.getInstance().getRecommendAssociationList("2",handler);
    }

}
