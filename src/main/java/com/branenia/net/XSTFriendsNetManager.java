/*
 * Wraps three friend endpoints under HttpConstant.getUrl() in a shared object that callers reach
 * through getInstance(). Each method sends one request through HttpClient, logs the raw response
 * at error level, and sends it unparsed to the caller's Handler. The Message.what code tells which
 * request answered.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;

import java.util.HashMap;
import java.util.Map;

public class XSTFriendsNetManager {
	private final String TAG="XSTFriendsNetManager";
	public static final int FRIEND_INVITED = 0x1101;
	public static final int FRIEND_INFO_UPDATA = 0x1104;
	public static final int FRIEND_INFO_GET = 0x1106;
	public static XSTFriendsNetManager mXSTFriendsNetManager;
	private XSTFriendsNetManager(){
	}
	/**
	 * First call builds the instance under the class lock; later calls return the same object.
	 */
	public static XSTFriendsNetManager getInstance() {
		if(mXSTFriendsNetManager==null){
			synchronized (XSTFriendsNetManager.class) {
				if(mXSTFriendsNetManager==null){
					mXSTFriendsNetManager=new XSTFriendsNetManager();
				}
			}
		}
		return mXSTFriendsNetManager;
	}
	/**
	 * 修改朋友信息
	 * @param fid
	 * @param name
	 * @param infor
	 */
	public synchronized void setFriendInfo(String fid, String name, String infor, final Handler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The name argument is sent as "remark" and infor as "other"; the friend is identified
		// only by fid in the path.
		params.put("remark", name);
		params.put("other", infor);
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/friends/"+fid+"/modify", params, new HttpRequestBack() {
			@Override
			public void back(String data) {
				Log.e(TAG, data);
				Message mes=new Message();
				mes.what=FRIEND_INFO_UPDATA;
				mes.obj=data;
				handler.sendMessage(mes);
			}
		});
	}
	/**
	 * 获取朋友信息
	 * @param fid
	 */
	public synchronized void getFriendInfo(String fid, final Handler handler) {
		// A plain GET with fid as the last path segment; the Handler must be non-null, as in the
		// other methods.
		HttpClient.getInstance().getHttpRequestGet(HttpConstant.getUrl()+"/friends/"+fid, new HttpRequestBack() {
			@Override
			public void back(String data) {
				Log.e(TAG, data);
				Message mes=new Message();
				mes.obj=data;
				mes.what=FRIEND_INFO_GET;
				handler.sendMessage(mes);
			}
		});
	}
	/**
	 * 邀请朋友
	 * @param params
	 */
	public synchronized void setFriendInvited(Map<String, Object> params, final Handler handler) {
		// The caller supplies the whole body; the map is forwarded unchanged.
		HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/friends/inviteds/add", params, new HttpRequestBack() {
			@Override
			public void back(String data) {
				Log.e(TAG, data);
				Message mes=new Message();
				mes.what=FRIEND_INVITED;
				mes.obj=data;
				handler.sendMessage(mes);
			}
		});
	}
}
