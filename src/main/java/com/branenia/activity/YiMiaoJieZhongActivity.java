/*
 * Shows a baby's vaccination schedule. onCreate first builds the views, then reads the babyId
 * extra, shows a progress dialog and asks XSTBabyNetManager for the schedule. The reply arrives on
 * handler, which dismisses the dialog and parses the JSON. It then puts the "msg" text of its data
 * object into the title and hands the "bvsOM" list to YiMiaoAdapter.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.shizhefei.view.largeimage.LargeImageView;
import com.branenia.R;
import com.branenia.adapter.YiMiaoAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.List;
import java.util.Map;

/**
 * 疫苗接种
 */
public class YiMiaoJieZhongActivity extends BaseActivity{

    private String msgTitle;
    /**
     * Still null when the adapter is created; it is assigned from the reply and passed to
     * setNewData.
     */
    private List<Map<String,Object>> mList;
    private String mPosition;
    private String babyId;
    /**
     * Keeps the last reply's "data" object, from which the title and list are read.
     */
    private Map<String,Object> data;

    private LargeImageView largeImageView;
    private RecyclerView recyclerView;
    private YiMiaoAdapter yiMiaoAdapter;

    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        initView();

        babyId = getIntent().getStringExtra("babyId");


        // initView runs before this request, so tv_title and the adapter exist by the time the
        // reply reaches handler.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        XSTBabyNetManager.getInstance().getChildYiMiao(babyId, handler);
    }




    private void initView() {
        addView(View.inflate(this, R.layout.activity_yimiaojiezhong, null));
        hiddenTitleBar(false);
        hiddenCloseButton(false);
        setTitle("疫苗接种");

        tv_title = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with a null list; rows appear only after handler calls setNewData.
        yiMiaoAdapter = new YiMiaoAdapter(this, mList);
        recyclerView.setAdapter(yiMiaoAdapter);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogProgressHelper.getInstance(YiMiaoJieZhongActivity.this).dismissProgressDialog();
            String obj = (String) msg.obj;
            Map map = MyJSON.parseObject(obj);
            // An empty parsed reply leaves the page as it is, with the dialog already dismissed.
            if (Utils.isNullOrEmpty(map))
                return;
            switch (msg.what) {
                case XSTBabyNetManager.CHILDS_YIMIAO://获取疫苗接种
                    data = (Map<String, Object>) map.get("data");
                    // A reply without "data" leaves the title and the list unchanged.
                    if (data == null)
                        break;
                    msgTitle = (String) data.get("msg");
                    tv_title.setText(msgTitle);

                    // The schedule entries are the maps under "bvsOM"; the adapter receives that
                    // same list reference.
                    mList = (List<Map<String, Object>>) data.get("bvsOM");
                    yiMiaoAdapter.setNewData(mList);
                    break;
            }

        }
    };

}
