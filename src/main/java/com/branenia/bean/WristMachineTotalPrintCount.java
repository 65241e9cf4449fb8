package com.branenia.bean;

/**
 * Printer server reply with the wristband printer's label count today (presnet) and in total.
 */
public class WristMachineTotalPrintCount {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String presnet;
        private String total;

        public String getPresnet() {
            return presnet;
        }

        public void setPresnet(String presnet) {
            this.presnet = presnet;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }
}
