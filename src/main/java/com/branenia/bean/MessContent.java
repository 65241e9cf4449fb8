/*
 * A Serializable model of a shipment-tracking reply. It holds identifiers for the business, order,
 * shipper and tracking number, a success flag, a numeric state, a reason, and a list of trace
 * events. Each trace event is a nested TracesBean. Both levels implement Serializable, so the
 * whole object graph, including the list, can be written by Java serialization.
 */
package com.branenia.bean;

import java.io.Serializable;
import java.util.List;

public class MessContent implements Serializable{

    private String EBusinessID;
    private String OrderCode;
    private String ShipperCode;
    private String LogisticCode;
    /**
     * Success is a primitive boolean, so it reads false until set; State likewise reads 0.
     */
    private boolean Success;
    private int State;
    /**
     * Reason is typed Object, so any value stored here must itself be Serializable at runtime, or
     * writing this object throws NotSerializableException.
     */
    private Object Reason;
    /**
     * Null until setTraces is called; getTraces returns the stored list itself, not a copy.
     */
    private List<TracesBean> Traces;

    public String getEBusinessID() {
        return EBusinessID;
    }

    public void setEBusinessID(String EBusinessID) {
        this.EBusinessID = EBusinessID;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public String getShipperCode() {
        return ShipperCode;
    }

    public void setShipperCode(String ShipperCode) {
        this.ShipperCode = ShipperCode;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public void setLogisticCode(String LogisticCode) {
        this.LogisticCode = LogisticCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public Object getReason() {
        return Reason;
    }

    public void setReason(Object Reason) {
        this.Reason = Reason;
    }

    public List<TracesBean> getTraces() {
        return Traces;
    }

    public void setTraces(List<TracesBean> Traces) {
        this.Traces = Traces;
    }

    /**
     * It is static, so trace entries can be created without an outer MessContent, and
     * Serializable, so the Traces list can be written along with its parent.
     */
    public static class TracesBean implements Serializable {

        private String AcceptTime;
        private String AcceptStation;
        /**
         * Remark, like Reason, is an Object and must be Serializable when set.
         */
        private Object Remark;

        public String getAcceptTime() {
            return AcceptTime;
        }

        public void setAcceptTime(String AcceptTime) {
            this.AcceptTime = AcceptTime;
        }

        public String getAcceptStation() {
            return AcceptStation;
        }

        public void setAcceptStation(String AcceptStation) {
            this.AcceptStation = AcceptStation;
        }

        public Object getRemark() {
            return Remark;
        }

        public void setRemark(Object Remark) {
            this.Remark = Remark;
        }
    }
}
