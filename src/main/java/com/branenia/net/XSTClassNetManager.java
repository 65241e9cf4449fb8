/*
 * Wraps class-related server calls (class pages, notices, photo posts, join applications, members,
 * comments and likes) as methods on one lazily created shared instance. Each method builds a
 * parameter map or a URL path and hands it to HttpClient as a GET or POST against
 * HttpConstant.getUrl() plus a fixed endpoint, passing an HttpRequestBack callback. When that
 * callback runs, it logs the raw response, puts the string unchanged in a Message, sets the
 * message's what to the public constant declared after the method, and sends it to the caller's
 * Handler. Callers therefore tell replies apart by what and parse msg.obj themselves. Apart from
 * the singleton, no state is kept between calls, and every request method is synchronized on that
 * one instance.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class XSTClassNetManager {
	/**
	 * Used as the log tag in every callback, so all responses printed by this class can be
	 * filtered under one name.
	 */
	private final String TAG = "XSTClassNetManager";
	/**
	 * Stays null until the first getInstance call. Because the field is public it can also be read
	 * directly, and it may still be null if getInstance has not run yet.
	 */
	public static XSTClassNetManager mXSTClassNetManager;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private XSTClassNetManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterward. The outer null
	 * check skips taking the lock once the instance exists.
	 */
	public static XSTClassNetManager getInstance() {
		if (mXSTClassNetManager == null) {
			synchronized (XSTClassNetManager.class) {
				// Checked again inside the lock because a thread that waited on the lock may find
				// the previous thread already created the instance. Without this check it would
				// overwrite that instance with a second one.
				if (mXSTClassNetManager == null) {
					mXSTClassNetManager = new XSTClassNetManager();
				}
			}
		}
		return mXSTClassNetManager;
	}

	/**
	 * 班级主页
	 * 
	 * @param classId
	 * @param handler
	 */
	public synchronized void getClassHome(String classId, final Handler handler) {
		// The body carries only classId, and the reply reaches the handler under CLASS_INDEX with
		// the raw response string in obj.
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("classId", classId);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/index", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String response) {
				// This log line, like the one in getClassInfo, carries a prefix so the response
				// can be picked out of the log.
				LogUtils.d(TAG, "CLASS_INDEX:" + response);
				Message msg = new Message();
				msg.obj = response;
				msg.what = CLASS_INDEX;
				// The handler must be non-null. It is dereferenced only here, inside the callback,
				// so a null handler fails when the response arrives rather than when the request
				// is made.
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Each request method sends its reply under its own what value, declared right after it, and
	 * the handler's switch must use these constants. Most codes run in hex from 0x3101 upward, so
	 * 0x3110 follows 0x3109 (decimal 12560 after 12553) without overlapping.
	 */
	public static final int CLASS_INDEX = 0x3101;

	/**
	 * 设置班级背景
	 * 
	 * @param classId
	 * @param classIcon
	 * @param handler
	 */
	public synchronized void setClassBackground(String classId,
			String classIcon, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("classId", classId);
		// The image address goes out under the key imageUrl, taken from the classIcon argument.
		paramsPost.put("imageUrl", classIcon);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/setclassicon", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_BACKGROUND;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_BACKGROUND = 0x3102;

	/**
	 * 创建
	 * 
	 * @param params
	 * @param handler
	 */
	public synchronized void addClass(Map<String, Object> params,
			final Handler handler) {
		// The caller's map is posted as is. Its keys must already be what the addpreclass endpoint
		// expects, since nothing is added or checked here.
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/addpreclass", params, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_ADD;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_ADD = 0x3103;

	/**
	 * 班级列表
	 * 
	 * @param schoolID
	 * @param page
	 * @param sortName
	 * @param sortOrder
	 * @param handler
	 */
	public synchronized void getClassList(String schoolID, int page,
			String sortName, String sortOrder, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("preschoolId", schoolID);
		paramsPost.put("page", page);
		// Page size is fixed at 10 here, while page, sortName and sortOrder are forwarded as
		// given. Asking for page 1 and then page 2 sends two requests, each with size 10.
		paramsPost.put("size", 10);
		paramsPost.put("sortName", sortName);
		paramsPost.put("sortOrder", sortOrder);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/classpage", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String response) {
				LogUtils.d(TAG, response);
				Message msg = new Message();
				msg.obj = response;
				msg.what = CLASS_LIST;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_LIST = 0x3104;

	/**
	 * 更新班级
	 * 
	 * @param params
	 * @param handler
	 */
	public synchronized void updataClass(Map<String, Object> params,
			final Handler handler) {
		// As in addClass, the caller's map is sent unchanged, and the result comes back under
		// CLASS_UPDATA.
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/updatepreclass", params, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_UPDATA;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_UPDATA = 0x3105;

	/**
	 * 删除班级
	 * 
	 * @param classId
	 * @param handler
	 */
	public synchronized void delClass(String classId, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		// Deletion is requested by POST, with only classId in the body.
		paramsPost.put("classId", classId);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/deleteclass", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_DEL;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_DEL = 0x3106;

	/**
	 * 添加 班级公告
	 * 
	 * @param params
	 * @param handler
	 */
	public synchronized void addClassNotice(Map<String, Object> params,
			final Handler handler) {
		// The notice fields come entirely from the caller's map, which is posted without changes.
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/addclassnotice", params, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_NOTICE_ADD;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_NOTICE_ADD = 0x3107;

	/**
	 * 班级公告列表
	 * 
	 * @param classId
	 * @param page
	 * @param handler
	 */
	public synchronized void getClassNoticeList(String classId, int page,
			final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("classId", classId);
		paramsPost.put("page", page);
		paramsPost.put("size", 10);
		// The empty sortName and sortOrder are still sent, so the body has the same five keys as
		// getClassList's, with classId in place of preschoolId.
		paramsPost.put("sortName", "");
		paramsPost.put("sortOrder", "");
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/classnoticepage", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_NOTICE_LIST;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_NOTICE_LIST = 0x3108;

	/**
	 * 班级公告阅读
	 * 
	 * @param nid
	 * @param handler
	 */
	public synchronized void readClassNotice(String nid, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		// The notice is identified by nid alone; no class id is sent with it.
		paramsPost.put("nid", nid);
		HttpClient
				.getInstance()
				.getHttpRequestPost(HttpConstant.getUrl()+ "/preclass/classnoticeread", paramsPost, new HttpRequestBack() {
					@Override
					public void back(String result) {
						LogUtils.d(TAG, result);
						Message msg = new Message();
						msg.obj = result;
						msg.what = CLASS_NOTICE_READ;
						handler.sendMessage(msg);
					}
				});
	}

	public static final int CLASS_NOTICE_READ = 0x3109;

	/**
	 * 删除班级公告
	 * 
	 * @param noticeId
	 * @param handler
	 */
	public synchronized void delClassNotice(String noticeId,
			final Handler handler) {
		// The id goes into the path of a GET with no body. For example, noticeId "42" gives the
		// base plus "/preclass/delclassnotice/42". The id is concatenated as text, so a null id
		// becomes the word null in the path.
		HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()
				+ "/preclass/delclassnotice/" + noticeId, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_NOTICE_DEL;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Unlike most codes here, this one is written in decimal outside the 0x31xx run. It still
	 * differs from every other what value in this class, so the handler can match it.
	 */
	public static final int CLASS_NOTICE_DEL = 200850;

	/**
	 * 发布班圈
	 * 
	 * @param params
	 * @param handler
	 */
	public synchronized void addClassCircle(Map<String, Object> params,
			final Handler handler) {
		// The caller's map is posted to addclassphoto, and the reply arrives under
		// CLASS_PHOTO_ADD.
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/addclassphoto", params, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_PHOTO_ADD;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_PHOTO_ADD = 0x3110;

	/**
	 * 删除班圏
	 * 
	 * @param photoId
	 * @param handler
	 */
	public synchronized void delClassCircle(String photoId,
			final Handler handler) {
		// Uses the same GET-by-path form as delClassNotice, with photoId appended after
		// /preclass/delclassphoto/.
		HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()
				+ "/preclass/delclassphoto/" + photoId, new HttpRequestBack() {

			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_PHOTO_DEL;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Also a decimal code outside the 0x31xx run, and distinct from every other what value here.
	 */
	public static final int CLASS_PHOTO_DEL = 201010;

	/**
	 * 班圏列表
	 * 
	 * @param classId
	 * @param page
	 * @param handler
	 */
	public synchronized void getClassCircleList(String classId, int page,
			final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("classId", classId);
		paramsPost.put("page", page);
		// Like the notice list, this sends page, a fixed size of 10, and empty sort fields, keyed
		// by classId.
		paramsPost.put("size", 10);
		paramsPost.put("sortName", "");
		paramsPost.put("sortOrder", "");
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/classphotopage", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;//-->自定义的消息
				msg.what = CLASS_PHOTO_LIST;//--->消息标记
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_PHOTO_LIST = 0x3111;

	/**
	 * 申请加入班级
	 * 
	 * @param params
	 * @param handler
	 */
	public synchronized void addParent(Map<String, Object> params,
			final Handler handler) {
		// The caller's map is posted to addclassapply unchanged, and the reply arrives under
		// CLASS_PARENT_ADD.
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/addclassapply", params, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_PARENT_ADD;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_PARENT_ADD = 0x3112;

	/**
	 * 老师邀请加入班级
	 * 
	 * @param params
	 * @param handler
	 */
	public synchronized void addTeacher(Map<String, Object> params,
			final Handler handler) {
		// Same shape as addParent but posted to teacheraddclassapply, with the reply under
		// CLASS_TEACHER_ADD.
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/teacheraddclassapply", params, new HttpRequestBack() {

			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_TEACHER_ADD;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_TEACHER_ADD = 0x3113;

	/**
	 * 申请加入班级审核列表
	 * 
	 * @param classId
	 * @param page
	 * @param handler
	 */
	public synchronized void getAddList(String classId, int page,
			final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("classId", classId);
		paramsPost.put("page", page);
		// Requests 150 rows per page, compared with 10 for the notice, photo and class lists.
		paramsPost.put("size", 150);
		paramsPost.put("sortName", "");
		paramsPost.put("sortOrder", "");
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/addclassapplypage", paramsPost, new HttpRequestBack() {

			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_ADD_LIST;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_ADD_LIST = 0x3114;

	/**
	 * 审核
	 * 
	 * @param preschoolId
	 * @param classMemberId
	 * @param status
	 * @param handler
	 */
	public synchronized void applyAdd(String preschoolId, String classMemberId,
			String status, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("preschoolId", preschoolId);
		paramsPost.put("classMemberId", classMemberId);
		// The status string is forwarded as given; this method does not restrict its values.
		paramsPost.put("status", status);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/addclassapprove", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_APPLY;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_APPLY = 0x3115;

	/**
	 * 成员列表
	 * 
	 * @param classId
	 * @param page
	 * @param size
	 * @param handler
	 */
	public synchronized void getClassPeopleList(String classId, int page,
			int size, final Handler handler) {
		// A null or empty classId returns before any request is made, so nothing reaches the
		// handler and a caller waiting for CLASS_PEOPLE_LIST gets no reply. This is the only
		// method here that checks an argument before sending.
		if (TextUtils.isEmpty(classId)) {
			return;
		}
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("classId", classId);
		paramsPost.put("page", page);
		// Unlike most list calls here, the page size comes from the caller.
		paramsPost.put("size", size);
		paramsPost.put("sortName", "");
		paramsPost.put("sortOrder", "");
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/classmemberpage", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_PEOPLE_LIST;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_PEOPLE_LIST = 0x3116;

	/**
	 * 成员详情
	 * 
	 * @param memberId
	 * @param classId
	 * @param handler
	 */
	public synchronized void getClassPeopleInfo(String memberId,
			String classId, final Handler handler) {
		// classId and memberId are spliced into the path in that order, even though the parameters
		// are declared the other way round. For example, classId "5" and memberId "9" give the
		// base plus "/preclass/5/members/9".
		HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()
				+ "/preclass/" + classId + "/members/" + memberId,
				new HttpRequestBack() {
					@Override
					public void back(String result) {
						LogUtils.d(TAG, result);
						Message msg = new Message();
						msg.obj = result;
						msg.what = CLASS_PEOPLE_INFO;
						handler.sendMessage(msg);
					}
				});
	}

	public static final int CLASS_PEOPLE_INFO = 0x3117;

	/**
	 * 删除家长
	 * 
	 * @param preschoolId
	 * @param classMemberId
	 * @param gid
	 * @param handler
	 */
	public synchronized void delClassParent(String preschoolId,
			String classMemberId, String gid, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("preschoolId", preschoolId);
		paramsPost.put("classMemberId", classMemberId);
		// Sends the same three keys as quitSchool; the two differ only in endpoint
		// (removeclassmember here) and reply code.
		paramsPost.put("gid", gid);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/removeclassmember", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_PEOPLE_DEL;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_PEOPLE_DEL = 0x3118;

	/**
	 * 班级宝宝信息
	 * 
	 * @param handler
	 */
	public synchronized void getClassBabyData(final Handler handler) {
		// An empty map is posted, so no parameters go with this request.
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/getBabyRelationMsg", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_BABYDATA;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_BABYDATA = 0x3119;

	/**
	 * 评论
	 * 
	 * @param replyId
	 * @param content
	 * @param atuid
	 * @param handler
	 */
	public synchronized void addComment(String replyId, String content,
			String atuid, final Handler handler) {
		try {
			Map<String, Object> paramsPost = new HashMap<String, Object>();
			paramsPost.put("replyId", replyId);
			// The content is URL-encoded as UTF-8 before it is sent; for example, "a b&c" becomes
			// "a+b%26c". pushComment sends its content without this step. Every Java platform must
			// support UTF-8, so the catch below is not expected to run, but if it did, no request
			// would be made and the handler would get nothing.
			paramsPost.put("content",	URLEncoder.encode(content, "UTF-8"));
			paramsPost.put("atuid", atuid);
			// thumbs N goes with real content here, while addFavorite sends thumbs Y with empty
			// content to a different endpoint.
			paramsPost.put("thumbs", "N");
			HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
					+ "/comments/reply/add", paramsPost, new HttpRequestBack() {
				@Override
				public void back(String result) {
					LogUtils.d(TAG, result);
					Message msg = new Message();
					msg.obj = result;
					msg.what = CLASS_CIRCLE_COMMENT_ADD;
					handler.sendMessage(msg);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static final int CLASS_CIRCLE_COMMENT_ADD = 0x3120;

	/**
	 * 点赞
	 * 
	 * @param replyId
	 * @param handler
	 */
	public synchronized void addFavorite(String replyId, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("replyId", replyId);
		// A like is sent as an empty content string with thumbs set to Y.
		paramsPost.put("content", "");
		paramsPost.put("thumbs", "Y");
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/comments/reply/add/new", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_CIRCLE_THUMBS_ADD;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_CIRCLE_THUMBS_ADD = 0x3121;

	/**
	 * 回复评论
	 * 
	 * @param pushedUid
	 * @param content
	 * @param handler
	 */
	public synchronized void pushComment(String pushedUid, String content,
			final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("pushedUid", pushedUid);
		// pushingUid is read from stored preferences under the key userId, falling back to an
		// empty string. pushedUid is the caller's argument.
		paramsPost.put("pushingUid", SafeSharePreferenceUtils.getString("userId", ""));
		paramsPost.put("content", content);
		paramsPost.put("thumbs", "N");
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/comments/reply/push", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				// Reuses CLASS_CIRCLE_COMMENT_ADD, so the handler receives this reply under the
				// same what value as addComment's reply.
				msg.what = CLASS_CIRCLE_COMMENT_ADD;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 回复点赞
	 * 
	 * @param pushedUid
	 * @param handler
	 */
	public synchronized void pushFavorite(String pushedUid, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("pushedUid", pushedUid);
		paramsPost.put("pushingUid", SafeSharePreferenceUtils.getString("userId", ""));
		paramsPost.put("content", "");
		// Posts to the same endpoint as pushComment; only the empty content and thumbs Y differ.
		paramsPost.put("thumbs", "Y");
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/comments/reply/push", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				// Reuses CLASS_CIRCLE_THUMBS_ADD, so this reply arrives under the same what value
				// as addFavorite's.
				msg.what = CLASS_CIRCLE_THUMBS_ADD;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 取消点赞
	 * 
	 * @param commentsId
	 * @param handler
	 */
	public synchronized void cancelFavort(String commentsId, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		// The like is removed by commentsId alone, and the reply comes back under
		// CLASS_CIRCLE_THUMBS_DEL.
		paramsPost.put("commentsId", commentsId);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/comments/reply/delete", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_CIRCLE_THUMBS_DEL;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_CIRCLE_THUMBS_DEL = 0x3122;

	/**
	 * 班级用户资料
	 * 
	 * @param classMemberId
	 * @param classId
	 * @param handler
	 */
	public synchronized void getClassUserInfo(String classMemberId,
			String classId, final Handler handler) {
		// Same path form as getClassPeopleInfo, but the segment is classmembers rather than
		// members, and the last part is classMemberId.
		HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()
				+ "/preclass/" + classId + "/classmembers/" + classMemberId,
				new HttpRequestBack() {
					@Override
					public void back(String result) {
						LogUtils.d(TAG, result);
						Message msg = new Message();
						msg.obj = result;
						msg.what = CLASS_USER_INFO;
						handler.sendMessage(msg);
					}
				});
	}

	public static final int CLASS_USER_INFO = 0x3123;

	/**
	 * 退出班级
	 * 
	 * @param preschoolId
	 * @param classMemberId
	 * @param gid
	 * @param handler
	 */
	public synchronized void quitSchool(String preschoolId,
			String classMemberId, String gid, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("preschoolId", preschoolId);
		paramsPost.put("classMemberId", classMemberId);
		paramsPost.put("gid", gid);
		// Same body as delClassParent, posted to quitClassMembers, with the reply under
		// CLASS_QUIT.
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/quitClassMembers", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_QUIT;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_QUIT = 0x3124;

	/**
	 * 加入的班级
	 * 
	 * @param page
	 * @param size
	 * @param handler
	 */
	public synchronized void getClassInList(int page, int size,
			final Handler handler) {
		// No class or school id is sent, only paging values and empty sort fields.
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("page", page);
		paramsPost.put("size", size);
		paramsPost.put("sortName", "");
		paramsPost.put("sortOrder", "");
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/selectclassbyuser", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_IN_LIST;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_IN_LIST = 0x3125;

	/**
	 * 群组详情
	 * 
	 * @param groupId
	 * @param handler
	 */
	public synchronized void getClassInfo(String groupId, final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		// The body is keyed groupId, and the response is logged with a getClassInfo prefix.
		paramsPost.put("groupId", groupId);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/classgroupinfo", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, "getClassInfo:" + result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_INFO;
				handler.sendMessage(msg);
			}
		});
	}

	public static final int CLASS_INFO = 0x3126;

	/**
	 * 
	 * @param receiveId
	 * @param page
	 * @param handler
	 */
	public synchronized void getClassBangDan(String receiveId, int page,
			final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("receiveId", receiveId);
		paramsPost.put("page", page);
		// Sends size 10 with no sort fields, to an endpoint outside the /preclass paths.
		paramsPost.put("size", 10);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/classreceive/cost/group/page", paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = CLASS_BANGDAN;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Sits outside the 0x31xx run, and its value differs from every other what value here.
	 */
	public static final int CLASS_BANGDAN = 0x3206;

	/**
	 * 
	 * @param schoolId
	 * @param handler
	 */
	public synchronized void getSchoolClass(String schoolId,
			final Handler handler) {
		Map<String, Object> paramsPost = new HashMap<String, Object>();
		paramsPost.put("schoolId", schoolId);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()
				+ "/preclass/selectClass/by/" + schoolId, paramsPost, new HttpRequestBack() {
			@Override
			public void back(String result) {
				LogUtils.d(TAG, result);
				Message msg = new Message();
				msg.obj = result;
				msg.what = ClASS_INSCHOOL;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Continues the 0x31xx run but skips 0x3127, which no method here uses.
	 */
	public static final int ClASS_INSCHOOL = 0x3128;
}
