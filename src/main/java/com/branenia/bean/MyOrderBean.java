/*
 * An order-list reply: BaseBean's status and paging fields plus a public list of Order rows, each
 * a flat set of public fields.
 */
package com.branenia.bean;

import java.util.List;

public class MyOrderBean extends BaseBean{
    public List<Order> data;

    public static class Order {

        public String orderid;
        public String did;
        public String doctor_name;
        public String department;//部门
        public String order_no;//订单编号
        public String payfrom;//支付方式
        /**
         * Times are held as long and amounts as String; nothing here converts either.
         */
        public long createtime;//添加时间
        public long paytime;//支付时间
        public String head;//头像
        public int status;//状态
        public String position;//职位
        public String price;//金额
        public int type;
        public String ctid;
        public String graphic_num;
        public String phone_num;
        public String total_price;



        public int max_num;
        public int end_num;
        public int type_wz;

    }
}
