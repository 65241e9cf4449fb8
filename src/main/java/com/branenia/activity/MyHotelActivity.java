/*
 * Shows the signed-in user's station, or an empty state, and switches the one button between
 * adding and editing. onCreate binds the views and calls show(null), so the empty state and the
 * add label appear before any reply arrives. Each onResume asks XSTStoreNetManager for the
 * merchant record of the stored userId. The handler passes the reply's data to show(), which sets
 * hasHotel, and onClick reads hasHotel to decide whether AiXinGangActivity opens with type "2".
 */
package com.branenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.base.BaseActivity;
import com.branenia.net.XSTStoreNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 爱心驿站: the user's love station, the merchant record that AiXinGangActivity submits. With a
 * record it shows the station and the button edits it (AiXinGangActivity with type "2"); without
 * one the button adds a station.
 */
public class MyHotelActivity extends BaseActivity {

    private View ll_info;
    private TextView tv_empty, tv_name, tv_brand, tv_address, tv_scope, tv_person, tv_phone;
    private ImageView img_licence;
    private Button bt_hotel;
    /**
     * Set only by show(): true when the last record shown was a non-empty map. Until the first
     * reply it stays false, so the button opens AiXinGangActivity in add mode.
     */
    private boolean hasHotel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        addView(View.inflate(this, R.layout.activity_my_hotel, null));
        setTitle("爱心驿站");
        hiddenCloseButton(false);
        ll_info = findViewById(R.id.ll_hotel_info);
        tv_empty = (TextView) findViewById(R.id.tv_hotel_empty);
        tv_name = (TextView) findViewById(R.id.tv_hotel_name);
        tv_brand = (TextView) findViewById(R.id.tv_hotel_brand);
        tv_address = (TextView) findViewById(R.id.tv_hotel_address);
        tv_scope = (TextView) findViewById(R.id.tv_hotel_scope);
        tv_person = (TextView) findViewById(R.id.tv_hotel_person);
        tv_phone = (TextView) findViewById(R.id.tv_hotel_phone);
        img_licence = (ImageView) findViewById(R.id.img_hotel_licence);
        bt_hotel = (Button) findViewById(R.id.bt_hotel);
        bt_hotel.setOnClickListener(this);
        // Starts in the empty state, so the button reads 添加爱心港 until the server answers.
        show(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, so an added or edited station shows at once.
        XSTStoreNetManager.getInstance().getMerchantInfo(SafeSharePreferenceUtils.getString("userId", ""), handler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_hotel) {
            Intent intent = new Intent(this, AiXinGangActivity.class);
            // Without this extra AiXinGangActivity gets no type, which is the add case.
            if (hasHotel) {
                intent.putExtra("type", "2");
            }
            startActivity(intent);
        }
    }

    private void show(Map<String, Object> hotel) {
        // Null and an empty map both count as no station. The early return below then leaves the
        // detail texts as they were, hidden along with ll_info.
        hasHotel = !Utils.isNullOrEmpty(hotel);
        ll_info.setVisibility(hasHotel ? View.VISIBLE : View.GONE);
        tv_empty.setVisibility(hasHotel ? View.GONE : View.VISIBLE);
        bt_hotel.setText(hasHotel ? "编辑爱心港" : "添加爱心港");
        if (!hasHotel) return;
        tv_name.setText((String) hotel.get("name"));
        tv_brand.setText((String) hotel.get("brandName"));
        tv_address.setText((String) hotel.get("address"));
        tv_scope.setText((String) hotel.get("scopeBusiness"));
        tv_person.setText((String) hotel.get("legalPerson"));
        tv_phone.setText((String) hotel.get("principalPhone"));
        // Only the first imgUrl entry is shown as the licence picture. With no entries,
        // img_licence keeps whatever it showed before.
        List<Map<String, Object>> imgUrl = (List<Map<String, Object>>) hotel.get("imgUrl");
        if (!Utils.isNullOrEmpty(imgUrl)) {
            Utils.DisplayImage((String) imgUrl.get(0).get("url"), img_licence);
        }
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message kinds that reach this handler are ignored.
            if (msg.what != XSTStoreNetManager.MERCHANT_INFO) return;
            Map<String, Object> map = MyJSON.parseObject(String.valueOf(msg.obj));
            // A reply with no parsable body, or with a code other than the string "200", leaves
            // the screen unchanged, so a failed reload keeps the last station shown.
            if (Utils.isNullOrEmpty(map) || !"200".equals(map.get("code"))) return;
            Object data = map.get("data");
            // Data that is not a JSON object, null included, shows the empty state and sets the
            // button to add.
            show(data instanceof Map ? (Map<String, Object>) data : null);
        }
    };
}
