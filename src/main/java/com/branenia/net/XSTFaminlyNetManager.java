/*
 * Sends the family-invitation requests through one shared instance. Each of the four methods posts
 * a caller-built parameter map, passed unchanged, to a fixed endpoint under HttpConstant.getUrl().
 * On callback it logs the raw response through LogUtils. It then sends the response to the
 * caller's non-null Handler, with the method's own constant as Message.what.
 */
package com.branenia.net;

import android.os.Handler;
import android.os.Message;

import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.utils.LogUtils;

import java.util.Map;

public class XSTFaminlyNetManager {
	public final String TAG="XSTFaminlyNetManager";
	/**
	 * Distinct Message.what codes, one per endpoint, so one Handler can serve all four requests.
	 */
	public static final int ASSIST_ADDFAMILY = 0x303;
	public static final int ASSIST_ADDFAMILYFACETOFACE = 0x520;
	public static final int ASSIST_ADDFAMILYJOINHELP = 0x521;
	public static final int ASSIST_ADDFAMILYFAST = 0x522;
	public static XSTFaminlyNetManager xstFaminlyNetManager;
	
	private XSTFaminlyNetManager(){}
	/**
	 * Lazily creates the shared instance, with a second check under the class lock so that
	 * concurrent first calls construct only one.
	 */
	public static XSTFaminlyNetManager getInstance() {
		if(xstFaminlyNetManager==null){
			synchronized (XSTFaminlyNetManager.class) {
				if(xstFaminlyNetManager==null){
					xstFaminlyNetManager=new XSTFaminlyNetManager();
				}
			}
		}
		return xstFaminlyNetManager;
	}
	/**
	 * 随便邀请
	 * @param parmas
	 * @param handler
	 */
	public synchronized void assitAddFamily(Map<String, Object> parmas,
			final Handler handler) {
		// Unlike the other three, which post under /family, this one posts under /sms.
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/sms/inviteCode/add", parmas,
				new HttpRequestBack() {
					
					@Override
					public void back(String data) {
						LogUtils.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = ASSIST_ADDFAMILY;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 面对面邀请
	 * @param parmas
	 * @param handler
	 */
	public synchronized void addFamilyFace(Map<String, Object> parmas,
			final Handler handler) {
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/family/inviteFamilyMembersAdd", parmas,
				new HttpRequestBack() {
					
					@Override
					public void back(String data) {
						LogUtils.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = ASSIST_ADDFAMILYFACETOFACE;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 寻求帮助
	 * @param parmas
	 * @param handler
	 */
	public synchronized void addFamilyJoinHelp(Map<String, Object> parmas,
			final Handler handler) {
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/family/registFamilyMembersAdd", parmas,
				new HttpRequestBack() {
					
					@Override
					public void back(String data) {
						LogUtils.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = ASSIST_ADDFAMILYJOINHELP;
						handler.sendMessage(mes);
					}
				});
	}
	/**
	 * 快速添加
	 * @param parmas
	 * @param handler
	 */
	public synchronized void addFamilyFast(Map<String, Object> parmas,
			final Handler handler) {

		// The map is not read or copied here, so any key the server needs must already be in it.
		HttpClient.getInstance().getHttpRequestPost(
				HttpConstant.getUrl() + "/family/quickAdd", parmas,
				new HttpRequestBack() {

					@Override
					public void back(String data) {
						LogUtils.d(TAG, data);
						Message mes = new Message();
						mes.obj = data;
						mes.what = ASSIST_ADDFAMILYFAST;
						handler.sendMessage(mes);
					}
				});
	}
}
