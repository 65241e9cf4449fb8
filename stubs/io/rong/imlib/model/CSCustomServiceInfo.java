/* Stand-in for RongCloud IM 2.x's CSCustomServiceInfo (not served): who the user is to the customer service. */
package io.rong.imlib.model;

public class CSCustomServiceInfo {
    private final String nickName;

    private CSCustomServiceInfo(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public static class Builder {
        private String nickName;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo(nickName);
        }
    }
}
