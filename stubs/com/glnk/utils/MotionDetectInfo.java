/* Stand-in for the glnk camera SDK's MotionDetectInfo (not served): the motion-detect settings sent to a camera. */
package com.glnk.utils;

import java.util.List;

public class MotionDetectInfo {
    private int channel;
    private List<WeekDayInfo> list;
    private int photoItvMs;
    private int photoNum;
    private int preRecVideoSec;
    private int recVideoDurSec;
    private int sensitivity;
    private boolean channelOpen;
    private boolean cloudPhoto;
    private boolean cloudVideo;
    private boolean enablePush;
    private boolean isAllTheTime;
    private boolean localPhoto;
    private boolean localVideo;
    private boolean mDetectClose;

    public int getChannel() {
        return channel;
    }

    public List<WeekDayInfo> getList() {
        return list;
    }

    public void setList(List<WeekDayInfo> list) {
        this.list = list;
    }

    public int getPhotoItvMs() {
        return photoItvMs;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public int getPreRecVideoSec() {
        return preRecVideoSec;
    }

    public int getRecVideoDurSe() {
        return recVideoDurSec;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public boolean isChannelOpen() {
        return channelOpen;
    }

    public void setChannelOpen(boolean channelOpen) {
        this.channelOpen = channelOpen;
    }

    public boolean isCloudPhoto() {
        return cloudPhoto;
    }

    public boolean isCloudVideo() {
        return cloudVideo;
    }

    public boolean isEnablePush() {
        return enablePush;
    }

    public boolean isIsAllTheTime() {
        return isAllTheTime;
    }

    public boolean isLocalPhoto() {
        return localPhoto;
    }

    public boolean isLocalVideo() {
        return localVideo;
    }

    public boolean isMDetectClose() {
        return mDetectClose;
    }
}
