/*
 * Binds a mixed feed to a RecyclerView, picking a layout by item type: type 1 rows show a post
 * with title, author, counts and up to three images; type 2 rows show a user's update with text,
 * images, share and praise data; type 3 rows hold a horizontal list of recommended users. Each row
 * reads its values from a Map carried by the item, while adapter-wide state decides extra marks:
 * the signed-in user id read once at construction, a last-position id, display flags and two text
 * colours. Tappable children are registered with addOnClickListener so the host's child-click
 * listener receives them. The nested user list instead gets the listener passed to
 * setmOnItemChildClickListener. The last two methods scan the data for type 3 entries to remove
 * them or find where they sit.
 */
package com.branenia.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmetix.utils.DensityUtil;
import com.branenia.R;
import com.branenia.bean.ShenTuShuoMultipleItemBean;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.List;
import java.util.Map;

public class RecommendInfoAdapter extends BaseMultiItemQuickAdapter<ShenTuShuoMultipleItemBean, BaseViewHolder> {

    private Context context;
    /**
     * Read from shared preferences once, in the constructor, with null as the fallback; a type 1
     * row whose userId equals it shows the delete button.
     */
    private String mySelfUserId;
    /**
     * Id of the one row that shows the ll_lastpostion marker; null or empty shows the marker on no
     * row.
     */
    private String lastPositionId;

    private boolean isHideenUserInfo = false;//是否隐藏右上角用户信息
    private boolean isShowDelete = false;//是否显示删除
    private boolean isHiddenReadNum = false;// 是否隐藏浏览量
    private boolean isShowCollect = false;//是否显示取消收藏

    /**
     * Dark colour for unread text; selectedColor below is the grey used once isRead is "1".
     */
    private int selectColor;
    private int selectedColor;
    /**
     * Handed to each nested recommended-user adapter when a type 3 row binds, so set it before
     * those rows bind; a later change reaches a nested adapter only when its row binds again.
     */
    private BaseQuickAdapter.OnItemChildClickListener mOnItemChildClickListener;


    /**
     * Maps item types 1, 2 and 3 to their layouts, so an item must report one of these types to
     * get a layout.
     */
    public RecommendInfoAdapter(Context context, List<ShenTuShuoMultipleItemBean> data) {
        super(data);
        this.context = context;
        mySelfUserId = SafeSharePreferenceUtils.getString("userId",null);
        selectColor = context.getResources().getColor(R.color.c333333);
        selectedColor = context.getResources().getColor(R.color.c999999);
        addItemType(1, R.layout.item_tuxiashequn);
        addItemType(2, R.layout.item_tuxiashequn_dongtai);
        addItemType(3, R.layout.view_recommenduser);
    }

