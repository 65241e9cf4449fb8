/*
 * Receives JPush SDK broadcasts and turns each one into in-app work. onReceive branches on the
 * intent action and reads the message text or the JSON extras, then posts EventBus events, sends
 * app-local broadcasts, builds system notifications or starts activities. Custom messages are
 * first routed in onReceive and then always passed to processCustomMessage, which raises static
 * unread counters, writes to the database and may show dialogs over the top activity. The reply to
 * a location request from such a dialog comes back to the handler, which shows a toast. The
 * handler and processCustomMessage use the nm and mContext fields that onReceive sets, so
 * onReceive must run first.
 */
package com.branenia.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.fastjson.MyJSON;
import com.branenia.R;
import com.branenia.activity.ActivityBabyTemp;
import com.branenia.activity.LoginMobileActivity;
import com.branenia.activity.MainActivity;
import com.branenia.activity.NurserySchoolDetailActivity;
import com.branenia.activity.PingTaiGongGaoActivity;
import com.branenia.activity.TuXiaAnQuanMaActivity;
import com.branenia.activity.WarningInfoActivity;
import com.branenia.activity.WarningNearActivity;
import com.branenia.broadcast.BroadcastManager;
import com.branenia.db.DatabaseManager;
import com.branenia.event.TemperatureEvent;
import com.branenia.net.XSTBabyNetManager;
import com.branenia.utils.AppManager;
import com.branenia.utils.FamilyJoin;
import com.branenia.utils.JGUtil;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.ToastUtil;
import com.branenia.utils.Utils;
import com.branenia.view.DialogProgressHelper;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JGReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * These keys are sent through BroadcastManager. CLASS_ALL also carries the class id taken from
	 * after the last slash of the message.
	 */
	public static final String CLASS_ALL = "class_all";
	// 简讯
	public static final String CLASS_NOTICE_JOIN = "class_join";
	// 通知
	public static final String CLASS_NOTICE_ADD = "class_notice_add";
	// 园所圈
	public static final String CLASS_CIRCLE_ADD = "class_circle_add";
	// 班级成员
	public static final String CLASS_MEMBER_ADD = "class_member_add";
	// 活动
	public static final String CLASS_ACTIVITY_ADD = "class_activity_add";
	/**
	 * Sent for reply messages, right after noTimeRead is incremented.
	 */
	public static final String REPLY_ADD = "reply_add";
	// 官方新闻
	public static final String PINGTAI_ADD = "pingtai_add";
	// 未读园所色新闻数目
	public static int newClassCount = 0;
	/**
	 * The counters are static, so they outlive any one receiver object. This class only ever
	 * increments them. newClassCount goes up alongside each class-related counter and for
	 * join-success messages, but not for replies.
	 */
	public static int newNoticeCount = 0;
	public static int newCircleCount = 0;
	public static int newMemberCount = 0;
	public static int newActivityCount = 0;
	public static int noTimeRead = 0;
	public static int newPingtaiCount = 0;

	// 接受亲情卡加入家庭
	public final static String FAMILY_JOIN = "family_join";
	/**
	 * Created lazily on the first onReceive. processCustomMessage's system-notice branch also
	 * posts through it, which works because onReceive sets it before calling that method.
	 */
	private NotificationManager nm;
	/**
	 * Holds the context of the most recent broadcast. The handler's toasts and the login-screen
	 * intents read it.
	 */
	private Context mContext;
	/**
	 * Built with the looper of the thread that creates the receiver. It gets the reply to
	 * getFamilyLocation, which the position-request dialog sends.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed before any checks, so it closes even when the reply
			// body is empty.
			DialogProgressHelper.getInstance(mContext).dismissProgressDialog();
			String data = (String) msg.obj;
			if (TextUtils.isEmpty(data))
				return;
			// FAMILY_LOCATION and 1305 share one path. Only 1305 also broadcasts FAMILY_JOIN on a
			// "200" code.
			Map<String, Object> map = MyJSON.parseObject(data);
			switch (msg.what) {
				case XSTBabyNetManager.FAMILY_LOCATION:
				case 1305:
					if (!Utils.isNullOrEmpty(map) && map.containsKey("code")) {
						String code = (String) map.get("code");
						String message = (String) map.get("message");
						// Any code other than "200" still toasts the server message. A present but
						// empty code shows nothing.
						if (!TextUtils.isEmpty(code)) {
							// 200为成功
							if (code.equals("200")) {
								ToastUtil.shortToast(mContext, (String) map.get("message"));
								if (msg.what == 1305) {
									BroadcastManager.getInstance().sendBroadcast(FAMILY_JOIN);
								}
							} else {
								ToastUtil.shortToast(mContext, message);

							}
						}
					}
					break;


			}
		}
	};

	/**
	 * Dispatches on the intent action. Every branch reads the extras bundle, which printBundle
	 * also walks to build the log line.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取消息内容
		mContext = context;
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		// On Android 8.0 and later a notification needs a channel. This one is created once per
		// receiver object with the id "Id", the same id the red-envelope notification sets.
		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				//android8.0以上自定义推送提醒
				NotificationChannel notificationChannel = new NotificationChannel("Id", "name", NotificationManager.IMPORTANCE_HIGH);
				nm.createNotificationChannel(notificationChannel);
			}
		}
		// The registration id read in this branch is only written to the log.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			//极光的id
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// TODO 保存设备regId
			SafeSharePreferenceUtils.saveString("jpush_id", "");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			//自定义消息内容
			String extra = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// Custom messages are path-like strings, and the fifth segment after splitting is used
			// as an id. For example, "/thermometer/record/getRecordIcon/42" splits into "",
			// "thermometer", "record", "getRecordIcon", "42", so arr[4] is "42".
			String[] arr = extra.split("/");
			// Only the first matching path fires here. processCustomMessage still runs afterwards
			// for every custom message, so a message can be handled in both places.
			if (extra.contains("/thermometer/record/getRecordIcon/")) {
				//体温温度设备加入退出群
				EventBus.getDefault().post(new TemperatureEvent(6, arr[4]));
				Log.d(TAG, "[MyReceiver] JPUSH_TYPE_JOINQUIT");

			} else if (extra.contains("/thermometer/del/")) {
				EventBus.getDefault().post(new TemperatureEvent(7));
				Log.d(TAG, "[MyReceiver] JPUSH_TYPE_DISS_GROUP");

			} else if (extra.contains("/thermometer/warning/0")) {
				//体温预警
				EventBus.getDefault().post(new TemperatureEvent(8));

			} else if (extra.contains("/thermometer/warning/1")) {
				//环境预警
				EventBus.getDefault().post(new TemperatureEvent(9));

			} else if (extra.contains("/family/inviteFamilyMembersAdd")) {
				//亲情卡加入消息
				BroadcastManager.getInstance().sendBroadcast(FAMILY_JOIN);

			}
			//自定义消息
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// When the user is not logged in, every tracked activity is finished and the login
			// screen opens instead of the notification's target.
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			if (!SafeSharePreferenceUtils.getBoolean("is_login", false)) {
				//杀进程
				AppManager.getInstance().finishAllActivity();
				this.mContext.startActivity(new Intent(this.mContext, LoginMobileActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return;
			}
			try {
				// The extras JSON must contain a "type" key. If it is missing, get throws
				// JSONException, which is logged, and no activity starts.
				JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				String type = (String) json.get("type");
				Intent intent2 = new Intent();
				// The whole push bundle is copied, so the target activity can also read the
				// original extras.
				intent2.putExtras(bundle);

				//点击打开通知事件
				//处理逻辑
				if (type.equals("/warning/around/add")) {
					//亲情卡预警反馈
					intent2.setClass(context, WarningNearActivity.class);

				} else if (type.contains("/family/send/membersAdd")) {
					//已经存在的人的家庭添加成员
					intent2.putExtra("join_noticefamily", "join_noticefamily");
					intent2.putExtra("alert", bundle.getString(JPushInterface.EXTRA_ALERT));
					intent2.putExtra("extras", bundle.getString(JPushInterface.EXTRA_EXTRA));
					intent2.setClass(context, MainActivity.class);

				} else if (type.contains("/preclass/jumpClass")) {
					//学前班加班消息
					intent2.setClass(context, NurserySchoolDetailActivity.class);
					// classId is everything after the last "|". For example,
					// "/preclass/jumpClass|17" gives "17". With no "|", lastIndexOf returns -1 and
					// the whole type string is used.
					intent2.putExtra("classId", type.substring(type.lastIndexOf("|") + 1, type.length()));
				} else if (type.contains("/preclass/addClassSuccess")) {
					//学前班入班消息
					intent2.setClass(context, NurserySchoolDetailActivity.class);
					intent2.putExtra("classId", type.substring(type.lastIndexOf("|") + 1, type.length()));
				} else if (type.contains("/preclass/notice") || type.contains("/preclass/classphoto") || type.contains("/preclass/classapply")) {
					//学前班简讯，新闻，班级成员
					intent2.setClass(context, NurserySchoolDetailActivity.class);
					// These types put the id after the last slash instead, so
					// "/preclass/notice/17" gives "17". The full type string is passed along as
					// well.
					intent2.putExtra("classId", type.substring(type.lastIndexOf("/") + 1, type.length()));
					intent2.putExtra("type", type);
				} else if (type.contains("/scancode/record/push")) {
					intent2.setClass(context, TuXiaAnQuanMaActivity.class);
					intent2.putExtra("babyId", type.substring(type.lastIndexOf("/") + 1, type.length()));

				} else {
					// Any unmatched type falls back to the main screen.
					intent2.setClass(context, MainActivity.class);
				}
				// NEW_TASK is needed because a receiver's context is not an activity.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			} catch (JSONException e) {
				Log.e(TAG, "Get message extra JSON error!");
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String alert = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String alex = bundle.getString(JPushInterface.EXTRA_ALERT);
			LogUtils.i("JPush", "-----extras====" + extras + "===" + alex + "===" + alert);

			try {
				JSONObject attr = new JSONObject(extras);
				Object type = attr.opt("type");
				// When "type" is absent, opt returns null and String.valueOf gives "null", so arr
				// has a single element.
				String[] arr = String.valueOf(type).split("/");
				// For joinRecord, the SDK's own notification is cancelled and replaced by one
				// whose tap opens ActivityBabyTemp with grouptag 1 and babyid arr[4]. An event
				// carrying "arr[4],alert" is also posted.
				if (attr.optString("type").contains("/thermometer/record/joinRecord/")) {
					nm.cancel(notifactionId);
					LogUtils.i("JPush", "-----type====" + attr.optString("type") + "true");
					LogUtils.i("JPush", "-----type====" + arr[4]);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setContentTitle("神兔侠").setAutoCancel(true).setContentText(alex).setSmallIcon(R.drawable.logo)
							.setDefaults(Notification.DEFAULT_SOUND).setWhen(System.currentTimeMillis());
					Intent intent3 = new Intent(context, ActivityBabyTemp.class);
					intent3.putExtra("grouptag", 1);
					intent3.putExtra("babyid", arr[4]);
					EventBus.getDefault().post(new TemperatureEvent(10, arr[4] + "," + alex));
					builder.setContentIntent(PendingIntent.getActivity(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT));
					// Each kind of notification uses a fixed id (2016 to 2019), so a new one
					// replaces the previous notification of the same kind instead of stacking.
					nm.notify(2018, builder.build());
				} else if (attr.optString("type").contains("/thermometer/record/getRecordIcon/")) {
					EventBus.getDefault().post(new TemperatureEvent(6, arr[4]));
					Log.d(TAG, "[MyReceiver] JPUSH_TYPE_JOINQUIT");

				} else if (attr.optString("type").contains("/thermometer/del/")) {
					EventBus.getDefault().post(new TemperatureEvent(7));
					Log.d(TAG, "[MyReceiver] JPUSH_TYPE_DISS_GROUP");

				} else if (attr.optString("type").contains("/thermometer/warning/0")) {
					EventBus.getDefault().post(new TemperatureEvent(8));

				} else if (attr.optString("type").contains("/thermometer/warning/1")) {
					EventBus.getDefault().post(new TemperatureEvent(9));

				} else if (attr.optString("type").contains("/redbags/sendeds/add")) {
					nm.cancel(notifactionId);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setContentTitle("神兔侠").setAutoCancel(true).setContentText(alex).setSmallIcon(R.drawable.logo)
							.setDefaults(Notification.DEFAULT_SOUND).setChannelId("Id").setWhen(System.currentTimeMillis());
					builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0));
					nm.notify(2019, builder.build());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After the JSON routing above, extras is scanned again as raw text. Payloads without
			// "warning" go to the family and system-notice checks. A warning payload has its SDK
			// notification replaced by a custom one. The family checks match the escaped "\/" form
			// because this is raw JSON text, where slashes may be escaped.
			if (TextUtils.isEmpty(extras) || !extras.contains("warning")) {
				if (extras.contains("\\/family\\/send\\/membersAdd")) {
					//去家庭
					FamilyJoin join = new FamilyJoin();
					join.setType("join_family");
					join.setAlert(bundle.getString(JPushInterface.EXTRA_ALERT));
					join.setExtras(bundle.getString(JPushInterface.EXTRA_EXTRA));
					EventBus.getDefault().post(join);
				} else if (extras.contains("\\/family\\/add\\/membersAdd")) {
					//去添加家庭成员
					if (MainActivity.isForeground)
						BroadcastManager.getInstance().sendBroadcast(FAMILY_JOIN);
				} else if (extras.contains("sysnotice\\/get")) {
					nm.cancel(notifactionId);
				}
			} else {
				// The SDK notification is dropped and rebuilt with a sound from res/raw. Its tap
				// target depends on login state.
				nm.cancel(notifactionId);
				try {
					JSONObject json = new JSONObject(extras);
					if (json.length() > 0) {
						// warningId must be present. If it is missing, the JSONException is
						// swallowed and neither the notification nor the broadcast goes out.
						String warningId = (String) json.get("warningId");
						NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
						builder.setAutoCancel(true).setContentText("您附近有儿童走失了，请留意周围").
								setContentTitle("神兔侠").setSmallIcon(R.drawable.logo);
						Uri playerUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.remind);
						builder.setSound(playerUri);
						Intent intent2 = new Intent();
						if (!SafeSharePreferenceUtils.getBoolean("is_login", false)) {
							intent2.setClass(mContext, LoginMobileActivity.class);
						} else {
							intent2.setClass(context, WarningInfoActivity.class);
							intent2.putExtra("warningId", warningId);
						}
						builder.setContentIntent(PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT));
						nm.notify(2017, builder.build());
						// setPackage limits this broadcast to this app. It carries the message
						// text and, when the extras parse to non-empty JSON, the extras too.
						Intent warningIntent = new Intent("com.branenia.jpushdemo.MESSAGE_WARNING_ACTION");
						warningIntent.setPackage(context.getPackageName());
						warningIntent.putExtra("message", alert);
						if (!JGUtil.isEmpty(extras)) {
							json = new JSONObject(extras);
							if (json.length() > 0)
								warningIntent.putExtra("extras", extras);
						}
						context.sendBroadcast(warningIntent);
					}
				} catch (JSONException e) {
				}
			}

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds the log text with one line per key. The notification id and the connection flag
		// are read with their typed getters. The extras JSON is expanded into one line per inner
		// key.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extras string gets only an info log, and no line is added for it.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * @Description (定制消息)
	 * @param context
	 * @param bundle
	 *            void
	 */
	private void processCustomMessage(final Context context, final Bundle bundle) {
		// Routes on the first substring the message contains, checked in order. An empty or null
		// message returns before any routing.
		String extra = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		final String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if (TextUtils.isEmpty(extra))
			return;
		// 红包消息
		if (extra.contains("/redbags/sendeds/add")) {
			// The message is forwarded within the app package. The extras are added only when they
			// parse to a non-empty JSON object. A parse failure still sends the broadcast, just
			// without extras.
			Intent msgIntent = new Intent("com.branenia.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.setPackage(context.getPackageName());
			msgIntent.putExtra("message", extra);
			if (!TextUtils.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}
			}
			context.sendBroadcast(msgIntent);
		}
		// 家庭请求位置
		else if (extra.contains("/family/get/position")) {
			if (MainActivity.isForeground) {

				// A dialog needs an activity window, so the current top activity is used. The
				// dialog is skipped when that activity is missing or finishing.
				final Activity activity = AppManager.getInstance()
						.getTopActivity(context);
				if (activity == null || activity.isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// The text is split as ...|fid,nickname. For example,
				// "/family/get/position|5,nick" gives fid "5" (between the "|" and the first
				// comma) and nickname "nick" (after the first comma).
				String nickname = extra.substring(extra.indexOf(",") + 1,
						extra.length());
				final String fid = extra.substring(extra.indexOf("|") + 1,
						extra.indexOf(","));
				builder.setMessage(
						"您的家庭成员" + nickname + "想要请求查看您的位置，是否允许？")
						.setCancelable(false)
						.setPositiveButton("允许",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int id) {
										// Choosing allow sends fid and "1" with the handler above,
										// whose reply then shows a toast.
										XSTBabyNetManager.getInstance().getFamilyLocation(fid, "1", handler);
									}
								})
						.setNegativeButton("忽略",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		// 家庭发送位置
		else if (extra.contains("/family/send/position")) {
			if (MainActivity.isForeground) {
				final Activity activity = AppManager.getInstance()
						.getTopActivity(context);
				if (activity == null || activity.isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// Here the last comma is used, so the nickname is whatever follows it.
				String nickname = extra.substring(extra.lastIndexOf(",") + 1,
						extra.length());
				builder.setMessage(nickname + "同意了您的位置请求，请点击查看。")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int id) {
										// The bundle is read again at click time. Marking the
										// parameters final makes them reachable from the listener.
										String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
										String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
										Intent msgIntent = new Intent("com.branenia.jpushdemo.MESSAGE_LOCATION_ACTION");
										msgIntent.setPackage(context.getPackageName());
										msgIntent.putExtra("message", message);
										if (!JGUtil.isEmpty(extras)) {
											try {
												JSONObject extraJson = new JSONObject(extras);
												if (extraJson.length() > 0) {
													msgIntent.putExtra("extras", extras);
												}
											} catch (JSONException e) {

											}
										}
										context.sendBroadcast(msgIntent);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		// 回复
		else if (extra.contains("/reply/add")) {
			// noTimeRead is incremented for each reply message.
			noTimeRead++;
			BroadcastManager.getInstance().sendBroadcast(
					JGReceiver.REPLY_ADD);
			// 简讯
		} else if (extra.contains("/preclass/notice")) {
			newNoticeCount++;
			newClassCount++;
			// The id after the last slash is both stored and sent with CLASS_ALL. For example,
			// "/preclass/notice/17" records "17".
			DatabaseManager.getInstance(context).insertClassNotice(extra.substring(extra.lastIndexOf("/") + 1, extra.length()));
			BroadcastManager.getInstance().sendBroadcast(
					JGReceiver.CLASS_NOTICE_ADD);
			BroadcastManager.getInstance()
					.sendBroadcast(
							JGReceiver.CLASS_ALL,
							extra.substring(extra.lastIndexOf("/") + 1,
									extra.length()));
		} else if (extra.contains("/preclass/classphoto")) {
			newCircleCount++;
			newClassCount++;
			DatabaseManager.getInstance(context).insertClassNotice(extra.substring(extra.lastIndexOf("/") + 1, extra.length()));
			BroadcastManager.getInstance().sendBroadcast(
					JGReceiver.CLASS_CIRCLE_ADD);
			BroadcastManager.getInstance()
					.sendBroadcast(
							JGReceiver.CLASS_ALL,
							extra.substring(extra.lastIndexOf("/") + 1,
									extra.length()));
		} else if (extra.contains("/preclass/classapply")) {
			newMemberCount++;
			newClassCount++;
			DatabaseManager.getInstance(context).insertClassNotice(extra.substring(extra.lastIndexOf("/") + 1, extra.length()));
			BroadcastManager.getInstance().sendBroadcast(
					JGReceiver.CLASS_MEMBER_ADD);
			BroadcastManager.getInstance()
					.sendBroadcast(
							JGReceiver.CLASS_ALL,
							extra.substring(extra.lastIndexOf("/") + 1,
									extra.length()));
		} else if (extra.contains("/preclass/activityAdd")) {
			// Activity messages are counted and broadcast but, unlike the three branches above,
			// not stored in the database.
			newActivityCount++;
			newClassCount++;
			BroadcastManager.getInstance().sendBroadcast(
					JGReceiver.CLASS_ACTIVITY_ADD);
		} else if (extra.contains("/preclass/addClassSuccess")) {
			newClassCount++;
			BroadcastManager.getInstance().sendBroadcast(JGReceiver.CLASS_NOTICE_JOIN);
		}
		else if (extra.contains("device/lowBattery")) {
			// 存到数据库
			DatabaseManager
					.getInstance(context)
					.insertDeviceNotice(
							extra.substring(extra.lastIndexOf("|") + 1,
									extra.length()),
							"1",
							String.valueOf(System.currentTimeMillis()));
		}else if (extra.contains("sysnotice/get")) {
			// All six fields must be present in extras, or getString throws and the database
			// insert, notification and broadcast are all skipped. The counter increment and
			// PINGTAI_ADD below run either way.
			if (!JGUtil.isEmpty(extras)) {
				try {
					JSONObject json = new JSONObject(extras);
					String img = json.getString("img");
					String insertDate = json.getString("insertDate");
					String noticeId = json.getString("noticeId");
					String title = json.getString("title");
					String content = json.getString("content");
					String coverImg = json.getString("coverImg");
					DatabaseManager.getInstance(context).insertPingtaiInfo(noticeId, img, title, insertDate, content, coverImg);

					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setAutoCancel(true).setContentText(title).
							setContentTitle("神兔侠").setSmallIcon(R.drawable.logo);
					Intent intent = new Intent();
					if (!SafeSharePreferenceUtils.getBoolean("is_login", false)) {
						intent.setClass(mContext, LoginMobileActivity.class);
					} else {
						intent.setClass(context, PingTaiGongGaoActivity.class);
						intent.putExtra("noticeId", noticeId);
					}
					builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
					nm.notify(2016, builder.build());
					// The in-app warning broadcast is sent only while MainActivity is in the
					// foreground. The system notification above is posted regardless.
					if (MainActivity.isForeground) {
						Intent warningIntent = new Intent("com.branenia.jpushdemo.MESSAGE_WARNING_ACTION");
						warningIntent.setPackage(context.getPackageName());
						warningIntent.putExtra("message", extra);
						if (!JGUtil.isEmpty(extras)) {
							json = new JSONObject(extras);
							if (json.length() > 0)
								warningIntent.putExtra("extras", extras);
						}
						context.sendBroadcast(warningIntent);
					}
				} catch (JSONException e) {
				}

			}
			newPingtaiCount++;
			BroadcastManager.getInstance().sendBroadcast(JGReceiver.PINGTAI_ADD);


		}
	}
}
