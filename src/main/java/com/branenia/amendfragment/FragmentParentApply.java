/*
 * Shows one child fragment at a time in R.id.apply_parent, and picks it from two inputs: String
 * events received through EventBus, and network replies that all arrive at one Handler. Event
 * stores the requested screen in mubutype and either swaps a child in directly or starts a
 * request. The Handler then reads mubutype to decide what the reply should show, caching merchant
 * status and class and school ids in fields and in SafeSharePreferenceUtils under classId,
 * preschoolId and familyGroupId. onResume refreshes the app list and family data, which Event's
 * merchant and home branches later read, and prompts started from replies come back through
 * onActivityResult.
 */
package com.branenia.amendfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.StoreAuthenActivity;
import com.branenia.amendui.AmenShenheActivity;
import com.branenia.amendui.PromptActivity;
import com.branenia.amendui.SelectFamilyStatusActivity;
import com.branenia.base.BaseFragment;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTNuserySchoolNetManager;
import com.branenia.net.XSTSheQunNetManager;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentParentApply extends BaseFragment {
    private View view;
    private FragmentSchMasterAsk fragmentSchMasterAsk;
    private FragmentMerchant fragmentMerchant;
    private NurserySchoolDetailFragment nurserySchoolDetailFragment;
    private NurserySchoolXzDetailFragment nurserySchoolXzDetailFragment;
    private MyHomeFragment myHomeFragment;
    /**
     * Begun anew by each Event call. onActivityResult commits the one left open by the
     * FragmentMyHomes branch once SelectFamilyStatusActivity returns RESULT_OK.
     */
    FragmentTransaction fragmentTransaction;
    private MyBenefitFragment myBenefitFragment;
    private List<Map<String, Object>> mData = new ArrayList<>();
    private List<Map<String, Object>> classList = new ArrayList<>();
    /**
     * Only the SCHOOL_MY reply changes this, to "校长" when an entry has status "10". Nothing resets
     * it, so later replies keep that value, and onActivityResult hands it on.
     */
    private String status = "校";
    private Map<String, Object> mapJzClsassId = new HashMap<>();
    private Map<String, Object> mapTcClsassId = new HashMap<>();
    private List<String> preSchoolData = new ArrayList<>();
    /**
     * Cleared on every SCHOOL_MY entry, so after that loop it holds only the last entry's classId.
     * The CLASS_INDEX walk indexes it with numberType.
     */
    private List<String> classIdData = new ArrayList<>();
    /**
     * Opened in initView. Saved positions 1 and 5 commit it there; with position 0 it stays open,
     * and the MY_APP_LIST reply commits it once to show the merchant fragment.
     */
    private FragmentTransaction transaction;
    public static final int APPLY_REQUESTCODE = 10;
    /**
     * The data object of the last MY_APP_LIST reply with code "200". It is passed as an extra to
     * AmenShenheActivity.
     */
    private Map<String, Object> merchantData;
    private List<Map<String, Object>> associationList;
    private Map<String, Object> mtmerchant;
    private String statusMtmerchant;
    private String memberType;
    private String classId;
    private String preschoolId;
    private Map<String, Object> classData;
    /**
     * Names the screen last asked for, set by Event or initView. The CLASS_IN_LIST, SCHOOL_MY and
     * CLASS_INDEX replies act only when it matches one of their branches.
     */
    private String mubutype = "Fragment";
    private String TAG = getClass().getSimpleName();
    private String schoolType = "123";
    /**
     * Position in classIdData of the class checked by the CLASS_INDEX reply; each reply that does
     * not qualify moves it on by one.
     */
    private int numberType = 0;
    private boolean isData = false;
    /**
     * Loaded from the saved applyPositon in initView. Values 1, 2, 3 and 5 pick a start screen
     * there, and 0 lets the MY_APP_LIST reply open the merchant fragment.
     */
    private int lastItemPositon = 1;
    /**
     * Set once the merchant fragment has been committed through the field transaction, which
     * cannot be committed a second time.
     */
    private boolean isMerchant = false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Registration is checked first because EventBus rejects registering the same subscriber
        // twice. As a sticky subscriber, this fragment receives the last sticky String as soon as
        // it registers.
        view = inflater.inflate(R.layout.fragment_change_parentapply,null);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so statusMtmerchant, associationList and familyGroupId are
        // refreshed before a screen is picked. Both replies come back to handler as MY_APP_LIST
        // and FAMILY.
        XSTSheQunNetManager.getInstance().myAppList(new HashMap<String, Object>(), handler);
        XSTBabyNetManager.getInstance().getFamily(handler);
    }

    private void initView() {
        transaction = getChildFragmentManager().beginTransaction();
        fragmentSchMasterAsk = new FragmentSchMasterAsk();
        nurserySchoolDetailFragment = new NurserySchoolDetailFragment();
        nurserySchoolXzDetailFragment = new NurserySchoolXzDetailFragment();
        fragmentMerchant = new FragmentMerchant();
        myHomeFragment = new MyHomeFragment();
        myBenefitFragment = new MyBenefitFragment();
        // Position 1 or 5 shows a child straight away. Positions 2 and 3 set mubutype, so the
        // school or class reply decides the screen. Any other value shows nothing until an event
        // or a reply does.
        lastItemPositon = SafeSharePreferenceUtils.getInt("applyPositon", 1);
        if (lastItemPositon == 1) {
            FragmentTransaction benefitTransaction = transaction.replace(R.id.apply_parent, myBenefitFragment);
            benefitTransaction.commit();
        } else if (lastItemPositon == 2) {
            mubutype = "FragmentParentApply";
            XSTNuserySchoolNetManager.getInstance().getSchoolMy(handler);
        } else if (lastItemPositon == 3) {
            mubutype = "FragmentMyClass";
            XSTClassNetManager.getInstance().getClassInList(0, 100, handler);
        } else if (lastItemPositon == 5) {
            FragmentTransaction homeTransaction = transaction.replace(R.id.apply_parent, myHomeFragment);
            homeTransaction.commit();
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        // Stored first so that replies to the requests started below are routed by this value. A
        // new transaction is begun even for branches that commit nothing.
        mubutype = event;
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (event.equals("FragmentMerchant")) {
            // statusMtmerchant comes from the last MY_APP_LIST reply. "10" and "30" open
            // AmenShenheActivity with tag 0 and 1, and "20" shows the merchant fragment. Any other
            // value, including null before that reply arrives, opens StoreAuthenActivity.
            if ("10".equals(statusMtmerchant)) {
                Intent intent = new Intent(getActivity(), AmenShenheActivity.class);
                intent.putExtra("tag", 0);
                intent.putExtra("title", "我的商户");
                intent.putExtra("whichFragment", 1);
                intent.putExtra("merchantData", (Serializable) merchantData);
                startActivity(intent);
            } else if ("20".equals(statusMtmerchant)) {
                for (Map<String, Object> map : associationList) {
                    String assType = (String) map.get("assType");
                    String assId = (String) map.get("assId");
                    // The transaction commits once, so the first merchant community is shown.
                    if (assType.equals("2")) {
                        fragmentMerchant.setAssionId(assId);
                        fragmentTransaction.replace(R.id.apply_parent, fragmentMerchant).commit();
                        break;
                    }
                }
            } else if ("30".equals(statusMtmerchant)) {
                Intent intent = new Intent(getActivity(), AmenShenheActivity.class);
                intent.putExtra("tag", 1);
                intent.putExtra("title", "我的商户");
                intent.putExtra("whichFragment", 1);
                intent.putExtra("merchantData", (Serializable) merchantData);
                startActivity(intent);

            } else {
                startActivity(new Intent(getActivity(), StoreAuthenActivity.class));
            }
        } else if (event.equals("FragmentMyClass")) {
            DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
            XSTClassNetManager.getInstance().getClassInList(0, 100, handler);
            LogUtils.d(TAG, "====FragmentMyClass====");

        } else if (event.equals("FragmentParentApply")) {
            DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
            XSTNuserySchoolNetManager.getInstance().getSchoolMy(handler);
            LogUtils.d(TAG, "====FragmentParentApply====");


        } else if (event.equals("FragmentMyHomes") || event.equals("FragmentHome")) {
            // A stored familyGroupId is needed only for FragmentMyHomes; FragmentHome always shows
            // the home fragment. Without the id, the uncommitted fragmentTransaction waits for
            // onActivityResult.
            if (TextUtils.isEmpty(SafeSharePreferenceUtils.getString("familyGroupId", "")) && !event.equals("FragmentHome")) {
                startActivityForResult(new Intent(getActivity(), SelectFamilyStatusActivity.class), APPLY_REQUESTCODE);
            } else {
                fragmentTransaction.replace(R.id.apply_parent, myHomeFragment).commit();
            }
        } else if (event.equals("ConversationActivity")) {
            // The detail fragment is shown at once. The class reply, routed by the mubutype
            // ConversationActivity, then saves its preschoolId and shows the fragment again.
            DialogProgressHelper.getInstance(getActivity()).showProgressDialog(getActivity());
            XSTClassNetManager.getInstance().getClassHome(SafeSharePreferenceUtils.getString("classId", ""), handler);
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.apply_parent, nurserySchoolDetailFragment).commit();
        } else if (event.equals("FragmentMyBenefit")) {
            fragmentTransaction = getChildFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets this commit go through even after the state has been
            // saved, where commit would throw.
            fragmentTransaction.replace(R.id.apply_parent, myBenefitFragment).commitAllowingStateLoss();
        }
        LogUtils.d("FragmentParentApply", "=======" + event);
    }

    /**
     * The anonymous Handler holds a reference to this fragment. onDestroy removes its pending
     * messages, and a response that arrives after that is dropped once the dialog is dismissed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any check, so every reply closes the dialog, including replies
            // dropped below.
            DialogProgressHelper.getInstance(getContext()).dismissProgressDialog();
            if (!isAdded()) return;
            String responObj = String.valueOf(msg.obj);
            if (TextUtils.isEmpty(responObj)) return;
            Map<String, Object> responMap = MyJSON.parseObject(responObj);
            if (Utils.isNullOrEmpty(responMap)) return;
            switch (msg.what) {
                case XSTBabyNetManager.FAMILY://获取家庭组
                    if (Utils.isNullOrEmpty(responMap)) return;
                    Map<String, Object> data = ((Map<String, Object>) responMap.get("data"));
                    if (Utils.isNullOrEmpty(data)) return;
                    // Saved so the FragmentMyHomes event can tell whether a family group exists.
                    if (data.containsKey("user")) {
                        SafeSharePreferenceUtils.saveString("familyGroupId", (String) (((Map<String, Object>) data.get("user")).get("familyGroupId")));
                    }
                    break;
                //我的应用列表
                case XSTSheQunNetManager.MY_APP_LIST:
                    LogUtils.d(TAG, "--MY_APP_LIST-===" + responObj);
                    String responCode = (String) responMap.get("code");
                    // Any other code leaves merchantData, associationList and statusMtmerchant
                    // from the previous reply in place.
                    if (!TextUtils.isEmpty(responCode) && responCode.equals("200")) {
                        merchantData = (Map<String, Object>) responMap.get("data");
                        if (!Utils.isNullOrEmpty(merchantData)) {
                            associationList = (List<Map<String, Object>>) merchantData.get("associationList");
                            // A reply without an association list counts as an empty one.
                            if (associationList == null) associationList = new ArrayList<>();
                            mtmerchant = (Map<String, Object>) merchantData.get("mtmerchant");
                            if (!Utils.isNullOrEmpty(mtmerchant)) {
                                statusMtmerchant = (String) mtmerchant.get("status");
                                for (Map<String, Object> map : associationList) {
                                            String assType = (String) map.get("assType");
                                            String assId = (String) map.get("assId");
                                            // Acts only when the saved position is 0. Once
                                            // isMerchant is set, a later reply returns from the
                                            // whole handler at its first merchant entry.
                                            if (assType.equals("2") && lastItemPositon == 0) {
                                                if (isMerchant) return;
                                                fragmentMerchant.setAssionId(assId);
                                                transaction.replace(R.id.apply_parent, fragmentMerchant).commit();
                                                isMerchant = true;
                                            }
                                }
                            }
                        }
                    }
                    break;
                //查看班级列表
                case XSTClassNetManager.CLASS_IN_LIST:
                    classList = (List<Map<String, Object>>) responMap.get("data");

                    Map<String, Object> map = new HashMap<>();
                    LogUtils.d(TAG, "=======CLASS_IN_LIST" + JSON.toJSONString(classList));
                    if (!Utils.isNullOrEmpty(classList)) {
                        // The reply is ignored unless the last event or start position asked for
                        // FragmentMyClass.
                        if (!TextUtils.isEmpty(mubutype) &&
                                mubutype.equals("FragmentMyClass")) {
                            boolean isMemType = false;
                            for (int i = 0; i < classList.size(); i++) {
                                memberType = (String) classList.get(i).get("memberType");
                                String status1 = (String) classList.get(i).get("status");
                                // The first class where the user's memberType is "2" or "3" and
                                // the status is not "00" wins; a missing status is not "00".
                                // For example, with [{memberType "1"}, {memberType "2",
                                // status "10"}] the second class is chosen.
                                if (!TextUtils.isEmpty(memberType) && !"00".equals(status1) && (memberType.equals("2") || memberType.equals("3"))) {
                                    classId = (String) classList.get(i).get("classId");
                                    preschoolId = (String) classList.get(i).get("schoolId");

                                    mapTcClsassId.put("classId", classId);
                                    mapTcClsassId.put("preschoolId", preschoolId);
                                    List<Map<String, Object>> mapList = new ArrayList<>();
                                    mapList.add(mapTcClsassId);
                                    LogUtils.d(TAG, "====mapList===  " + JSON.toJSONString(mapList) + "====schoolId===  " + preschoolId);

                                    // Both keys are cleared before saving, so they come from the
                                    // same chosen class.
                                    SafeSharePreferenceUtils.clearDataByKey(getActivity(), "classId", "preschoolId");
                                    SafeSharePreferenceUtils.saveString("classId", (String) mapList.get(0).get("classId"));
                                    SafeSharePreferenceUtils.saveString("preschoolId", (String) mapList.get(0).get("preschoolId"));


                                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                                    transaction.replace(R.id.apply_parent, nurserySchoolDetailFragment).commit();
                                    // This fragment subscribes to String events, so it also
                                    // receives this post, which sets mubutype to a value that no
                                    // branch matches.
                                    EventBus.getDefault().postSticky("MuBuTcFragmentMyClass");
                                    isMemType = true;
                                    break;
                                }
                            }
                            // No entry qualified, so the prompt with tag 1 opens.
                            if (!isMemType)
                                startActivity(new Intent(getContext(), PromptActivity.class).putExtra("tag", 1));

                        }
                    } else {
                        if (!TextUtils.isEmpty(mubutype) &&
                                mubutype.equals("FragmentMyClass")) {
                            //没有加入任何班级
                            startActivity(new Intent(getContext(), PromptActivity.class).putExtra("tag", 1));
                        }
                    }
                    break;
                //获取园所基本信息
                case XSTNuserySchoolNetManager.SCHOOL_MY:
                    mData = (List<Map<String, Object>>) responMap.get("data");
                    LogUtils.d(TAG, "====mData====  " + JSON.toJSONString(mData));
                    if (!Utils.isNullOrEmpty(mData)) {

                        for (int i = 0; i < mData.size(); i++) {
                            classId = (String) mData.get(i).get("classId");
                            // The stored classId is emptied for each school entry.
                            SafeSharePreferenceUtils.saveString("classId", "");
                            classIdData.clear();
                            classIdData.add(classId);
                            Object status1 = mData.get(i).get("status");
                            // For example, entries with status "20" and then "10" leave status at
                            // "校长" and preSchoolData holding the second entry's preschoolId.
                            if (status1.equals("10")) {
                                status = "校长";
                                preschoolId = (String) mData.get(i).get("preschoolId");
                                preSchoolData.clear();
                                preSchoolData.add(preschoolId);
                                LogUtils.d(TAG, "======preSchoolData====  " + preSchoolData.toString());

                            }
                        }
                        // Only the FragmentParentApply screen acts on the collected status. For
                        // other values of mubutype the reply only updates the cache and empties
                        // the stored classId.
                        if (!TextUtils.isEmpty(mubutype) && mubutype.equals("FragmentParentApply")) {
                            if (!TextUtils.isEmpty(status) && status.equals("校长")) {
                                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                                transaction.replace(R.id.apply_parent, nurserySchoolXzDetailFragment).commit();
                                String preschoolId = SafeSharePreferenceUtils.getString("preschoolId", "");
                                LogUtils.d(TAG, "======preschoolId====  " + preschoolId);
                                // With nothing stored, the first collected id is saved. Otherwise
                                // a stored id that differs from a collected one is replaced, so
                                // stored "A" with collected ["B"] becomes "B".
                                if (TextUtils.isEmpty(preschoolId)) {
                                    SafeSharePreferenceUtils.saveString("preschoolId", preSchoolData.get(0));
                                } else {
                                    for (int i = 0; i < preSchoolData.size(); i++) {
                                        if (!preschoolId.equals(preSchoolData.get(i))) {
                                            SafeSharePreferenceUtils.saveString("preschoolId", preSchoolData.get(0));
                                        }
                                    }
                                }
                            } else {
                                // Without the "校长" status, the prompt gets tag 0 and the current
                                // mubutype.
                                Intent intent = new Intent(getContext(), PromptActivity.class);
                                intent.putExtra("tag", 0);
                                intent.putExtra("mubutype", mubutype);
                                // Request code 1. onActivityResult reacts to RESULT_FIRST_USER with an
                                // extra tag of 0, whatever the request code.
                                FragmentParentApply.this.startActivityForResult(intent, 1);
                            }
                        }
                    } else {
                        // With no school data the same prompt opens, but without the mubutype
                        // extra.
                        if (mubutype.equals("FragmentParentApply")) {
                            Intent intent = new Intent(getContext(), PromptActivity.class);
                            intent.putExtra("tag", 0);
                            FragmentParentApply.this.startActivityForResult(intent, 1);
                        }
                    }
                    break;
                //获取班级基本信息
                case XSTClassNetManager.CLASS_INDEX:
                    // Reply to a class detail request, made either by the ConversationActivity
                    // event or by the walk below.
                    classData = (Map<String, Object>) responMap.get("data");

                    if (!Utils.isNullOrEmpty(classData)) {
                        memberType = (String) classData.get("memberType");
                        preschoolId = (String) classData.get("preSchoolId");
                        LogUtils.d(TAG, "====memberType====" + memberType + "====preschoolId====" + preschoolId);
                        if (!TextUtils.isEmpty(memberType)) {
                            if (mubutype.equals("FragmentMyClass")) {
                                if (memberType.equals("2") || memberType.equals("3")) {
                                    if (!TextUtils.isEmpty(preschoolId)) {
                                        SafeSharePreferenceUtils.saveString("preschoolId", preschoolId);
                                    }
                                    SafeSharePreferenceUtils.saveString("classId", (String) classData.get("classId"));
                                    SafeSharePreferenceUtils.saveString("preschoolId", preschoolId);
                                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                                    transaction.replace(R.id.apply_parent, nurserySchoolDetailFragment).commit();
                                    EventBus.getDefault().postSticky("MuBuTcFragmentMyClass");

                                } else {
                                    // For example, with classIdData holding one id, the first
                                    // reply that does not qualify raises numberType to 1, equal to
                                    // the size, so the tag 1 prompt opens instead of another
                                    // request.
                                    numberType = numberType + 1;
                                    if (numberType == classIdData.size()) {
                                        startActivity(new Intent(getContext(), PromptActivity.class).putExtra("tag", 1));
                                        return;
                                    }
                                    XSTClassNetManager.getInstance().getClassHome(classIdData.get(numberType), handler);
                                }
                            } else if (mubutype.equals("FragmentMyHome")) {
                                // Works like the walk above, but memberType "1" qualifies here and
                                // the final prompt uses tag 2.
                                if (memberType.equals("1")) {
                                    getChildFragmentManager().beginTransaction().replace(R.id.apply_parent, nurserySchoolDetailFragment).commit();
                                } else {
                                    numberType = numberType + 1;
                                    if (numberType == classIdData.size()) {
                                        startActivity(new Intent(getContext(), PromptActivity.class).putExtra("tag", 2));
                                        return;
                                    }

                                    XSTClassNetManager.getInstance().getClassHome(classIdData.get(numberType), handler);
                                }
                            } else if (mubutype.equals("ConversationActivity")) {
                                if (!TextUtils.isEmpty(preschoolId)) {
                                    SafeSharePreferenceUtils.saveString("preschoolId", preschoolId);
                                }
                                getChildFragmentManager().beginTransaction().replace(R.id.apply_parent, nurserySchoolDetailFragment).commit();
                                EventBus.getDefault().postSticky("MuBuTcFragmentMyClass");
                            }
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the current status to the school-master request fragment, which reads it when its
        // view is made, posts it non-sticky, then shows that fragment.
        if (resultCode == Activity.RESULT_FIRST_USER && data.getIntExtra("tag", -1) == 0) {
            fragmentSchMasterAsk.Event(status);
            // This fragment also receives the post, so its mubutype becomes the status string.
            EventBus.getDefault().post(status);
            getChildFragmentManager().beginTransaction().replace(R.id.apply_parent, fragmentSchMasterAsk).commit();
        }
        // fragmentTransaction here is the one begun by the latest Event call, normally the
        // FragmentMyHomes call that started this request.
        if (requestCode == APPLY_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            fragmentTransaction.replace(R.id.apply_parent, myHomeFragment).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued responses; one still in flight is dropped by the handler itself.
        handler.removeCallbacksAndMessages(null);
        // Undoes the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
