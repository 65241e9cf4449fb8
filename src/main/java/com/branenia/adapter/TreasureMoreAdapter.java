/*
 * Binds one row per treasure application, with the view state chosen by its two-digit status code.
 * Each status branch decides which of these are visible: the details text, the not-exchanged text,
 * the state image, the energy figures, and the start and stop buttons. It also decides what the
 * time line reads. Click listeners for the details area and both buttons are registered on every
 * bind, so the hosting screen hears them through the item-child click callback. setData supplies
 * the member type and edit flag that the status 00 and 10 branches use to choose a button. It
 * needs to run before rows are bound, because those checks unbox isEdit.
 */
package com.branenia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class TreasureMoreAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {


    /**
     * These fields are set only through setData. They are read by the status 00 and 10 branches to
     * decide which action button is offered.
     */
    private String memberType;
    private Boolean isEdit;

    public TreasureMoreAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_treasuremore, data);

    }


    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> dataBean) {

        ((TextView) helper.getView(R.id.tv_shopname)).setText((String) dataBean.get("receive_name1"));
        ((TextView) helper.getView(R.id.tv_energy1)).setText((String) dataBean.get("req_contribute"));
        ((TextView) helper.getView(R.id.tv_energy2)).setText((String) dataBean.get("cur_contribute"));
        // These listeners are registered on every bind, so taps on these three child views reach
        // the adapter's item-child click listener for this row.
        helper.addOnClickListener(R.id.ll_details);
        helper.addOnClickListener(R.id.btn_start);
        helper.addOnClickListener(R.id.btn_stop);


        LinearLayout ll_details = (LinearLayout) helper.getView(R.id.ll_details);
        TextView tv_details = (TextView) helper.getView(R.id.tv_details);
        ImageView iv_shopstate = (ImageView) helper.getView(R.id.iv_shopstate);
        TextView tv_applytime = (TextView) helper.getView(R.id.tv_applytime);
        TextView tv_nochange = (TextView) helper.getView(R.id.tv_nochange);
        TextView tv_yijiqi = (TextView) helper.getView(R.id.tv_yijiqi);
        TextView tv_energy2 = (TextView) helper.getView(R.id.tv_energy2);

        Button btn_start = (Button) helper.getView(R.id.btn_start);
        Button btn_stop = (Button) helper.getView(R.id.btn_stop);

        // The time strings are formatted with Utils.strToDateYMD only in the branches that display
        // them.
        String begin_time = (String) dataBean.get("begin_time");
        String end_time = (String) dataBean.get("end_time");
        String insert_time = (String) dataBean.get("insert_time");
        String user_id = (String) dataBean.get("user_id");

        String status = (String) dataBean.get("status");
        // 状态：00 已申请，10 进行中，20 未兑换，30 已停止，40 已兑换，50 已取消
        // A recycled row must not keep another row's time line, so it starts empty.
        tv_applytime.setText("");

        // Status 00 shows the details text and the application date, and hides the energy figures
        // and state image. A status matching no branch changes only the three texts set above and
        // the cleared time line.
        if (status.equals("00")) {
            tv_details.setText("详情");
            tv_details.setVisibility(View.VISIBLE);
            tv_yijiqi.setVisibility(View.GONE);
            tv_energy2.setVisibility(View.GONE);
            tv_nochange.setVisibility(View.GONE);
            iv_shopstate.setVisibility(View.GONE);

            tv_applytime.setText("申请时间:" + Utils.strToDateYMD(insert_time));

            // && binds tighter than ||, so the buttons switch when memberType is "2" or whenever
            // isEdit is true, whatever memberType holds.
            if (!TextUtils.isEmpty(memberType) && memberType.equals("2") || isEdit) {
                btn_start.setVisibility(View.VISIBLE);
                btn_stop.setVisibility(View.GONE);
            }


        } else if (status.equals("10")) {

            // Status 10 shows the details text and both energy figures. Its time line runs from
            // begin_time up to now.
            tv_details.setText("详情");
            tv_nochange.setVisibility(View.GONE);
            iv_shopstate.setVisibility(View.GONE);
            tv_details.setVisibility(View.VISIBLE);
            tv_yijiqi.setVisibility(View.VISIBLE);
            tv_energy2.setVisibility(View.VISIBLE);
            // With no begin_time, tv_applytime stays empty.
            if (!TextUtils.isEmpty(begin_time)) {
                tv_applytime.setText("活动时间:" + Utils.strToDateYMD(begin_time) + "至今");
            }

            // This is the same member-type or edit check as in status 00, but here only the stop
            // button is offered.
            if (!TextUtils.isEmpty(memberType) && memberType.equals("2") || isEdit) {
                btn_start.setVisibility(View.GONE);
                btn_stop.setVisibility(View.VISIBLE);
            }


        } else if (status.equals("20")) {
            // Status 20 puts the not-exchanged label in place of the details text, shows the
            // energy figures and offers no button.
            tv_nochange.setText("未兑换");
            tv_details.setVisibility(View.GONE);
            iv_shopstate.setVisibility(View.GONE);

            tv_details.setVisibility(View.GONE);
            tv_nochange.setVisibility(View.VISIBLE);

            tv_yijiqi.setVisibility(View.VISIBLE);
            tv_energy2.setVisibility(View.VISIBLE);

            btn_start.setVisibility(View.GONE);
            btn_stop.setVisibility(View.GONE);

            // The period line is written only when both ends are present; otherwise it stays empty.
            if (!TextUtils.isEmpty(begin_time) && !TextUtils.isEmpty(end_time)) {
                tv_applytime.setText("活动时间:" + Utils.strToDateYMD(begin_time) + "至" + Utils.strToDateYMD(end_time));
            }


        } else if ("30".equals(status)) {
            // Statuses 30 and 40 share one layout and differ only in the state image (stop or
            // exchange), which takes the place of the details text.
            tv_details.setVisibility(View.GONE);
            tv_nochange.setVisibility(View.GONE);
            iv_shopstate.setImageResource(R.drawable.stop);
            iv_shopstate.setVisibility(View.VISIBLE);

            tv_yijiqi.setVisibility(View.VISIBLE);
            tv_energy2.setVisibility(View.VISIBLE);

            btn_start.setVisibility(View.GONE);
            btn_stop.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(begin_time) && !TextUtils.isEmpty(end_time)) {
                tv_applytime.setText("活动时间:" + Utils.strToDateYMD(begin_time) + "至" + Utils.strToDateYMD(end_time));
            }


        } else if ("40".equals(status)) {
            tv_details.setVisibility(View.GONE);
            iv_shopstate.setImageResource(R.drawable.exchange);
            tv_nochange.setVisibility(View.GONE);
            iv_shopstate.setVisibility(View.VISIBLE);

            tv_yijiqi.setVisibility(View.VISIBLE);
            tv_energy2.setVisibility(View.VISIBLE);


            btn_start.setVisibility(View.GONE);
            btn_stop.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(begin_time) && !TextUtils.isEmpty(end_time)) {
                tv_applytime.setText("活动时间:" + Utils.strToDateYMD(begin_time) + "至" + Utils.strToDateYMD(end_time));
            }


        } else if ("50".equals(status)) {

            // Status 50 ends with both labels and the state image hidden, so only the energy
            // figures and the period line show.
            tv_nochange.setText("已取消");
            tv_details.setVisibility(View.GONE);
            iv_shopstate.setVisibility(View.GONE);

            tv_nochange.setVisibility(View.GONE);


            tv_yijiqi.setVisibility(View.VISIBLE);
            tv_energy2.setVisibility(View.VISIBLE);

            btn_start.setVisibility(View.GONE);
            btn_stop.setVisibility(View.GONE);


            if (!TextUtils.isEmpty(begin_time) && !TextUtils.isEmpty(end_time)) {
                tv_applytime.setText("活动时间:" + Utils.strToDateYMD(begin_time) + "至" + Utils.strToDateYMD(end_time));
            }


        }
    }

    /**
     * Only stores the two values, with no refresh. Rows already on screen pick them up after the
     * adapter is notified of a change.
     */
    public void setData(String memberType, Boolean isEdit) {
        this.memberType = memberType;
        this.isEdit = isEdit;


    }

}
