/*
 * Lets the user pick a complaint type and file it against one target. onCreate reads up to five
 * target ids from the intent and asks for the complaint-type list for each id that is present. The
 * list is shown with a check icon on the selected row, and the finish button posts the selected
 * type. Both network replies come back to the one handler, which tells them apart by msg.what and
 * acts only when the reply's "code" is the string "200". mList, mPosition and the id fields are
 * the state that the handler, the adapter and onClick share.
 */
package com.branenia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTPcomlaintNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.TouSuChengGongDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PcomlaintActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;

    /**
     * Rows from the last successful list reply, each a map read for "complaintCode" and
     * "complaintName". It stays null until then, and the adapter treats null as an empty list.
     */
    private List<Map<String, Object>> mList;

    /**
     * Index of the selected row. It starts at 0, so the first row is checked and can be submitted
     * without a tap, and only a row click changes it.
     */
    private int mPosition = 0;

    /**
     * Built only after an add reply with code "200". The imageView_close branch of onClick
     * dismisses it.
     */
    private TouSuChengGongDialog dialog;

    /**
     * The same non-empty id field decides both which list is requested here and which objId and
     * identity are sent in onClick.
     */
    private String warningId;

    private String warningResId;

    private String lostId;

    private String lostResId;

    private String dubiousId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // The view is built before the requests go out, so the list already has its adapter and
        // click listener when a reply arrives.
        initView();

        // Each id extra that is present triggers its own list request below. Every PCOMLAINTINFO reply
        // replaces mList, so the last reply to arrive wins.
        warningId = getIntent().getStringExtra("warningId");
        warningResId = getIntent().getStringExtra("warningResId");
        dubiousId = getIntent().getStringExtra("dubiousId");
        lostId = getIntent().getStringExtra("lostId");
        lostResId = getIntent().getStringExtra("lostResId");

        if (!TextUtils.isEmpty(warningId)) {
            XSTPcomlaintNetManager.getInstance().getPcomlaintInfo("warning", handler);
        }

        if (!TextUtils.isEmpty(warningResId)) {
            XSTPcomlaintNetManager.getInstance().getPcomlaintInfo("warning_res", handler);
        }

        if (!TextUtils.isEmpty(lostId)) {
            XSTPcomlaintNetManager.getInstance().getPcomlaintInfo("lost", handler);
        }
        
        if (!TextUtils.isEmpty(lostResId)) {
            XSTPcomlaintNetManager.getInstance().getPcomlaintInfo("lost_res", handler);
        }

        if (!TextUtils.isEmpty(dubiousId)) {
            XSTPcomlaintNetManager.getInstance().getPcomlaintInfo("dubious", handler);
        }

    }

    public void initView() {
        View view = View.inflate(this, R.layout.activity_tousu, null);
        addView(view);
        setTitle("投诉");
        hiddenCloseButton(false);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(itemClickListener);
        findViewById(R.id.button_finish).setOnClickListener(this);
    }

    /**
     * Created with the activity on the main thread, so replies are handled there. A reply with an
     * empty body is ignored entirely, and in that case the progress dialog is not dismissed
     * either.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if (!TextUtils.isEmpty(data)) {
                Map<String, Object> dataMap = MyJSON.parseObject(data);
                switch (msg.what) {
                    case XSTPcomlaintNetManager.ADDPCOMLAINT: // 添加投诉信息返回
                        DialogProgressHelper.getInstance(PcomlaintActivity.this).dismissProgressDialog();
                        if (dataMap.containsKey("code") && ((String) dataMap.get("code")).equals("200")) {
                            // The activity is passed in as the dialog's click listener, so the
                            // dialog's close control is routed to onClick.
                            dialog = new TouSuChengGongDialog(PcomlaintActivity.this, PcomlaintActivity.this);
                        }
                        break;

                    case XSTPcomlaintNetManager.PCOMLAINTINFO: // 获取投诉列表返回
                        DialogProgressHelper.getInstance(PcomlaintActivity.this).dismissProgressDialog();
                        if (dataMap.containsKey("code") && ((String) dataMap.get("code")).equals("200")) {
                            // The "data" value is used as the row list as-is. mPosition is not
                            // reset, so the selected index carries over to the new list.
                            mList = (List<Map<String, Object>>) dataMap.get("data");
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    };

    /**
     * A tap only moves the selection and redraws the check icons. Nothing is sent until the finish
     * button is pressed.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mPosition = position;
            adapter.notifyDataSetChanged();
        }
    };

    BaseAdapter adapter = new BaseAdapter() {

        public int getCount() {
            // Returning 0 for a null or empty mList keeps getView from ever indexing into a
            // missing list.
            if (!Utils.isNullOrEmpty(mList)) {
                return mList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row map. Row data is always read from mList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view is inflated only when there is none to recycle. Its child views are
            // cached in a ViewHolder kept in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(PcomlaintActivity.this, R.layout.item_tousu, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.textView_title);
                holder.img_icon = (ImageView) convertView.findViewById(R.id.imageView_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, Object> map = mList.get(position);
            if (!Utils.isNullOrEmpty(map)) {
                String code = (String) map.get("complaintCode");
                String name = (String) map.get("complaintName");
                holder.tv_name.setText(name);
                // Only the selected row shows the icon. For example, with mPosition 2 the icon
                // appears on the third row alone.
                if (position == mPosition) {
                    holder.img_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.img_icon.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;

            ImageView img_icon;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_base_back:
                finish();
                break;

            case R.id.imageView_close:
                dialog.dismiss();
                finish();
                break;

            case R.id.button_finish:
                // Requires a loaded list, so pressing finish before any list reply arrives does
                // nothing.
                if (mPosition != -1 && !Utils.isNullOrEmpty(mList)) {
                    Map<String, Object> map = mList.get(mPosition);
                    String complaintCode = (String) map.get("complaintCode");
                    String complaintName = (String) map.get("complaintName");
                    Map<String, Object> params = new HashMap<String, Object>();
                    // The stored user id is sent as uid, or "" if none is stored.
                    params.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
                    params.put("complaintType", complaintCode);
                    // The checks run in a fixed order and each one overwrites objId and identity.
                    // If both warningId and lostId are set, the request carries lostId with
                    // identity "L", and a present dubiousId always wins.
                    if (!TextUtils.isEmpty(warningId)) {
                        params.put("objId", warningId);
                        params.put("identity", "W");
                    }

                    if (!TextUtils.isEmpty(warningResId)) {
                        params.put("objId", warningResId);
                        params.put("identity", "WR");
                    }

                    if (!TextUtils.isEmpty(lostId)) {
                        params.put("objId", lostId);
                        params.put("identity", "L");
                    }
                    
                    if (!TextUtils.isEmpty(lostResId)) {
                        params.put("objId", lostResId);
                        params.put("identity", "LR");
                    }

                    if (!TextUtils.isEmpty(dubiousId)) {
                        params.put("objId", dubiousId);
                        params.put("identity", "D");
                    }
                    // The type code goes in as complaintType and the row's display name as
                    // content. The reply reaches the handler as ADDPCOMLAINT.
                    params.put("content", complaintName);
                    XSTPcomlaintNetManager.getInstance().addPcomlaintInfo(params, handler);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported in pairs so the analytics agent can time the page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
