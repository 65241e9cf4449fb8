/*
 * Drives the home page's map and family screens for a HomePageFragment: it adds, animates, hides
 * and removes AMap markers for warnings, stores, cameras, schools and red packets, and it switches
 * the fragment's views between family, child and watch states. The Context and fragment are passed
 * in once and shared by every method, and most methods reach straight into the fragment's public
 * view fields, so those views must already be bound before a call. Markers made here carry their
 * payload through setObject; store, camera and school markers also carry a fence id as their
 * title, which dleMarker and isHaveMarker later match on. Dialog choices become a network call, a
 * fragment popup or a FriendListActivity launch with relation extras.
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
import com.branenia.bean.RedpacketBean;
import com.branenia.fragment.HomePageFragment;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.utils.ActionSheetDialog;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps no marker lists of its own: callers own the lists and pass them in, so marker bookkeeping
 * stays with the caller.
 */
public class HomePageController {

    /**
     * Used for dp-to-px conversion, resources, layout inflation and starting activities.
     */
    private Context context;
    /**
     * Most methods read and change this fragment's public view fields directly instead of going
     * through fragment methods.
     */
    private HomePageFragment homePageFragment;

    public HomePageController(Context context, HomePageFragment homePageFragment) {
        this.context = context;
        this.homePageFragment = homePageFragment;
    }

