/*
 * Shows the user's code entries, each map holding an icon URL and a scancode string. For every
 * bound row it renders the scancode into a QR image file. On success it writes that file's path
 * back into the item map under filePath.
 */
package com.branenia.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branenia.R;
import com.branenia.utils.FileUtil;
import com.branenia.utils.Utils;
import com.branenia.utils.ZXingUtils;

import java.util.List;
import java.util.Map;

public class AnQuanMaMyAdapter extends BaseQuickAdapter<Map<String,Object>,BaseViewHolder> {

    private Activity activity;

    public AnQuanMaMyAdapter(Activity activity, @Nullable List<Map<String, Object>> data) {
        super(R.layout.item_anquanma_my, data);
        this.activity = activity;
    }
    @Override
    protected void convert(BaseViewHolder helper, final Map<String, Object> item) {
        ImageView imgIcon = (ImageView) helper.getView(R.id.img_icon);
        Utils.DisplayImage((String)item.get("icon"),imgIcon);
        final String scancode=(String) item.get("scancode");
        // The path includes the current time, so each bind, including a rebind of a recycled row,
        // writes a new file.
        final String scanpath=FileUtil.getFileRoot(activity)+"/"+"qr_"+"branenia_"+"zima_"+System.currentTimeMillis()+".jpg";

        // Posting runs QR creation after this bind returns, on the UI thread. filePath is set only
        // when createQRImage reports success, so readers of the map must handle it being absent.
        imgIcon.post(new Runnable() {
            @Override
            public void run() {
                // Produces a 270 dp square image, converted to pixels, and passes the decoded
                // drawable as the bitmap argument.
                if(ZXingUtils.createQRImage(scancode, Utils.dipToPx(activity, 270),Utils.dipToPx(activity, 270), BitmapFactory.decodeResource(activity.getResources(),R.drawable.weweima_tuzi),scanpath)) {
                    //二维码文件路径存入数据
                    item.put("filePath",scanpath);
                }

            }
        });
    }
}
