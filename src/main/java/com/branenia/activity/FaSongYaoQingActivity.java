/*
 * Lets the user invite someone by phone number. Typed text is matched against the device contacts
 * and against the server's user search. afterTextChanged passes the text to filterContacts, which
 * rebuilds filterList for the list adapter; setTitleText colours the matching part of a number.
 * Tapping a contact, or tapping the search row when the server finds no user, opens
 * AddFriendVerifyActivity; a server hit opens YaoQingActivity instead. All of these are started
 * with request code 999, and an OK result from either screen closes this one with OK as well.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmetix.bean.User;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.AppManager;
import com.branenia.utils.JGUtil;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发送邀请
 *
 */
public class FaSongYaoQingActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private EditText editText;
    private TextView textView;
    private LinearLayout layoutTongxunlu;
    private LinearLayout layoutEditText;
    private LinearLayout layoutSouSuo;
    private ImageView cancel;
    private TextView textView9;

    /**
     * Latest non-empty text typed into editText; setTitleText looks it up in each row's text to
     * place the highlight.
     */
    private String searchWord = ""; // 搜索词

    /**
     * Loaded at the end of onCreate; until then filterContacts returns without changing anything.
     */
    List<User> contactsList = null; // 联系人列表
    /**
     * Null until the first filter, which the adapter reports as zero rows.
     */
    List<User> filterList = null; // 过滤列表

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_fasongyaoqing);
        initView();

        // adapter is a field initialised when the activity object is built, so it already exists
        // here.
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(FaSongYaoQingActivity.this,
                        AddFriendVerifyActivity.class);
                // position indexes filterList, the same list the adapter draws from, so the tapped
                // row and the passed contact match.
                bundle.putString("phone", filterList.get(position).getPhone());
                bundle.putString("nickName", filterList.get(position).getName());
                bundle.putString("source", "10");
                intent.putExtras(bundle);
                // Request code 999 is the one onActivityResult checks before passing OK back to
                // the caller.
                startActivityForResult(intent, 999);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The typed text is mirrored into textView, and the search row later reads the
                // mobile number from there.
                textView.setText(editText.getText().toString());

                // Non-empty text shows the contacts section and the search row; clearing the text
                // hides only the contacts section.
                if (editable.length() > 0) {
                    textView9.setText("手机联系人");
                    layoutTongxunlu.setVisibility(View.VISIBLE);
                    layoutSouSuo.setVisibility(View.VISIBLE);
                    searchWord = editText.getText().toString();
                    Log.e("电话号码", searchWord);
                    filterContacts(searchWord);
                } else {
                    layoutTongxunlu.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {
            }
        });
        contactsList = Utils.getAllPhoneContacts(getApplicationContext());
    }


    /**
     * 过滤联系人列表
     */
    private void filterContacts(String pyStr) {
        if (contactsList == null)
            return;
        // A new list is built on each call, so the adapter never sees a half-filtered list; an
        // empty pyStr shares contactsList itself instead.
        filterList = new ArrayList<User>();
        if (TextUtils.isEmpty(pyStr))
            filterList = contactsList;
        else {
            filterList.clear();

            for (User contact : contactsList) {
                // Plain substring match on the phone number, e.g. "138" matches "13812345678" but
                // not "13912345678".
                if (contact.getPhone().contains(pyStr)) {
                    filterList.add(contact);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化控件
     *
     */
    public void initView() {
        mListView = (ListView) findViewById(R.id.listView);
        editText = (EditText) findViewById(R.id.editText);
        textView = (TextView) findViewById(R.id.textView);
        layoutEditText = (LinearLayout) findViewById(R.id.layout_edittext);
        layoutTongxunlu = (LinearLayout) findViewById(R.id.layout_tongxunlu);
        layoutSouSuo = (LinearLayout) findViewById(R.id.layout_sousuo);
        cancel = (ImageView) findViewById(R.id.imageView_cancel);
        textView9 = (TextView) findViewById(R.id.textView9);
        mInflater = LayoutInflater.from(FaSongYaoQingActivity.this);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text clears the field, which fires afterTextChanged with length 0
                // and hides the contacts section.
                editText.setText(null);
            }
        });

        findViewById(R.id.imageView_close).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });

        findViewById(R.id.layout_sousuo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // textView holds the same text as editText because afterTextChanged copies
                        // it on every edit.
                        String mobile = textView.getText().toString();
                        if (Utils.isMobile(mobile)) {

                            // The typed number is compared with the stored "mobile" value so that
                            // the user cannot search for themselves; a match shows a toast
                            // instead.
                            if(!mobile.equals(SafeSharePreferenceUtils.getString("mobile", ""))){
                                searchWord = editText.getText().toString();
                                textView9.setText("手机联系人");
                                requestSearch(mobile);
                            } else {
                                JGUtil.showToast("不能添加自己为好友", FaSongYaoQingActivity.this);
                            }

                        } else {
                            JGUtil.showToast("手机号码格式不正确！", FaSongYaoQingActivity.this);
                        }

                    }
                });

    }

    private void requestSearch(String key) {
        DialogProgressHelper.getInstance(this).showProgressDialog(this);
        // Asks for page 1 with size 1 of users matched by mobile; the response is sent to handler
        // as what 291, where the dialog is closed and the screen updated.
        HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl() + "/users/search?key=" + key + "&page=1" + "&size=1" + "&property=mobile&direct=desc",
                new HttpRequestBack() {
                    @Override
                    public void back(String message) {
                        Message msg = new Message();
                        msg.obj = message;
                        msg.what = 291;
                        handler.sendMessage(msg);
                    }
                });
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 291: {
                    DialogProgressHelper.getInstance(FaSongYaoQingActivity.this)
                            .dismissProgressDialog();
                    // A null or empty parse result, or any code other than "200", ends handling
                    // with only the dialog dismissed.
                    Map<String, Object> resultMap = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(resultMap)) {
                        String code = (String) resultMap.get("code");
                        if (code.equals("200")) {
                            List<Map<String, Object>> users = (List<Map<String, Object>>) resultMap.get("data");
                            // No matching user opens the verify screen with the typed number and
                            // an empty nickname; a match opens YaoQingActivity with searchWord.
                            if (users.size() == 0) {

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                intent.setClass(FaSongYaoQingActivity.this, AddFriendVerifyActivity.class);
                                bundle.putString("phone",textView.getText().toString());
                                bundle.putString("nickName", "");
                                bundle.putString("source", "10");
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 999);

                            } else {
                                Intent intent = new Intent(FaSongYaoQingActivity.this, YaoQingActivity.class);
                                intent.putExtra("mobile",searchWord);
                                startActivityForResult(intent, 999);
                            }
                        }
                    }
                }
                break;
            }
        }
    };

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Null-safe so the list can be drawn before any filtering has happened.
            return filterList == null ? 0 : filterList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses recycled rows through the ViewHolder kept in the view tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_fasongyaoqing, null);
                viewHolder.number = (TextView) convertView
                        .findViewById(R.id.fsyq_item_number);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.fsyq_item_name);
                viewHolder.touxiang = (ImageView) convertView
                        .findViewById(R.id.fsyq_item_image);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            User user = filterList.get(position);

            if (user != null) {
                setTitleText(viewHolder.number, "手机号：" + user.getPhone());
                viewHolder.name.setText(user.getName());
                viewHolder.number.setText("手机号：" + user.getPhone());
            }

            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView number;
            ImageView touxiang;
        }
    };
    private void setTitleText(TextView tvTitle, String pyStr) {

        // Finds searchWord in the row text, trying lower case and then upper case; digits are
        // unchanged by either. E.g. "手机号：13812345678" with "123" gives index 7.
        int startIndex = pyStr.indexOf(searchWord.toLowerCase());
        if (startIndex == -1)
            startIndex = pyStr.indexOf(searchWord.toUpperCase());
        if (startIndex != -1) {
            SpannableString spannableString = new SpannableString(pyStr);
            // Three spans colour the text: grey before the match, green over the match, and grey
            // after it. For index 7 and "123" these cover 0–7, 7–10 and 10 to the end.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c979797)), 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c43bf1a)), startIndex, startIndex + searchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c979797)), startIndex + searchWord.length(), pyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannableString);
        } else
            tvTitle.setText(pyStr);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both target screens are started with 999, so an OK from either one closes this screen
        // and passes OK on to its own caller.
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

}