    /**
     * 跳动的大头针
     *
     * @param aMap
     * @param marker
     * @param animationListener
     */
    public synchronized void screenMarkerJump(AMap aMap, Marker marker, Animation.AnimationListener animationListener) {
        // Screen y grows downward, so taking 20 dp off the projected y and converting back gives a
        // LatLng just above the pin; the target is only right for the zoom level at the time of
        // the call.
        LatLng markerLatLng = marker.getPosition();
        Point markerPoint = aMap.getProjection().toScreenLocation(markerLatLng);
        markerPoint.y -= Utils.dipToPx(context, 20);
        LatLng target = aMap.getProjection().fromScreenLocation(markerPoint);
        TranslateAnimation translateAnimation = new TranslateAnimation(target);
        // The fraction rises then falls back, so the pin goes up and lands where it began: input 0
        // gives 0, 0.25 gives 0.5*(1-0.25)=0.375, 0.5 gives 0.5, 0.75 gives
        // 0.5-sqrt(0.25*0.75)≈0.067, and 1 gives 0.5-sqrt(0.25)=0.
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                if (input <= 0.5) {
                    return (float) (0. + 0.5f * (1 - (0.5 - input) * 2 * (0.5 - input) * 2));
                } else {
                    // Both halves give 0.5 at input 0.5, so the curve has no jump where the
                    // branches meet.
                    return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                }
            }
        };
        translateAnimation.setInterpolator(interpolator);
        //整个移动所需要的时间
        translateAnimation.setDuration(600);
        //设置移动动画
        marker.setAnimation(translateAnimation);
        //开始动画
        marker.startAnimation();
        marker.setAnimationListener(animationListener);
    }

    /**
     * 添加家庭 弹窗
     */
    public void addFamilyDialog(final Handler handler) {
        // The two choices send codes that match startFriendListActivity: 爸爸 sends "2" and 妈妈 sends
        // "1".
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle("选择您的身份")
                .addSheetItem("爸爸", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The handler is handed to the network manager unchanged; this
                                // class never reads it.
                                XSTBabyNetManager.getInstance().creatFamily("2",handler);
                            }
                        }).addSheetItem("妈妈", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                XSTBabyNetManager.getInstance().creatFamily("1",handler);
                            }
                        });
        dialog.show();
    }

    /**
     * The four arguments are only forwarded as extras on the family-member path; the baby path
     * ignores them.
     */
    public void showUserDialog(final String userName, final String isBaby, final String babyName, final String relationName) {
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle("请添加成员类型")
                .addSheetItem("宝贝（佩戴智能设备）", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                homePageFragment.showAddBabyPopupWindow();
                            }
                        }).addSheetItem("家庭成员", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The generic family-member launch uses relation_code 99 with the
                                // name 家人, while startFriendListActivity uses codes 1 to 6 for
                                // named relations; both set type 2.
                                Intent intent = new Intent(context,FriendListActivity.class);
                                intent.putExtra("relation_name", "家人");
                                intent.putExtra("relation_code", "99");
                                intent.putExtra("type", 2);
                                intent.putExtra("userName", userName);
                                intent.putExtra("isBaby", isBaby);
                                intent.putExtra("relationName", relationName);
                                intent.putExtra("babyName", babyName);
                                context.startActivity(intent);
                            }
                        });
        dialog.show();
    }

    /**
     * Maps a tapped relation icon id to its icon and label on the fragment; ids outside these
     * seven cases change nothing.
     */
    public void familyListener(int id) {
        switch (id) {
            case R.id.img_mom:
                Utils.DisplayImage("drawable://" + R.drawable.relation_mom, homePageFragment.img_icon);
                homePageFragment.tv_info_gx.setText("妈妈");
                break;
            case R.id.img_baby:
                // The baby choice detaches the info view before opening the add-baby popup;
                // removeInfoView does nothing if the view has no parent.
                removeInfoView(homePageFragment.info_View);
                homePageFragment.showAddBabyPopupWindow();
                break;
            case R.id.img_dad:
                Utils.DisplayImage("drawable://" + R.drawable.relation_dad, homePageFragment.img_icon);
                homePageFragment.tv_info_gx.setText("爸爸");
                break;
            case R.id.img_grandfather_dad:
                Utils.DisplayImage("drawable://" + R.drawable.relation_grandfather_dad, homePageFragment.img_icon);
                homePageFragment.tv_info_gx.setText("爷爷");
                break;
            case R.id.img_grandmother_dad:
                Utils.DisplayImage("drawable://" + R.drawable.relation_grandmother_dad, homePageFragment.img_icon);
                homePageFragment.tv_info_gx.setText("奶奶");
                break;
            case R.id.img_grandfather_mom:
                Utils.DisplayImage("drawable://" + R.drawable.relation_grandfather_mom, homePageFragment.img_icon);
                homePageFragment.tv_info_gx.setText("姥爷");
                break;
            case R.id.img_grandmother_mom:
                Utils.DisplayImage("drawable://" + R.drawable.relation_grandmother_mom, homePageFragment.img_icon);
                homePageFragment.tv_info_gx.setText("姥姥");
                break;

        }
    }

    /**
     * Puts the fragment in family mode: members and the invite button are shown, while child,
     * distance, age, arrow and bind-device views are hidden, and the member name is set to fixed
     * text.
     */
    public void updataFamilyView() {
        homePageFragment.img_icon.setVisibility(View.VISIBLE);
        homePageFragment.ll_members.setVisibility(View.VISIBLE);
        homePageFragment.ll_childs.setVisibility(View.GONE);
        homePageFragment.bt_chakan.setVisibility(View.GONE);
        homePageFragment.tv_distance.setVisibility(View.GONE);
        homePageFragment.tv_info_age.setVisibility(View.GONE);
        homePageFragment.img_arrow.setVisibility(View.GONE);
        homePageFragment.bt_bindDevice.setVisibility(View.GONE);
        homePageFragment.bt_yaoqing.setVisibility(View.VISIBLE);
        homePageFragment.tv_member_name.setText("神兔侠");
    }

    /**
     * Fills in the relation extras for a label and starts the activity; a null tag throws
     * NullPointerException, because a switch on a String calls hashCode on it.
     */
    public void startFriendListActivity(String tag, Intent intent) {
        switch (tag) {
            case "妈妈":
                intent.putExtra("relation_name", "妈妈");
                // Codes run 1 to 6 in the order 妈妈, 爸爸, 爷爷, 奶奶, 姥爷, 姥姥; addFamilyDialog uses the
                // same 1 and 2.
                intent.putExtra("relation_code", "1");
                break;
            case "爸爸":
                intent.putExtra("relation_name", "爸爸");
                intent.putExtra("relation_code", "2");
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
        // Set for every tag, so an unmatched tag still starts the activity with only the extras
        // the caller already put in the intent.
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * Hides the picker icon for the given relation label; null or empty labels return early, and
     * unknown labels change nothing.
     */
    public void familyViewManage(String tag) {
        if (TextUtils.isEmpty(tag))
            return;
        switch (tag) {
            case "爸爸":
                homePageFragment.img_dad.setVisibility(View.GONE);
                break;
            case "妈妈":
                homePageFragment.img_mom.setVisibility(View.GONE);
                break;
            case "爷爷":
                homePageFragment.img_grandfather_dad.setVisibility(View.GONE);
                break;
            case "奶奶":
                homePageFragment.img_grandmother_dad.setVisibility(View.GONE);
                break;
            case "姥爷":
                homePageFragment.img_grandfather_mom.setVisibility(View.GONE);
                break;
            case "姥姥":
                homePageFragment.img_grandmother_mom.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Expects a View visibility constant and applies the same value to all four watch buttons.
     */
    public void updataWatchButton(int visibility) {
        homePageFragment.bt_chaonengting.setVisibility(visibility);
        homePageFragment.bt_juli.setVisibility(visibility);
        homePageFragment.bt_dianhua.setVisibility(visibility);
        homePageFragment.bt_weiliao.setVisibility(visibility);
    }

    /**
     * Online shows the tv_wucha view and uses the B2C375 color and background for the status text;
     * offline hides tv_wucha and uses the b3b3b3 pair.
     */
    public void setChildViewStatus(boolean isOnline) {
        if (isOnline) {
            homePageFragment.tv_wucha.setVisibility(View.VISIBLE);
            homePageFragment.tv_child_status.setTextColor(context.getResources().getColor(R.color.B2C375));
            homePageFragment.tv_child_status.setBackgroundResource(R.drawable.bg_b2c375_round_2dp);
        } else {
            homePageFragment.tv_wucha.setVisibility(View.GONE);
            homePageFragment.tv_child_status.setTextColor(context.getResources().getColor(R.color.cb3b3b3));
            homePageFragment.tv_child_status.setBackgroundResource(R.drawable.bg_b3b3b3_round_2dp);
        }
    }

    /**
     * Returns true when any map in data holds id under key; null or empty data or id gives false,
     * and null or empty maps are skipped.
     */
    public boolean isHaveValue(List<Map<String, Object>> data, String id, String key) {
        if (Utils.isNullOrEmpty(data) || TextUtils.isEmpty(id))
            return false;
        for (Map<String, Object> map : data) {
            if (Utils.isNullOrEmpty(map))
                continue;
            // Each non-empty map must hold a String under key: another type throws
            // ClassCastException, and a missing key leaves _id null, so the equals call throws.
            String _id = ((String) map.get(key));
            if (_id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty list does nothing; markers are only shown or hidden, not removed.
     */
    public void setMarkersVisible(boolean isVisible, List<Marker> markersList) {
        if (Utils.isNullOrEmpty(markersList)) return;
        for (Marker marker : markersList) {
            marker.setVisible(isVisible);
        }
    }

    /**
     * Removes from the map each marker whose title equals id, which for store, camera and school
     * markers is the fence id. The marker stays in markersList, so callers must drop it from the
     * list themselves.
     */
    public void dleMarker(List<Marker> markersList, String id) {
        if (TextUtils.isEmpty(id) || Utils.isNullOrEmpty(markersList))
            return;
        for (int i = 0; i < markersList.size(); i++) {
            Marker marker = markersList.get(i);
            // Every marker in the list must have a title, or this call throws
            // NullPointerException.
            if (markersList.get(i).getTitle().equals(id)) {
                marker.remove();
            }
        }
    }

    /**
     * Removes the marker from the map, then destroys it; a null marker is ignored.
     */
    public void removeMarker(Marker marker) {
        if (marker != null) {
            marker.remove();
            marker.destroy();
        }
    }

    /**
     * Matches on title, so it only finds markers made with a title, such as the store, camera and
     * school markers; a null id gives false, but every title must be non-null.
     */
    public boolean isHaveMarker(List<Marker> markersList, String id) {
        if (Utils.isNullOrEmpty(markersList)) return false;
        for (Marker marker : markersList) {
            String _id = marker.getTitle();
            if (_id.equals(id)) return true;
        }
        return false;
    }

    /**
     * Adds the view only when it has no parent, since Android throws IllegalStateException when a
     * child that already has a parent is added again.
     */
    public void addInfoView(LinearLayout parent, View view) {
        ViewGroup infoViewGroup = (ViewGroup) view.getParent();
        if (infoViewGroup == null) {
            parent.addView(view);
        }
    }


    /**
     * 从父布局中移除
     *
     * @param view
     */
    public void removeInfoView(View view) {
        ViewGroup infoViewGroup = (ViewGroup) view.getParent();
        // A view with no parent is left as it is, so calling this twice is harmless.
        if (infoViewGroup != null) {
            infoViewGroup.removeView(view);
        }
    }

    /**
     * 绘制报警圈动画
     *
     * @param aMap
     * @param latLng
     */
    public Marker drawWarningMarkerOnMap(AMap aMap, Object object, LatLng latLng) {
        // Returns null when the map or position is null, and also when addMarker returns null. No
        // title is set, unlike the store, camera and school markers, so title lookups never find
        // this marker.
        if (aMap != null && latLng != null) {
            Marker marker = null;
            ArrayList<BitmapDescriptor> bitmapDescriptorList = new ArrayList<>();

            View warningView1 = View.inflate(context, R.layout.item_warning_marker, null);
            View warningView2 = View.inflate(context, R.layout.item_warning_marker, null);
            View warningView3 = View.inflate(context, R.layout.item_warning_marker, null);
            View warningView4 = View.inflate(context, R.layout.item_warning_marker, null);
            View warningView5 = View.inflate(context, R.layout.item_warning_marker, null);

            ImageView img_icon1 = (ImageView) warningView1.findViewById(R.id.img_icon);
            ImageView img_icon2 = (ImageView) warningView2.findViewById(R.id.img_icon);
            ImageView img_icon3 = (ImageView) warningView3.findViewById(R.id.img_icon);
            ImageView img_icon4 = (ImageView) warningView4.findViewById(R.id.img_icon);
            ImageView img_icon5 = (ImageView) warningView5.findViewById(R.id.img_icon);

            img_icon1.setImageResource((R.drawable.marker_warning_bg_1));
            img_icon2.setImageResource((R.drawable.marker_warning_bg_2));
            img_icon3.setImageResource((R.drawable.marker_warning_bg_3));
            img_icon4.setImageResource((R.drawable.marker_warning_bg_4));
            img_icon5.setImageResource((R.drawable.marker_warning_bg_5));

            // The descriptors in this list become the marker's animation frames, in list order.
            bitmapDescriptorList.add(BitmapDescriptorFactory.fromView(warningView1));
            bitmapDescriptorList.add(BitmapDescriptorFactory.fromView(warningView2));
            bitmapDescriptorList.add(BitmapDescriptorFactory.fromView(warningView3));

            // Passing icons with period makes the marker cycle through the frames instead of
            // showing a single icon.
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .period(20)
                    .icons(bitmapDescriptorList);
            marker = aMap.addMarker(markerOptions);
            if (marker != null) {
                marker.setObject(object);
            }
            return marker;
        } else {
            return null;
        }
    }

    /**
     * Function:绘制经纬至地图
     */
    public Marker drawStoreMarkerOnMap(AMap aMap, String fenceId, Object object, LatLng latLng) {
        // Inflates item_store_marker and renders it to a bitmap as the icon; a null map or
        // position returns null.
        if (aMap != null && latLng != null) {
            Marker marker = null;
            View inflateView = View.inflate(context, R.layout.item_store_marker, null);
            BitmapDescriptor positionBitmapDescriptor = BitmapDescriptorFactory.fromView(inflateView);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(positionBitmapDescriptor);
            markerOptions.setFlat(true);
            marker = aMap.addMarker(markerOptions);
            if (marker != null) {
                // The fence id stored as title is the key dleMarker and isHaveMarker match on.
                marker.setTitle(fenceId);
                marker.setObject(object);
            }
            return marker;
        } else {
            return null;
        }
    }

    /**
     * Works like drawStoreMarkerOnMap but uses item_camera_marker as the icon.
     */
    public Marker drawCameraMarkerOnMap(AMap aMap, String fenceId, Object object, LatLng latLng) {
        if (aMap != null && latLng != null) {
            Marker marker = null;
            View inflateView = View.inflate(context, R.layout.item_camera_marker, null);
            BitmapDescriptor positionBitmapDescriptor = BitmapDescriptorFactory.fromView(inflateView);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(positionBitmapDescriptor);
            markerOptions.setFlat(true);
            marker = aMap.addMarker(markerOptions);
            if (marker != null) {
                marker.setTitle(fenceId);
                marker.setObject(object);
            }
            return marker;
        } else {
            return null;
        }
    }

    /**
     * Works like drawStoreMarkerOnMap but uses item_school_marker as the icon.
     */
    public Marker drawSchoolMarkerOnMap(AMap aMap, String fenceId, Object object, LatLng latLng) {
        if (aMap != null && latLng != null) {
            Marker marker = null;
            View inflateView = View.inflate(context, R.layout.item_school_marker, null);
            BitmapDescriptor positionBitmapDescriptor = BitmapDescriptorFactory.fromView(inflateView);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(positionBitmapDescriptor);
            markerOptions.setFlat(true);
            marker = aMap.addMarker(markerOptions);
            if (marker != null) {
                marker.setTitle(fenceId);
                marker.setObject(object);
            }

            return marker;
        } else {
            return null;
        }
    }

    /**
     * 绘制红包
     */
    public List<Marker> drawRedpacketMarkerOnMap(AMap map, List<Map<String, Object>> rpList) {
        // Returns markers in the same order as rpList, one per entry; rpList must not be null.
        List<Marker> markers = new ArrayList<Marker>();
        // The bitmap is decoded once and the one descriptor is shared by every red-packet marker.
        BitmapDescriptor positionBitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(BitmapFactory
                        .decodeResource(context.getResources(),
                                R.drawable.ic_baby_redbag));

        MarkerOptions markerOptions = null;
        for (Map<String, Object> map2 : rpList) {

            RedpacketBean bean = new RedpacketBean();
            bean.setRedpacketMap(map2);
            String latitude = (String) map2.get("latitude");
            String longitude = (String) map2.get("longitude");
            // Latitude and longitude arrive as strings, so "39.9" parses to 39.9; a missing value
            // throws NullPointerException and a non-numeric one throws NumberFormatException,
            // which stops the whole loop.
            double lati = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);

            markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(lati, lon));
            markerOptions.setFlat(true);
            markerOptions.icon(positionBitmapDescriptor);
            Marker marker = map.addMarker(markerOptions);
            // The RedpacketBean wrapping the entry's map is attached to the marker, so a tap
            // handler can get the red-packet data back through getObject.
            marker.setObject(bean);
            markers.add(marker);
        }
        return markers;
    }
}
