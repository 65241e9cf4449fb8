package com.branenia.receiver;

import android.text.TextUtils;

import com.branenia.XSTApplication;
import com.branenia.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

/**
 * Watches the messages the user sends from a chat: a message the family group refuses because the
 * user is no longer in it, or any other failed send, is reported with a toast.
 */
public class MyRongIMSendMessageListener implements RongIM.OnSendMessageListener {

    private final String familyGroupId;

    public MyRongIMSendMessageListener(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    @Override
    public Message onSend(Message message) {
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        if (sentMessageErrorCode == null) {
            return false;
        }
        boolean familyGroup = !TextUtils.isEmpty(familyGroupId) && familyGroupId.equals(message.getTargetId());
        if (familyGroup && sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
            ToastUtil.shortToast(XSTApplication.getContext(), "您已不在该家庭群中");
        } else {
            ToastUtil.shortToast(XSTApplication.getContext(), "消息发送失败");
        }
        return false;
    }
}
