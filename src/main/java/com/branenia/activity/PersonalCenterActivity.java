/*
 * Shows the signed-in user's personal center and keeps it current. On every resume, getUserInfo
 * sends three requests. Their replies reach the shared handler and are told apart by msg.what; the
 * handler fills the avatar, name, signature or company and job, certification badges, counts and
 * balance, and caches the icon and merchant status in preferences. Clicks open other screens. In
 * class mode a quit button leads to a confirm dialog and then a quit request, whose "200" reply
 * closes the screen. Avatar changes run from onActivityResult through the crop screen (request
 * 2457), then an upload, then saveInfoPhoto.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dialog.CommonDialogFactory;
import com.fastjson.MyJSON;
import com.umeng.analytics.MobclickAgent;
import com.branenia.R;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTArticlesNetManager;
import com.branenia.net.XSTClassNetManager;
import com.branenia.net.XSTUpFileNetManager;
import com.branenia.net.XSTUserNetManager;
import com.branenia.personImageView.CropImageActivity;
import com.branenia.utils.AppManager;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;
import com.branenia.view.CircleImageView;
import com.branenia.view.DialogProgressHelper;
import com.branenia.view.XSTDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCenterActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Request code for the image picker, whose "selector_results" list supplies the path sent on
	 * to cropping.
	 */
	private final int REQUEST_CODE = 291;
	/**
	 * Request code for a camera capture; the photo is expected in mTempImageFile.
	 */
	private final int CAMERA_REQUEST_CODE = 1684;
	private CircleImageView image_head;
	private ImageView iv_img_bag;
	private TextView tv_myfans, tv_myattention, tv_shanghu, tv_shanghued,
			tv_company, tv_job, tv_shiminged, tv_shiming,
			tv_my_money, tv_my_collect;
	public TextView tv_name, tv_sign;
	/**
	 * data holds the "data" object of the USERINFO reply, and userData holds that of the
	 * INFO_HOMEPAGE reply; both stay null until their reply arrives.
	 */
	private Map<String, Object> data, userData;
	private File mTempImageFile;
	/**
	 * URL of the first uploaded image, written to the "icon" preference when the modify request
	 * answers.
	 */
	private String photoUrl;
	/**
	 * Starts from the cached preference and is set to "10" when the homepage reply shows merchant
	 * certification.
	 */
	private String merchantStatus;
	private XSTDialog dialog;
	private LinearLayout ll_view;
	private Button btn_quit;
	/**
	 * preSchoolId, gid and classMemberId come from the launching Intent and are passed unchanged
	 * to quitSchool.
	 */
	private String preSchoolId;
	private String gid;
	private String classMemberId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_personal_center);
		initView();
		// Cached value used until the homepage reply replaces it.
		merchantStatus = SafeSharePreferenceUtils.getString("merchantStatus",
				"");

		preSchoolId = getIntent().getStringExtra("preSchoolId");
		classMemberId = getIntent().getStringExtra("classMemberId");
		memberType = getIntent().getStringExtra("memberType");
		gid = getIntent().getStringExtra("gid");
		// type defaults to 0 when the extra is absent, which hides the quit button.
		type = getIntent().getIntExtra("type", 0);

		// Class mode is type 5 with any memberType but "2". For example, type 5 with memberType
		// "1" shows the button, while memberType "2" hides it. onClick repeats this test.
		if (type == 5&& !memberType.equals("2")) {
			btn_quit.setText("退出班级");
			btn_quit.setVisibility(View.VISIBLE);
		} else {
			btn_quit.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds the views and routes their clicks to onClick. It must run after setContentView, and
	 * before onCreate sets btn_quit's text and visibility.
	 */
	private void initView() {
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		findViewById(R.id.img_back).setOnClickListener(this);
		image_head = (CircleImageView) findViewById(R.id.image_head);
		image_head.setOnClickListener(this);
		findViewById(R.id.tv_shiming).setOnClickListener(this);
		tv_myfans = (TextView) findViewById(R.id.tv_myfans);
		tv_myattention = (TextView) findViewById(R.id.tv_myattention);
		tv_shanghu = (TextView) findViewById(R.id.tv_shanghu);
		tv_shanghued = (TextView) findViewById(R.id.tv_shanghued);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_job = (TextView) findViewById(R.id.tv_job);
		tv_shiminged = (TextView) findViewById(R.id.tv_shiminged);
		tv_shiming = (TextView) findViewById(R.id.tv_shiming);
		tv_shanghu = (TextView) findViewById(R.id.tv_shanghu);
		iv_img_bag = (ImageView) findViewById(R.id.iv_img_bag);
		tv_my_money = (TextView) findViewById(R.id.tv_my_money);
		tv_my_collect = (TextView) findViewById(R.id.tv_my_collect);
		btn_quit = (Button) findViewById(R.id.btn_tuichu);

		iv_img_bag.setOnClickListener(this);
		tv_myfans.setOnClickListener(this);
		tv_myattention.setOnClickListener(this);
		findViewById(R.id.ll_shequn).setOnClickListener(this);
		findViewById(R.id.ll_money).setOnClickListener(this);
		findViewById(R.id.ll_hotel).setOnClickListener(this);
		findViewById(R.id.ll_customer).setOnClickListener(this);
		findViewById(R.id.ll_about).setOnClickListener(this);
		findViewById(R.id.ll_recommend).setOnClickListener(this);
		findViewById(R.id.ll_collect).setOnClickListener(this);
		findViewById(R.id.ll_erweima).setOnClickListener(this);
		findViewById(R.id.ll_zhinengshebei).setOnClickListener(this);
		// 我的订单
		findViewById(R.id.ll_orderCenter).setOnClickListener(this);

		btn_quit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_head:
			// The avatar opens the details screen; changed data is reloaded by getUserInfo in
			// onResume when the user returns.
			startActivity(new Intent(this, PersonalDetailsActivity.class));
			break;
		case R.id.img_back:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.button_finish:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.tv_shiming:
			// The real-name entry only shows a notice dialog and starts no flow.
			dialog = new XSTDialog(this, null);
			dialog.setMessage("即将开通，敬请关注!");
			break;
		case R.id.ll_erweima:
			// Passes the latest homepage data from the handler to the QR code screen.
			startActivity(QRcodeMaActivity.newIntent(this, userData, ""));
			break;
		case R.id.tv_myfans:
			startActivity(new Intent(this, ArticlesMyFansActivity.class));
			break;
		case R.id.tv_myattention:
			startActivity(new Intent(this, ArticlesMyAttentionActivity.class));
			break;
		case R.id.ll_shequn:
			startActivity(new Intent(this, ShequnMyActivity.class));
			break;
		case R.id.ll_money:
			startActivity(new Intent(this, PurseActivity.class));
			break;
		case R.id.ll_hotel:
			startActivity(new Intent(this, MyHotelActivity.class));
			break;
		case R.id.ll_customer:
			// Opens a customer-service chat through RongIM under the fixed nickname "visitor".
			CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
					.nickName("visitor").build();
			RongIM.getInstance().startCustomerServiceChat(this,
					"CUSTOMER_SERVICE_ID_PLACEHOLDER", "客服", csInfo);
			break;
		case R.id.ll_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.ll_recommend:
			startActivity(new Intent(this, MyRecommendActivity.class));
			break;
		case R.id.ll_collect:
			startActivity(new Intent(this, CollectionPageActivity.class));
			break;
		case R.id.ll_zhinengshebei:
			MobclickAgent.onEvent(this, "st_left_mallEnter");
			startActivity(new Intent(this, ShopListActivity.class));
			break;
		case R.id.ll_orderCenter:
			startActivity(new Intent(this, OrderCenterActivity.class));
			break;
		case R.id.btn_tuichu:
			// Ignores rapid repeat taps so only one confirm dialog opens.
			if(Utils.isFastDoubleClick()){
				return;
			}
			if (type == 5&& !memberType.equals("2")) {
				showQuitDialog();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * Each case parses msg.obj as JSON and returns early when the parsed map or its "data" part is
	 * empty. Every reply first dismisses the shared progress dialog, so whichever of the three
	 * parallel replies comes first hides it.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final String result = String.valueOf(msg.obj);
			DialogProgressHelper.getInstance(PersonalCenterActivity.this)
					.dismissProgressDialog();
			switch (msg.what) {
			case XSTUpFileNetManager.PHOTO_ONE:// 上传头像完成
				if (TextUtils.isEmpty(result))
					return;
				Map<String, Object> resultMap = MyJSON.parseObject(result);
				if (Utils.isNullOrEmpty(resultMap))
					return;

				// The upload reply's "data" is a list of file entries; saveInfoPhoto reads the url
				// of the first one.
				List<Map<String, Object>> dataList = (List<Map<String, Object>>) resultMap
						.get("data");
				saveInfoPhoto(dataList);
				break;
			case XSTArticlesNetManager.INFO_HOMEPAGE:// 用户信息
				Map<String, Object> map = (MyJSON.parseObject(String
						.valueOf(msg.obj)));
				if (!Utils.isNullOrEmpty(map)) {
					// Kept in a field so the QR code click can pass it on.
					userData = (Map<String, Object>) map.get("data");
					if (!Utils.isNullOrEmpty(userData)) {

						ll_view.setVisibility(View.VISIBLE);

						String userName = (String) userData.get("userName");
						String nickName = (String) userData.get("nickName");

						String icon = (String) userData.get("icon");
						String relationship = (String) userData
								.get("relationship");
						String isFollow = (String) userData.get("isFollow");
						String fansNum = (String) userData.get("fansNum");
						String followNum = (String) userData.get("followNum");
						String coverImg = (String) userData.get("coverImg");
						String certificationSM = (String) userData
								.get("certificationSM");
						// 商家认证
						String certificationSH = (String) userData
								.get("certificationSH");
						String certificationSG = (String) userData
								.get("certificationSG");
						String certificationGW = (String) userData
								.get("certificationGW");

						String signature = (String) userData.get("signature");
						String company = (String) userData.get("company");
						String job = (String) userData.get("job");

						// Name fallback order: nickName, then userName, then a fixed default.
						if (TextUtils.isEmpty(nickName)) {
							if (TextUtils.isEmpty(userName)) {
								tv_name.setText("神兔侠");
							} else {
								tv_name.setText(userName);
							}
						} else {
							tv_name.setText(nickName);
						}
						// Company and job are shown if either one is non-empty; otherwise the
						// signature, or a default slogan, is shown in their place.
						if ((TextUtils.isEmpty(company) && TextUtils
								.isEmpty(job))) {
							if (TextUtils.isEmpty(signature)) {
								tv_sign.setText("让家庭不再失孤，让爱回家");
							} else {
								tv_sign.setText(signature);
							}
							tv_sign.setVisibility(View.VISIBLE);
							tv_company.setVisibility(View.GONE);
							tv_job.setVisibility(View.GONE);
						} else {
							tv_company.setText(company);
							tv_job.setText(job);
							tv_sign.setVisibility(View.GONE);
							tv_company.setVisibility(View.VISIBLE);
							tv_job.setVisibility(View.VISIBLE);
						}

						// 实名、商家认证
						if ("1".equals(certificationSM)) {
							tv_shiminged.setVisibility(View.VISIBLE);
							tv_shiming.setVisibility(View.GONE);
						} else {
							tv_shiminged.setVisibility(View.GONE);
							tv_shiming.setVisibility(View.VISIBLE);
						}

						// The merchant status is written to preferences under "merchantStatus":
						// "10" when certified, an empty string otherwise.
						if ("1".equals(certificationSH)) {
							tv_shanghued.setVisibility(View.VISIBLE);
							tv_shanghu.setVisibility(View.GONE);
							merchantStatus = "10";
							SafeSharePreferenceUtils.saveString(
									"merchantStatus", "10");
						} else {
							tv_shanghued.setVisibility(View.GONE);
							tv_shanghu.setVisibility(View.VISIBLE);
							SafeSharePreferenceUtils.saveString(
									"merchantStatus", "");
						}

						// The counts are put after the labels exactly as the server sends them.
						tv_myfans.setText("粉丝 " + fansNum);
						tv_myattention.setText("关注 " + followNum);

					}
				}
				break;
			case XSTArticlesNetManager.USER_INFO_OTHER:// 我的个人主页
				Map<String, Object> getInfoHomepage = (MyJSON
						.parseObject(String.valueOf(msg.obj)));
				if (Utils.isNullOrEmpty(getInfoHomepage)) {
					return;
				}
				Map<String, Object> datas = (Map<String, Object>) getInfoHomepage
						.get("data");
				if (Utils.isNullOrEmpty(datas)) {
					return;
				}
				tv_my_collect.setText((String) datas.get("myCollectInfoNum"));
				// The balance string is formatted by Utils.toMoney before display.
				tv_my_money.setText(Utils.toMoney((String) datas
						.get("mybalance")));
				break;
			case XSTUserNetManager.USERINFO://我的头像
				   Map<String, Object> userInfData = (MyJSON.parseObject(String.valueOf(msg.obj)));
				   if(!Utils.isNullOrEmpty(userInfData)){
					   data = (Map<String, Object>) userInfData.get("data");
						if (!Utils.isNullOrEmpty(data)) {
							// The avatar and cached "icon" change only when the reply contains an
							// "icon" key.
							if(data.containsKey("icon")){
							Utils.DisplayImage((String) data.get("icon"), R.drawable.default_icon, image_head);
							SafeSharePreferenceUtils.saveString("icon", (String) data.get("icon"));
							}
						}
				   }
						break;
			case XSTClassNetManager.CLASS_QUIT:// 退出班级
				if (TextUtils.isEmpty(result))
					return;
				Map<String, Object> resultMaps = MyJSON.parseObject(result);
				if (Utils.isNullOrEmpty(resultMaps))
					return;
				// The code is compared as a string; only "200" ends the screen, and any other code
				// leaves it open.
				String code = (String) resultMaps.get("code");
				if (TextUtils.isEmpty(code)) {
					return;
				} else {
					if (code.equals("200")) {
						// The caller gets RESULT_CANCELED even after a successful quit.
						setResult(RESULT_CANCELED);
						finish();
					}

				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shows one progress dialog, then sends three requests for the same userId read from
	 * preferences, all answered through handler. onResume calls this, so the data is reloaded each
	 * time the screen comes back.
	 */
	public void getUserInfo() {
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		XSTUserNetManager.getInstance().getUserInfo(
				SafeSharePreferenceUtils.getString("userId", ""), handler);
		XSTArticlesNetManager.getInstance().getInfoHomepage(
				SafeSharePreferenceUtils.getString("userId", ""), handler);
		XSTArticlesNetManager.getInstance().getUserInfoOther(handler);
	}

	/**
	 * 保存信息图片
	 * 
	 * @param dataList
	 */
	public void saveInfoPhoto(List<Map<String, Object>> dataList) {
		// With no uploaded entries, no modify request is sent and no progress dialog is shown.
		if (Utils.isNullOrEmpty(dataList)) {
			return;
		}
		DialogProgressHelper.getInstance(this).showProgressDialog(this);
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// The request body holds the user id and the whole upload list under "imgUrl".
		dataMap.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
		dataMap.put("imgUrl", dataList);
		// Only the first entry's url is remembered, read through toString.
		photoUrl = dataList.get(0).get("url").toString();

		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/sysrelated/userinfo/modify", dataMap,
				new HttpRequestBack() {

					@Override
					public void back(String result) {
						// Runs whatever the reply contains. It stores photoUrl as the icon, then
						// posts the raw result to the handler with what 999.
						SafeSharePreferenceUtils.saveString("icon", photoUrl);
						Message msg = new Message();
						msg.obj = result;
						msg.what = 999;
						handler.sendMessage(msg);
					}
				});
	}
 /**
  * Set from Intent extras in onCreate and read again in onClick to gate the quit action.
  */
 private String memberType;
private int type;

	/**
	 * Cancel does nothing. Confirm shows the progress dialog and sends quitSchool with the three
	 * Intent extras; the reply comes back as CLASS_QUIT.
	 */
	public void showQuitDialog() {
		CommonDialogFactory.createDefaultDialog(PersonalCenterActivity.this,
				"退出班级后将无法再接收该班级动态 ，是否确认退出？", "", "取消", "确认",
				new CommonDialogFactory.IOnClickListener() {
					
					@Override
					public void onConfirm() {
						DialogProgressHelper.getInstance(
								PersonalCenterActivity.this).showProgressDialog(
								PersonalCenterActivity.this);
						XSTClassNetManager.getInstance().quitSchool(preSchoolId, classMemberId,gid,handler);
					}
					@Override
					public void onCancel() {

					}
				}).show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session for this screen; onResume starts it again.
		MobclickAgent.onPause(this);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on the first start after onCreate and on every later return, so the profile is
		// always reloaded.
		getUserInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK result, or a result with no data Intent, passes this check. Any
		// other result code that carries data returns here.
		if (resultCode == RESULT_OK || data == null) {

		} else {
			return;
		}

		// Three request codes are handled: picker and camera both lead to crop request 2457, and
		// 2457 leads to display and upload.
		switch (requestCode) {
		case REQUEST_CODE:
			// Picker results need both RESULT_OK and a data Intent. The first selected path is
			// sent to CropImageActivity under the "path" extra.
			if (data != null && resultCode == Activity.RESULT_OK) {
				List<String> path = data.getStringArrayListExtra("selector_results");
				if (!Utils.isNullOrEmpty(path)) {
					String url = path.get(0);
					if (!TextUtils.isEmpty(url)) {
						Intent mIntent = new Intent(PersonalCenterActivity.this, CropImageActivity.class);
						mIntent.putExtra("path", url);
						startActivityForResult(mIntent, 2457);
					}
				}
			}
			break;
		case CAMERA_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// Without a temp file there is nothing to scan or crop, so the result is dropped.
				if (mTempImageFile == null) {
					return;
				}
				// Asks the media scanner to index the new photo before cropping.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(mTempImageFile)));
				if (!TextUtils.isEmpty(mTempImageFile.getAbsolutePath())) {
					Intent mIntent = new Intent(PersonalCenterActivity.this,
							CropImageActivity.class);
					mIntent.putExtra("path", mTempImageFile.getAbsolutePath());
					startActivityForResult(mIntent, 2457);
				}
			}
			break;

		case 2457:// 裁剪完成
			if (data == null) {
				return;
			}
			// The cropped image is shown locally at once. The server copy is saved later, when the
			// upload reply (PHOTO_ONE) arrives.
			String path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				Utils.DisplayFileImage(path, image_head);
				// The crop screen returns the cropped file under "path"; an empty path skips both
				// the display and the upload.
				XSTUpFileNetManager.getInstance().upAPhoto(path, handler);
			}
			break;

		default:
			break;
		}

	}

}
