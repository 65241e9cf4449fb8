/*
 * Plain mutable holder for a success flag and four strings (camera id, association id, share
 * amount, share time), with no validation, so any string field may be null.
 */
package com.branenia.base;

public class PayStatus {
    private boolean isSuccess;
    private String cameraId;
    private String associationId;
    private String shareAmount;
    private String shareTime;

    public String getAssociationId() {
        return associationId;
    }

    public void setAssociationId(String associationId) {
        this.associationId = associationId;
    }

    /**
     * isSuccess and setSuccess follow the JavaBean boolean naming, so bean-based tools see this
     * field as the property success.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getShareAmount() {
        return shareAmount;
    }

    public void setShareAmount(String shareAmount) {
        this.shareAmount = shareAmount;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    @Override
    public String toString() {
        // Null string fields print inside the quotes, e.g. cameraId='null', which reads the same
        // as the literal text null.
        return "PayStatus{" +
                "isSuccess=" + isSuccess +
                ", cameraId='" + cameraId + '\'' +
                ", associationId='" + associationId + '\'' +
                ", shareAmount='" + shareAmount + '\'' +
                ", shareTime='" + shareTime + '\'' +
                '}';
    }
}
