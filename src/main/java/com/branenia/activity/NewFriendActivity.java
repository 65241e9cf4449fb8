/*
 * Shows the pending friend entries fetched from /friends/new and offers ways to add friends:
 * search, phone contacts, own QR code and QR scanning. onCreate builds the layout and the count
 * footer, wires listeners, then requests the list. Each HTTP reply is wrapped in a Message and
 * handled by the handler: what=1 fills the list, footer text and adapter, and what=2 is the reply
 * to an accept request. The list field is shared by the handler and the click code, so every
 * position, including msg.arg1, indexes the most recently loaded list.
 */
package com.branenia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.seal.XstAppContext;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.adapter.NewFriendAdapter;
import com.branenia.base.BaseActivity;
import com.branenia.bean.NewFriend;
import com.branenia.bean.ZhuCeVerify;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.view.DialogProgressHelper;
import com.zxing.app.CaptureActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新朋友页面
 */
public class NewFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Replaced as a whole by each what=1 reply, so item positions always refer to the last
     * successful load.
     */
    private List<NewFriend.DataBean> list = new ArrayList<NewFriend.DataBean>();
    private ListView listView;
    private NewFriendAdapter adapter;
    /**
     * Reused for every accept request and cleared first, so the POST body only ever carries the
     * single userId.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private Button yes;

    private View newfriend_footer;//listView的footer.
    private TextView footer_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        getView();
        setListener();
        getData();
    }

    /**
     * The footer is added as non-selectable, so tapping the count line never reaches onItemClick
     * with a position past the data.
     */
    private void setListener() {
        listView.setOnItemClickListener(this);
        //给listView添加footer.
        listView.addFooterView(newfriend_footer, null, false);
    }

    private void getView() {
        addView(View.inflate(this, R.layout.activity_new_friend, null));
        setTitle("添加新的好友");
        hiddenCloseButton(false);

        newfriend_footer = LayoutInflater.from(this).inflate(R.layout.newfriend_footer, null);
        // Inflated with no parent; if inflation gave null, footer_text would stay null and the
        // handler's setText calls would have nothing to write to.
        if (newfriend_footer != null) {
            footer_text = (TextView) newfriend_footer.findViewById(R.id.newfriend_footer_text);
        }
        listView = (ListView) findViewById(R.id.new_friend_list);
        findViewById(R.id.tv_erweima).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.ll_addmoblecontacts).setOnClickListener(this);
        findViewById(R.id.ll_scan).setOnClickListener(this);


    }

    private void getData() {
        // The progress dialog shown here is closed at the top of handleMessage, whatever the reply
        // contains.
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/friends/new", new HttpRequestBack() {

            @Override
            public void back(String str) {
                // The callback does not touch views; it hands the raw reply to the handler, and
                // what=1 marks it as the list reply.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = str;
                handler.sendMessage(msg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Search, add-friend and the contacts screen all use request code 999, so onActivityResult
        // treats success from any of them the same way.
        switch (v.getId()) {
            case R.id.layout_base_back:// 返回
                finish();
                break;
            case R.id.imageView_base_right:
            case R.id.ll_tianjia:// 添加朋友
                Intent intent = new Intent(this, FaSongYaoQingActivity.class);
                startActivityForResult(intent, 999);
                break;
            case R.id.tv_erweima:
                // This local map hides the field, so the pending accept-request body is left
                // untouched; the three values come from stored preferences with an empty-string
                // default.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userName", SafeSharePreferenceUtils.getString("userName", ""));
                map.put("nickName", SafeSharePreferenceUtils.getString("nickName", ""));
                map.put("userIcon", SafeSharePreferenceUtils.getString("icon", ""));
                startActivity(QRcodeMaActivity.newIntent(NewFriendActivity.this, map, null));
                break;
            case R.id.tv_search:
                Intent intent1 = new Intent(this, FaSongYaoQingActivity.class);
                startActivityForResult(intent1, 999);
                break;
            case R.id.ll_addmoblecontacts:
                Intent intent2 = new Intent(this, MoblieContactsActivity.class);
                startActivityForResult(intent2, 999);
                break;

            case R.id.ll_scan:
                // The scan uses the custom CaptureActivity, unlocked orientation, no beep and an
                // extra type of 2; the result comes back in onActivityResult under
                // IntentIntegrator.REQUEST_CODE.
                IntentIntegrator intentIntegrator = new IntentIntegrator(NewFriendActivity.this);
                intentIntegrator.setCaptureActivity(CaptureActivity.class);//设置自定义界面
                intentIntegrator.setOrientationLocked(false);//设置定向
                intentIntegrator.setBeepEnabled(false);
                intentIntegrator.addExtra("type", 2);
                intentIntegrator.initiateScan(); // 开始扫描
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the dialog before any check, so a null reply, an empty string or the text "null"
     * still closes the spinner and is then dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogProgressHelper.getInstance(NewFriendActivity.this).dismissProgressDialog();
            if (msg.obj == null) return;
            String str = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(str) || str.equals("null")) return;
            MyJSON.parseObject(str);
            Gson gson = new Gson();
            switch (msg.what) {
                case 1: {
                    // When data is null the old list and adapter stay in place. With, say, 3
                    // entries the footer reads 一共3位新朋友; an empty list gives 没有新朋友.
                    NewFriend newFriend = gson.fromJson((String) msg.obj, NewFriend.class);
                    if (newFriend.getData() == null)
                        return;
                    list = newFriend.getData();
                    if (list.size() == 0) {//没有新朋友.
                        footer_text.setText("没有新朋友");

                    } else {
                        footer_text.setText("一共" + list.size() + "位新朋友");
                    }
                    // Loading the list counts as having seen it: the shared new-friend count is
                    // zeroed and update_red_dot is broadcast so listeners can clear their badge.
                    XstAppContext.getInstance().newFriendCount = 0;
                    BroadcastManager.getInstance().sendBroadcast("update_red_dot");
                    // A fresh adapter is built for each load, and this activity is registered with
                    // it through setClick.
                    adapter = new NewFriendAdapter(list, NewFriendActivity.this);
                    listView.setAdapter(adapter);
                    adapter.setClick(NewFriendActivity.this);
                }
                break;
                case 2: {
                    // Success is checked by comparing code to the string "200"; msg.arg1 is the
                    // row that was accepted, and that entry's userId and nickName open a RongIM
                    // private chat after update_friend is broadcast.
                    ZhuCeVerify mZhuCeVerify = gson.fromJson((String) msg.obj, ZhuCeVerify.class);
                    if (mZhuCeVerify.getCode().equals("200")) {
                        BroadcastManager.getInstance().sendBroadcast("update_friend");
                        RongIM.getInstance().startPrivateChat(NewFriendActivity.this, list.get(msg.arg1).getUserId(), list.get(msg.arg1).getNickName());
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A view carrying the item-button id is handled as the accept button; any other row view
        // opens that person's home page.
        if (view.getId() == R.id.addfriend_list_item_button) {
            TextView btn = (TextView) view;
            // Only the label 接受 sends the request. The label is changed straight away, not on the
            // reply, so a second tap reaches the 已添加 branch instead of sending the request again.
            if (btn.getText().equals("接受")) {
                map.clear();
                map.put("userId", list.get(position).getUserId());
                HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl() + "/friends/agreeds/add", map, new HttpRequestBack() {

                    @Override
                    public void back(String str) {
                        Log.e("添加好友", str);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = str;
                        // Carries the tapped position to the handler so case 2 can look up the
                        // same entry.
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                    }
                });
                btn.setText("已添加");
                btn.setTextColor(Color.parseColor("#d5d5d5"));
                btn.setBackgroundResource(R.color.transparent);
            } else if (btn.getText().equals("已添加")) {
                // Once marked added, the button stops taking clicks.
                btn.setClickable(false);
            }
        } else if (position >= 0) {
            // Opens the profile with pagetype "1" and type 3 as extras.
            startActivity(new Intent(this, PersonalHomePageActivity.class).putExtra("userId", list.get(position).getUserId()).putExtra("pagetype", "1").putExtra("type", 3));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; onPause closes it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled scan, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A successful child from any 999 request closes this screen and passes RESULT_OK
                // on to its caller.
                case 999:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case IntentIntegrator.REQUEST_CODE:
                    if (data != null) {
                        // 处理扫描结果，结果在data中
                        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                        if (scanResult != null) {
                            String results = scanResult.getContents();
                            // A user invite code: removing the fixed prefix leaves the id, so a
                            // code ending in userId=42 passes "42" to YaoQingActivity.
                            if (!TextUtils.isEmpty(results) && results.contains("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&userId=")) {
                                Intent yaoqingIntent = new Intent(NewFriendActivity.this, YaoQingActivity.class);
                                yaoqingIntent.putExtra("userId", results.replace("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&userId=", ""));
                                startActivity(yaoqingIntent);
                            } else if (!TextUtils.isEmpty(results) && results.contains("http://a.app.qq.com/o/simple.jsp?pkgname=com.branenia&groupId=")) {
                                // Splitting on "&" makes segment 0 the URL up to pkgname and
                                // segment 1 the part starting with groupId=. Segments 2–4 are
                                // passed on as they stand, key prefixes included; a code with
                                // fewer than five segments is ignored.
                                String[] ids1 = results.split("&");
                                if (ids1.length < 5) return;
                                Intent intent = new Intent(this, JiaTingXinXiActivity.class);
                                intent.putExtra("userId", ids1[2]);
                                intent.putExtra("groupId", ids1[3]);
                                intent.putExtra("relation", ids1[4]);
                                // Tag "QR" is set for the group screen along with the three passed
                                // segments.
                                intent.putExtra("tag", "QR");
                                startActivity(intent);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