    /**
     * Rebinds every row so the marker leaves the old row and appears on the new one.
     */
    public void setLastPositionId(String lastPositionId) {
        this.lastPositionId = lastPositionId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ShenTuShuoMultipleItemBean item) {
        switch (item.getItemType()) {
            case 1:
                Map<String, Object> data = (Map<String, Object>) item.getItemData();

                //添加游离标记  游离不代表是最后一次浏览，只是游离的这个widget，使用了最后一次浏览标记的样式（背景颜色区分）

                View float_ll = helper.getView(R.id.ll_lastpostion);
                // Hidden first because holders are recycled; a holder that marked another row
                // would keep the marker otherwise.
                float_ll.setVisibility(View.GONE);
                helper.addOnClickListener(R.id.ll_lastpostion);
                // When a last-position id is set, equals is called on this value, so each type 1
                // map needs a String "id".
                String id = (String) data.get("id");
                if (!TextUtils.isEmpty(lastPositionId)) {
                    if (id.equals(lastPositionId)) {
                        float_ll.setVisibility(View.VISIBLE);
                    }
                }

                TextView title = (TextView) helper.getView(R.id.tv_content);
                // "1" greys the title; any other value, or none, leaves it dark.
                String status = (String) data.get("isRead");
                if (!TextUtils.isEmpty(status)) {
                    if (status.equals("1")) {// 状态为1是查看过的
                        title.setTextColor(selectedColor);
                    } else {
                        title.setTextColor(selectColor);
                    }
                } else {
                    title.setTextColor(selectColor);
                }
                String content = (String) data.get("title");
                title.setText(content);
                View tv_time = helper.getView(R.id.tv_time);
                tv_time.setVisibility(View.GONE);
                TextView tv_comment = (TextView) helper.getView(R.id.tv_comment_num);
                // The value is joined by string concatenation, so a count of 12 shows "12评论"
                // whatever its type.
                tv_comment.setText(data.get("commentNum") + "评论");


                if (isHideenUserInfo) {
                    helper.getView(R.id.ll_user_info).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.ll_user_info).setVisibility(View.VISIBLE);
                    String userIcon = (String) data.get("assIcon");
                    Utils.DisplayImage(userIcon, R.drawable.default_icon_fang, (ImageView) helper.getView(R.id.img_icon));
                    TextView userName = (TextView) helper.getView(R.id.tv_anthorname);
                    String name = (String) data.get("assName");
                    userName.setText(name);
                }

                if (isHiddenReadNum) {
                    helper.getView(R.id.tv_read_num).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_read_num).setVisibility(View.VISIBLE);
                    TextView tv_read_num = (TextView) helper.getView(R.id.tv_read_num);
                    tv_read_num.setText(data.get("browseNum") + "阅读");
                }
                // Delete shows when the flag forces it or the author is the signed-in user; equals
                // is called on the row's userId, so it must be present.
                String userId = (String) data.get("userId");
                TextView tv_delete = (TextView) helper.getView(R.id.tv_del);
                if (isShowDelete) {
                    tv_delete.setVisibility(View.VISIBLE);
                } else if (userId.equals(mySelfUserId)) {
                    tv_delete.setVisibility(View.VISIBLE);
                } else {
                    tv_delete.setVisibility(View.GONE);
                }
                // The collect flag wins over the delete rule above: the cancel icon shows and
                // delete is hidden even on the user's own post.
                if (isShowCollect) {
                    helper.getView(R.id.img_cancle).setVisibility(View.VISIBLE);
                    tv_delete.setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.img_cancle).setVisibility(View.GONE);
                }
                List<Map<String, Object>> imgUrl = (List<Map<String, Object>>) data.get("imgUrl");
                ImageView img1 = (ImageView) helper.getView(R.id.iv_pic1);
                ImageView img2 = (ImageView) helper.getView(R.id.iv_pic2);
                ImageView img3 = (ImageView) helper.getView(R.id.iv_pic3);
                // Image area and all three images are reset before binding, since a recycled
                // holder keeps the previous row's visibility.
                helper.getView(R.id.ll_icon).setVisibility(View.GONE);
                helper.addOnClickListener(R.id.iv_pic1);
                helper.addOnClickListener(R.id.iv_pic2);
                helper.addOnClickListener(R.id.iv_pic3);
                img1.setVisibility(View.INVISIBLE);
                img2.setVisibility(View.INVISIBLE);
                img3.setVisibility(View.INVISIBLE);
                // Only a list that Utils.isNullOrEmpty accepts as non-empty shows the image row;
                // otherwise all three images stay invisible.
                if (!Utils.isNullOrEmpty(imgUrl)) {
                    helper.getView(R.id.ll_icon).setVisibility(View.VISIBLE);
                    if (imgUrl.size() > 0) {
                        // One image: the first stretches to full width at 180dp tall. Two or more:
                        // the first gets a weight-1, zero-width, 70dp slot. Only the first image's
                        // params change here; the other two keep their existing params.
                        if (imgUrl.size() == 1) {
                            // 设置图片高度
                            ViewGroup.LayoutParams layoutParams = helper.getView(R.id.iv_pic1).getLayoutParams();
                            layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = DensityUtil.dip2px(context, 180);
                            helper.getView(R.id.iv_pic1).setLayoutParams(layoutParams);
                        } else {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 70), 1);
                            helper.getView(R.id.iv_pic1).setLayoutParams(lp);
                        }
                        Utils.DisplayImage((String) imgUrl.get(0).get("url"), img1);
                        img1.setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.iv_pic1).setVisibility(View.INVISIBLE);
                    }
                    if (imgUrl.size() > 1) {
                        Utils.DisplayImage((String) imgUrl.get(1).get("url"), img2);
                        img2.setVisibility(View.VISIBLE);
                        // The URL is stored as the view's tag; the else branch checks that tag
                        // before setting the view invisible again.
                        img2.setTag((String) imgUrl.get(1).get("url"));
                    } else {
                        if (img2.getTag() == null) {
                            img2.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (imgUrl.size() > 2) {
                        Utils.DisplayImage((String) imgUrl.get(2).get("url"), img3);
                        img3.setVisibility(View.VISIBLE);
                        img3.setTag((String) imgUrl.get(2).get("url"));
                    } else {
                        if (img3.getTag() == null) {
                            img3.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Delete and cancel-collect taps go to the host's child-click listener.
                helper.addOnClickListener(R.id.tv_del);
                helper.addOnClickListener(R.id.img_cancle);

                break;
            case 2:

                // Type 2 follows the same marker, read-colour and image reset steps as type 1, but
                // reads user fields from this map.
                Map<String, Object> dymicdata = (Map<String, Object>) item.getItemData();
                //添加游离标记  游离不代表是最后一次浏览，只是游离的这个widget，使用了最后一次浏览标记的样式（背景颜色区分）
                View dyFloat_ll = helper.getView(R.id.ll_lastpostion);
                dyFloat_ll.setVisibility(View.GONE);
                helper.addOnClickListener(R.id.ll_lastpostion);
                String dyId = (String) dymicdata.get("id");
                if (!TextUtils.isEmpty(lastPositionId)) {
                    if (dyId.equals(lastPositionId)) {
                        dyFloat_ll.setVisibility(View.VISIBLE);
                    }
                }

                ImageView user_photo = (ImageView) helper.getView(R.id.img_icon);
                String userIcon = (String) dymicdata.get("userIcon");
                Utils.DisplayImage(userIcon, R.drawable.default_icon_fang, user_photo);

                // The display name falls back from nickName to userName, then to fixed text when
                // both are empty.
                if (!TextUtils.isEmpty((String) dymicdata.get("nickName"))) {
                    TextView name = (TextView) helper.getView(R.id.tv_name);
                    name.setText((String) dymicdata.get("nickName"));
                } else if (!TextUtils.isEmpty((String) dymicdata.get("userName"))) {
                    TextView name = (TextView) helper.getView(R.id.tv_name);
                    name.setText((String) dymicdata.get("userName"));
                } else {
                    TextView name = (TextView) helper.getView(R.id.tv_name);
                    name.setText("神兔侠");
                }
                TextView tv_content = (TextView) helper.getView(R.id.tv_content);
                // An empty desc hides the content view; its colour is still set below from isRead.
                if (!TextUtils.isEmpty((String) dymicdata.get("desc"))) {
                    tv_content.setText((String) dymicdata.get("desc"));
                    tv_content.setVisibility(View.VISIBLE);
                } else {
                    tv_content.setVisibility(View.GONE);
                }
                String status1 = (String) dymicdata.get("isRead");
                if (!TextUtils.isEmpty(status1)) {
                    if (status1.equals("1")) {// 状态为1是查看过的
                        tv_content.setTextColor(selectedColor);
                    } else {
                        tv_content.setTextColor(selectColor);
                    }
                } else {
                    tv_content.setTextColor(selectColor);
                }
                TextView tv_pv = (TextView) helper.getView(R.id.tv_pv);
                tv_pv.setText(dymicdata.get("browseNum") + "阅读");
                TextView tv_comment1 = (TextView) helper.getView(R.id.tv_comment);
                // commentNum and shareNum are cast to String, unlike browseNum, which is
                // concatenated, so these two must be Strings or null.
                tv_comment1.setText((String) dymicdata.get("commentNum"));
                TextView tv_share = (TextView) helper.getView(R.id.tv_share);
                tv_share.setText((String) dymicdata.get("shareNum"));
                List<Map<String, Object>> imgUrl1 = (List<Map<String, Object>>) dymicdata.get("imgUrl");
                ImageView pic1 = (ImageView) helper.getView(R.id.iv_pic1);
                ImageView pic2 = (ImageView) helper.getView(R.id.iv_pic2);
                ImageView pic3 = (ImageView) helper.getView(R.id.iv_pic3);
                helper.addOnClickListener(R.id.iv_pic1);
                helper.addOnClickListener(R.id.iv_pic2);
                helper.addOnClickListener(R.id.iv_pic3);
                helper.getView(R.id.ll_icon).setVisibility(View.GONE);
                pic1.setVisibility(View.INVISIBLE);
                pic2.setVisibility(View.INVISIBLE);
                pic3.setVisibility(View.INVISIBLE);
                // Unlike type 1, no image is resized here; each of the three views keeps the size
                // its layout gives it.
                if (!Utils.isNullOrEmpty(imgUrl1)) {
                    helper.getView(R.id.ll_icon).setVisibility(View.VISIBLE);
                    if (imgUrl1.size() > 0) {
                        Utils.DisplayImage((String) imgUrl1.get(0).get("url"), pic1);
                        pic1.setVisibility(View.VISIBLE);
                        // Each shown image's URL is stored as its tag, which the else branches
                        // check before setting it invisible.
                        pic1.setTag((String) imgUrl1.get(0).get("url"));
                    } else {
                        if (pic1.getTag() == null) {
                            pic1.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (imgUrl1.size() > 1) {
                        Utils.DisplayImage((String) imgUrl1.get(1).get("url"), pic2);
                        pic2.setVisibility(View.VISIBLE);
                        pic2.setTag((String) imgUrl1.get(1).get("url"));
                    } else {
                        if (pic2.getTag() == null) {
                            pic2.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (imgUrl1.size() > 2) {
                        Utils.DisplayImage((String) imgUrl1.get(2).get("url"), pic3);
                        pic3.setVisibility(View.VISIBLE);
                        pic3.setTag((String) imgUrl1.get(2).get("url"));
                    } else {
                        if (pic3.getTag() == null) {
                            pic3.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Praise and share taps go to the host's child-click listener.
                helper.addOnClickListener(R.id.ll_praise);
                helper.addOnClickListener(R.id.ll_share);

                String company = (String) dymicdata.get("company");
                String function = (String) dymicdata.get("job");
                // Both company and job must be non-empty to show "company   job"; if either is
                // missing, a fixed slogan is shown.
                if (TextUtils.isEmpty(company) || TextUtils.isEmpty(function)) {
                    TextView tv_function = (TextView) helper.getView(R.id.tv_company);
                    tv_function.setText("让家庭不再失孤，让爱回家！");
                } else {
                    //显示公司和职务
                    TextView tv_function = (TextView) helper.getView(R.id.tv_company);
                    tv_function.setText(company + "   " + function);
                }


                //显示点赞数据

                String isThumbsup = (String) dymicdata.get("isThumbsup");
                String thumbsupNum = (String) dymicdata.get("thumbsupNum");

                ImageView img_praise = (ImageView) helper.getView(R.id.img_praise);
                TextView tv_praise = (TextView) helper.getView(R.id.tv_praise);
                tv_praise.setText(thumbsupNum);

                // Any non-empty isThumbsup value, including "0", shows the praised icon; only null
                // or "" shows the plain one.
                if (!TextUtils.isEmpty(isThumbsup)) {
                    img_praise.setImageResource(R.drawable.ic_praised);
                } else {
                    img_praise.setImageResource(R.drawable.ic_praise);
                }
                break;
            case 3:
                TextView tv_more = (TextView) helper.getView(R.id.tv_more);
                // Hidden before the null check, so a row with no data never shows "more".
                tv_more.setVisibility(View.GONE);
                if(item.getItemData() == null){
                    // With null data the row returns early, and its nested RecyclerView keeps
                    // whatever adapter it last had.
                    return;
                }
                List<Map<String,Object>>  list = (List<Map<String,Object>>) item.getItemData();
                helper.addOnClickListener(R.id.tv_more);

                //超过三个才能显示点
                if(!Utils.isNullOrEmpty(list)){
                    // "More" appears only for more than three users: four show it, three do not.
                    if(list.size()>3){
                        tv_more.setVisibility(View.VISIBLE);
                    }
                }

                RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView_recommenduser);
                // A new layout manager and nested adapter are built on every bind, so the nested
                // list always shows this item's current data.
                LinearLayoutManager linearLayoutManagerL = new LinearLayoutManager(context);
                linearLayoutManagerL.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManagerL);
                SheQunRecommendUserAdapter sheQunTuijianAdapter= new SheQunRecommendUserAdapter((List<Map<String, Object>>) item.getItemData());
                sheQunTuijianAdapter.setOnItemChildClickListener(mOnItemChildClickListener);
                recyclerView.setAdapter(sheQunTuijianAdapter);
               break;
        }
    }

    public void setmOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener mOnItemChildClickListener) {
        this.mOnItemChildClickListener = mOnItemChildClickListener;
    }

    /**
     * Removes every type 3 item; remove(i--) steps the index back so the item that shifts into
     * slot i is checked next. For types [1, 3, 3], removal at index 1 is followed by a check of
     * the item moved there.
     */
    public void removeRecommendUserItem(){
        List<ShenTuShuoMultipleItemBean> list = getData();
        if(Utils.isNullOrEmpty(list)){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getItemType() == 3){
                remove(i--);
            }
        }
    }
    /**
     * Gives the index of the first type 3 item, or 0 when the list is empty or has none, so 0 is
     * returned both for an item at the top and for no item.
     */
    public int getRecommendUserItemPosition(){
        List<ShenTuShuoMultipleItemBean> list = getData();
        if(Utils.isNullOrEmpty(list)){
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i).getItemType() == 3){
               return i;
            }
        }
        return 0;
    }
}
