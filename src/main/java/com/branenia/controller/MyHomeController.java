/*
 * Helper for a home-screen fragment that does two kinds of work: it manages AMap markers and it
 * handles family-member actions. The marker methods add store, camera, school, warning and
 * red-packet markers to a map the caller passes in. They tag each marker with a title string and
 * an attached object, and can find, hide, remove or bounce markers. The family methods show
 * action-sheet dialogs, map relation names to relation codes, and either start FriendListActivity
 * or open the baby popup on the fragment. Views are inflated and activities started through the
 * Context given to the constructor, and family icons are hidden by writing to the fragment's image
 * fields. The class keeps no marker state of its own, so callers must hold on to the markers these
 * methods return.
 */
package com.branenia.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.branenia.R;
import com.branenia.activity.FriendListActivity;
import com.branenia.amendfragment.MyHomeFragment;
import com.branenia.bean.RedpacketBean;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyHomeController {
    /**
     * Used to inflate marker layouts, convert dp to pixels, decode resources and start activities,
     * so it must stay valid for as long as the controller is used.
     */
    private Context context;
    /**
     * Owner fragment, reached directly for showAddBabyPopupWindow() and for its public family
     * ImageView fields.
     */
    private MyHomeFragment myHomeFragment;

    public MyHomeController(Context context, MyHomeFragment myHomeFragment) {
        this.context = context;
        this.myHomeFragment = myHomeFragment;
    }

    /**
     * 让marker向上跳动一次
     */
    public synchronized void screenMarkerJump(AMap aMap, Marker marker, Animation.AnimationListener animationListener) {
        // The 20 dp rise is measured in screen pixels and then turned back into a LatLng. Screen y
        // grows downward, so subtracting from it moves the point up, whatever the current zoom
        // level is.
        final LatLng cur = marker.getPosition();
        Point point = aMap.getProjection().toScreenLocation(cur);
        point.y -= Utils.dipToPx(context, 20);
        final LatLng target = aMap
                .getProjection()
                .fromScreenLocation(point);

        //使用TranslateAnimation,填写一个需要移动的目标点
        TranslateAnimation animation = new TranslateAnimation(target);
        // Maps time to a fraction of the distance to target, rising and then falling back. Trace:
        // input 0 gives 0, 0.25 gives 0.375, 0.5 gives a peak of 0.5 (about 10 dp up), 0.75 gives
        // about 0.067, and 1 gives 0. The marker therefore ends at its starting position.
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // 模拟重加速度的interpolator
                if (input <= 0.5) {
                    return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                } else {
                    return (float) (0.5f - Math.sqrt((input - 0.5f)
                            * (1.5f - input)));
                }
            }
        });
        //整个移动所需要的时间
        animation.setDuration(600);
        //设置动画
        marker.setAnimation(animation);
        //开始动画
        marker.startAnimation();
        // The listener is attached after startAnimation(), so any callback the map delivers before
        // this line will not reach it.
        marker.setAnimationListener(animationListener);
    }

    /**
     * 绑定亲人
     */
    public void addFamilyDialog(final Handler handler) {
        // The result of creatFamily is sent back through the caller's handler. Picking 爸爸 sends
        // code "2" and picking 妈妈 sends "1", the same codes that startFriendListActivity uses for
        // these names.
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("选择您的身份")
                .addSheetItem("爸爸", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                XSTBabyNetManager.getInstance().creatFamily("2", handler);
                            }
                        }).addSheetItem("妈妈", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        XSTBabyNetManager.getInstance().creatFamily("1", handler);
                    }
                }).show();
    }

    /**
     * 添加成员弹窗
     */
    public void showUserDialog(final String userName, final String isBaby, final String babyName, final String relationName) {
        // The first item opens the baby popup on the fragment. The second item starts
        // FriendListActivity with the fixed relation 家人 and code "99", and passes along the four
        // caller arguments unchanged.
        new ActionSheetDialog(context)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("请添加成员类型")
                .addSheetItem("宝贝（佩戴智能设备）", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                myHomeFragment.showAddBabyPopupWindow();
                            }
                        }).addSheetItem("家庭成员", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(context, FriendListActivity.class);
                        intent.putExtra("relation_name", "家人");
                        intent.putExtra("relation_code", "99");
                        intent.putExtra("type", 2);
                        intent.putExtra("userName", userName);
                        intent.putExtra("isBaby", isBaby);
                        intent.putExtra("relationName", relationName);
                        intent.putExtra("babyName", babyName);
                        context.startActivity(intent);
                    }
                }).show();
    }

    /**
     * 家人按钮监听
     */
    public void familyListener(int id, Intent intent) {
        // Maps a clicked family icon id to a relation name. The baby icon opens the popup instead
        // of an activity. Ids not listed here are ignored, and in that case the caller's intent is
        // never started.
        switch (id) {
            case R.id.img_dad:
                startFriendListActivity("爸爸", intent);
                break;
            case R.id.img_mom:
                startFriendListActivity("妈妈", intent);
                break;
            case R.id.img_baby:
                myHomeFragment.showAddBabyPopupWindow();
                break;
            case R.id.img_grandfather_dad:
                startFriendListActivity("爷爷", intent);
                break;
            case R.id.img_grandfather_mom:
                startFriendListActivity("姥爷", intent);
                break;
            case R.id.img_grandmother_dad:
                startFriendListActivity("奶奶", intent);
                break;
            case R.id.img_grandmother_mom:
                startFriendListActivity("姥姥", intent);
                break;
        }
    }

    public void updataFamilyView() {
    }

    public void updataWatchButton(int i) {
    }

    /**
     * Adds extras to the caller's intent and starts it, so the target activity comes from the
     * caller. Trace: 爷爷 sets relation_code "3" and then type 2. A name that is not listed gets
     * only the type extra and is still started.
     */
    public void startFriendListActivity(String relation_name, Intent intent) {
        switch (relation_name) {
            case "爸爸":
                intent.putExtra("relation_name", "爸爸");
                intent.putExtra("relation_code", "2");
                break;
            case "妈妈":
                intent.putExtra("relation_name", "妈妈");
                intent.putExtra("relation_code", "1");
                break;
            case "爷爷":
                intent.putExtra("relation_name", "爷爷");
                intent.putExtra("relation_code", "3");
                break;
            case "奶奶":
                intent.putExtra("relation_name", "奶奶");
                intent.putExtra("relation_code", "4");
                break;
            case "姥爷":
                intent.putExtra("relation_name", "姥爷");
                intent.putExtra("relation_code", "5");
                break;
            case "姥姥":
                intent.putExtra("relation_name", "姥姥");
                intent.putExtra("relation_code", "6");
                break;
        }
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * 隐藏亲属图标
     */
    public void familyViewManage(String relation_name) {
        // Returns early on null or empty input, so nothing is hidden in that case.
        if (TextUtils.isEmpty(relation_name)) {
            return;
        }
        // The relation names are the same six that startFriendListActivity handles. Each name
        // hides its own fragment icon, and an unknown name changes nothing.
        switch (relation_name) {
            case "爸爸":
                myHomeFragment.img_dad.setVisibility(View.GONE);
                break;
            case "妈妈":
                myHomeFragment.img_mom.setVisibility(View.GONE);
                break;
            case "爷爷":
                myHomeFragment.img_grandfather_dad.setVisibility(View.GONE);
                break;
            case "奶奶":
                myHomeFragment.img_grandmother_dad.setVisibility(View.GONE);
                break;
            case "姥爷":
                myHomeFragment.img_grandfather_mom.setVisibility(View.GONE);
                break;
            case "姥姥":
                myHomeFragment.img_grandmother_mom.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Returns true as soon as any non-empty map holds, under key, a String equal to value. The
     * comparison is exact and case-sensitive. A null or empty list, or an empty value, gives
     * false.
     */
    public boolean isHaveValue(List<Map<String, Object>> list, String value, String key) {
        if (Utils.isNullOrEmpty(list) || TextUtils.isEmpty(value)) {
            return false;
        }
        for (Map<String, Object> map : list) {
            if (Utils.isNullOrEmpty(map)) {
                continue;
            }
            // The value under key is cast to String, so each map must store a String there.
            String _value = (String) map.get(key);
            if (_value.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public void setMarkersVisible(boolean isVisible, List<Marker> markerList) {
        if (Utils.isNullOrEmpty(markerList)) {
            return;
        }
        // Every marker in the list takes the same visibility. A null or empty list is a no-op.
        for (Marker _marker : markerList) {
            _marker.setVisible(isVisible);
        }
    }

    /**
     * 移除指定marker
     */
    public void dleMarker(List<Marker> markers, String userPhone) {
        // Matches each marker by its title against userPhone and removes every match from the map.
        // The list itself is not modified, so callers that keep it still see the removed Marker
        // objects.
        if (TextUtils.isEmpty(userPhone) || Utils.isNullOrEmpty(markers)) {
            return;
        }
        for (int i = 0; i < markers.size(); i++) {
            Marker _marker = markers.get(i);
            if (markers.get(i).getTitle().equals(userPhone)) {
                _marker.remove();
            }
        }
    }

    /**
     * 移除并销毁marker
     */
    public void removeMarker(Marker marker) {
        // remove() takes the marker off the map and destroy() then releases it. Null is ignored.
        if (marker != null) {
            marker.remove();
            marker.destroy();
        }
    }

    /**
     * marker 是否存在
     */
    public boolean isHaveMarker(List<Marker> markers, String markerTitle) {
        // A match needs a title that is exactly equal to markerTitle. The loop stops at the first
        // match, and an empty or null list gives false.
        if (Utils.isNullOrEmpty(markers)) {
            return false;
        } else {
            for (Marker marker : markers) {
                if (marker.getTitle().equals(markerTitle)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加infoview
     */
    public void addInfoView(LinearLayout infoView, View view) {
        // Android throws an IllegalStateException if you add a view that already has a parent. The
        // view is therefore added only when it is detached; otherwise nothing happens, even if its
        // parent is a different layout.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg == null) {
            infoView.addView(view);
        }
    }

    /**
     * 移除infoview
     */
    public void removeInfoView(View view) {
        // Detaches the view from whatever parent it currently has. An unattached view is left as
        // it is.
        ViewGroup vg = (ViewGroup) view.getParent();
        if (vg != null) {
            vg.removeView(view);
        }
    }

    /**
     * 在地图添加预警圆点 maker
     */
    public Marker drawWarningMarkerOnMap(AMap mAmap, Object markerObject, LatLng markerOptions) {
        // Returns null without touching the map if either the map or the position is missing.
        if (mAmap == null || markerOptions == null) {
            return null;
        }

        //构建 bitmap list
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        View view_1 = View.inflate(context, R.layout.item_warning_marker, null);
        View view_2 = View.inflate(context, R.layout.item_warning_marker, null);
        View view_3 = View.inflate(context, R.layout.item_warning_marker, null);
        View view_4 = View.inflate(context, R.layout.item_warning_marker, null);
        View view_5 = View.inflate(context, R.layout.item_warning_marker, null);
        ImageView imageView_1 = (ImageView) view_1.findViewById(R.id.img_icon);
        ImageView imageView_2 = (ImageView) view_2.findViewById(R.id.img_icon);
        ImageView imageView_3 = (ImageView) view_3.findViewById(R.id.img_icon);
        ImageView imageView_4 = (ImageView) view_4.findViewById(R.id.img_icon);
        ImageView imageView_5 = (ImageView) view_5.findViewById(R.id.img_icon);
        imageView_1.setImageResource(R.drawable.marker_warning_bg_1);
        imageView_2.setImageResource(R.drawable.marker_warning_bg_2);
        imageView_3.setImageResource(R.drawable.marker_warning_bg_3);
        imageView_4.setImageResource(R.drawable.marker_warning_bg_4);
        imageView_5.setImageResource(R.drawable.marker_warning_bg_5);

        // Only the first three inflated views are converted into frames, in the order 1, 2, 3. The
        // marker cycles through those three drawables.
        BitmapDescriptor markerIcon_1 = BitmapDescriptorFactory.fromView(view_1);
        BitmapDescriptor markerIcon_2 = BitmapDescriptorFactory.fromView(view_2);
        BitmapDescriptor markerIcon_3 = BitmapDescriptorFactory.fromView(view_3);
        giflist.add(markerIcon_1);
        giflist.add(markerIcon_2);
        giflist.add(markerIcon_3);


        // icons() with period(20) makes the marker switch between the frame icons, which gives the
        // pulsing warning dot. The marker gets no title, so title-based lookups such as
        // isHaveMarker and dleMarker will not match it.
        Marker marker = mAmap.addMarker(new MarkerOptions().position(markerOptions).period(20).icons(giflist));

        if (marker != null) {
            // The attached object can be read back later with getObject().
            marker.setObject(markerObject);
        }
        return marker;
    }


    /**
     * 添加地点标记
     */
    public Marker drawStoreMarkerOnMap(AMap mAmap, String markerType, Object markerObject, LatLng locationX) {
        // A null map or position gives null. Otherwise the store layout is rendered into a bitmap
        // icon.
        if (mAmap == null || locationX == null) {
            return null;
        }

        View view = View.inflate(context, R.layout.item_store_marker, null);

        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
        MarkerOptions mo = new MarkerOptions();
        mo.position(locationX);
        mo.icon(markerIcon);
        // A flat marker lies against the map surface instead of standing upright.
        mo.setFlat(true);
        Marker marker = mAmap.addMarker(mo);
        if (marker != null) {
            // The title holds the caller's type string, which is what isHaveMarker and dleMarker
            // compare against.
            marker.setTitle(markerType);
            marker.setObject(markerObject);
        }
        return marker;
    }

    /**
     * 添加摄像头标记
     */
    public Marker drawCameraMarkerOnMap(AMap mAmap, String imgType_history, Object locationModel, LatLng locationX) {
        // Uses the same pattern as the store marker, but with the camera layout. imgType_history
        // becomes the title and locationModel becomes the attached object.
        if (mAmap == null || locationX == null) {
            return null;
        }
        View view = View.inflate(context, R.layout.item_camera_marker, null);


        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
        MarkerOptions mo = new MarkerOptions();
        mo.position(locationX);
        mo.icon(markerIcon);
        mo.setFlat(true);
        Marker marker = mAmap.addMarker(mo);
        if (marker != null) {
            marker.setTitle(imgType_history);
            marker.setObject(locationModel);
        }
        return marker;
    }

    /**
     * 添加学校标记
     */
    public Marker drawSchoolMarkerOnMap(AMap mAmap, String s, Object object, LatLng latLng) {
        // Uses the same pattern with the school layout. s becomes the title and object is attached
        // for later retrieval.
        if (mAmap == null || latLng == null) {
            return null;
        }
        View view = View.inflate(context, R.layout.item_school_marker, null);
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(view);
        MarkerOptions mo = new MarkerOptions();
        mo.position(latLng);
        mo.icon(markerIcon);
        mo.setFlat(true);
        Marker marker = mAmap.addMarker(mo);
        if (marker != null) {
            marker.setTitle(s);
            marker.setObject(object);
        }
        return marker;
    }

    /**
     * 添加红包标记
     */
    public List<Marker> drawRedpacketMarkerOnMap(AMap mAmap, List<Map<String, Object>> redpacketList) {
        List<Marker> markers = new ArrayList<>();
        // One icon is decoded once and shared by every red-packet marker, instead of decoding a
        // bitmap for each map entry.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_baby_redbag));
        for (Map<String, Object> map : redpacketList) {
            RedpacketBean redpacketBean = new RedpacketBean();
            redpacketBean.setRedpacketMap(map);
            // Coordinates are stored as strings and parsed here. For example, "39.9" becomes 39.9.
            // A value that is missing or not numeric makes parseDouble throw and ends the whole
            // loop.
            double latitude = Double.parseDouble((String) map.get("latitude"));
            double longitude = Double.parseDouble((String) map.get("longitude"));
            MarkerOptions mo = new MarkerOptions();
            mo.position(new LatLng(latitude, longitude));
            mo.setFlat(true);
            mo.icon(icon);
            Marker marker = mAmap.addMarker(mo);
            // Each marker carries a RedpacketBean that wraps its source map. The returned list
            // keeps the same order as redpacketList.
            marker.setObject(redpacketBean);
            markers.add(marker);
        }
        return markers;
    }

    public void setChildViewStatus(boolean b) {

    }
}
