/*
 * Renders a string as a QR code inside a full-screen popup with a translucent background. The
 * constructor inflates the layout, configures the window, encodes the share text with
 * encodeAsBitmap and puts the result into img_code. If encoding fails the bitmap is null and the
 * image view shows no code. The popup only displays the code; no click or touch handlers are set
 * here.
 */
package com.branenia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.branenia.R;

/** 展示分享二维码的PopupWindow */
public class ShareCodePopupWindow extends PopupWindow {
    private View mMenuView;
    private ImageView img_code;
    private Context context;

    public ShareCodePopupWindow(Context context,String share) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_sharecode, null);
        img_code = (ImageView) mMenuView.findViewById(R.id.img_code);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.FILL_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 窗体加载ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources()
                .getColor(R.color.transparent2));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Encoding runs synchronously inside the constructor on the calling thread, before the
        // popup is shown.
        Bitmap bm = encodeAsBitmap(share);
        img_code.setImageBitmap(bm);
    }

    /**
     * Encodes value as a QR code with ZXing's MultiFormatWriter and turns the resulting BitMatrix
     * into a Bitmap with BarcodeEncoder. On WriterException it prints the stack trace and returns
     * the still-null bitmap. On IllegalArgumentException it returns null directly, so callers get
     * null for either failure.
     */
    private Bitmap encodeAsBitmap(String value){
        MultiFormatWriter writer = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            // 270 by 270 is the requested output size in pixels, and the matrix, and therefore the
            // bitmap, is produced at that size.
            BitMatrix matrix = writer.encode(value, BarcodeFormat.QR_CODE,
                    270, 270);
            BarcodeEncoder encoder = new BarcodeEncoder();
            bitmap = encoder.createBitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException iae) {
            return null;
        }
        return bitmap;
    }

}
