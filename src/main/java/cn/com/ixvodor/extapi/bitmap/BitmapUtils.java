/*
 * Turns label descriptions into Android bitmaps for printing. A label's size and each block's
 * position and size are in label units. Each is multiplied by the resolution's dot value and
 * truncated to whole pixels. Each block is drawn in list order onto one canvas, using a
 * CanvasUtils helper chosen by its type, at its scaled top-left corner. The finished label is then
 * rotated once by the label's own orientation. Text blocks turned 90, 180 or 270 degrees first go
 * through a helper that remaps their alignment and refits their box. Asset loading and list
 * casting helpers support the same flow.
 */
package cn.com.ixvodor.extapi.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import cn.com.ixvodor.extapi.model.BarcodeBlock;
import cn.com.ixvodor.extapi.model.Block;
import cn.com.ixvodor.extapi.model.GraphicBlock;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.model.LineBlock;
import cn.com.ixvodor.extapi.model.QrcodeBlock;
import cn.com.ixvodor.extapi.model.RectBlock;
import cn.com.ixvodor.extapi.model.TextBlock;
import cn.com.ixvodor.extapi.ui.UIUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers and no state, so each call depends on its arguments alone.
 */
public class BitmapUtils {

    /**
     * 获取标签位图
     */
    public static List<Bitmap> createLabelBitmap(List<Object> list, WwCommon.DPIDots resolution) {

        // The kind of the whole list is chosen from its first element alone. get(0) throws on an
        // empty list, and a first element that is neither a Bitmap nor a Label yields an empty
        // result.
        List<Bitmap> bitmaps = new ArrayList<>();
        if (list.get(0) instanceof Bitmap) {
            // Ready-made bitmaps are returned in a new list without being redrawn or scaled to the
            // resolution.
            bitmaps = BitmapUtils.objectConvert2Bitmap(list);
        } else if (list.get(0) instanceof Label) {
            List<Label> myList = BitmapUtils.objectConvert2Label(list);
            for (Label label : myList) {
                // Each label is rendered on its own, so the result keeps the input order with one
                // bitmap per label.
                Bitmap bitmap = createLabelBitmap(label, resolution);
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }

    /**
     * Pixel size is each dimension times resolution.getValue(), truncated; for example a
     * labelWidth of 50 at a value of 8 gives a 400-pixel-wide bitmap.
     */
    public static Bitmap createLabelBitmap(Label label, WwCommon.DPIDots resolution) {

        Bitmap labelBitmap = Bitmap.createBitmap((int) (label.labelWidth * resolution.getValue()),
                (int) (label.labelHeight * resolution.getValue()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(labelBitmap);

        for (Block block : label.blocks) {
            // Null entries are logged and skipped, so one missing block does not stop the others
            // from drawing.
            if (block == null) {
                System.out.println("有空内容块");
            } else {
                //判断内容位置是否越界
                if (label.labelHeight - block.y <= 0 || label.labelWidth - block.x <= 0) {
                    System.out.println("有内容块不在标签区域内");
                    continue;
                }

                //画内容块
                if (block.type == WwCommon.BlockType.Text) {
                    TextBlock textBlock = (TextBlock) block;
                    TextPaint textPaint = new TextPaint();
                    textPaint.setColor(Color.BLACK);
                    // Font size is in label units like the coordinates, so it scales with the
                    // resolution too.
                    textPaint.setTextSize(textBlock.fontSize * resolution.getValue());

                    // A preset myFont wins; otherwise a typeface is built from fontName and
                    // textStyle.
                    if (textBlock.myFont == null) {
                        Typeface myFond = Typeface.create(textBlock.fontName, textBlock.textStyle);
                        textPaint.setTypeface(myFond);
                    } else {
                        textPaint.setTypeface(textBlock.myFont);
                    }

                    // A box size of zero or below means use the full label. This default is
                    // written back into the caller's block, not the clone, so it stays after the
                    // call.
                    textBlock.maxW = textBlock.maxW <= 0 ? label.labelWidth : textBlock.maxW;
                    textBlock.maxH = textBlock.maxH <= 0 ? label.labelHeight : textBlock.maxH;

                    // The orientation helpers change the block they are given, so they work on
                    // this clone rather than on textBlock itself.
                    TextBlock myTextBlock = textBlock.clone();
                    if (myTextBlock.oritention == WwCommon.Oritention.Oritention90) {
                        myTextBlock = createNewBlock90(label, myTextBlock);
                    } else if (myTextBlock.oritention == WwCommon.Oritention.Oritention180) {
                        myTextBlock = createNewBlock180(label, myTextBlock);
                    } else if (myTextBlock.oritention == WwCommon.Oritention.Oritention270) {
                        myTextBlock = createNewBlock270(label, myTextBlock);
                    } else {
                        // Unrotated text is clamped to the space left below and right of its
                        // origin; with labelHeight 30, y 25 and maxH 10, maxH becomes 5.
                        myTextBlock.maxH = myTextBlock.maxH > (label.getLabelHeight() - myTextBlock.y) ? (label.getLabelHeight() - myTextBlock.y) : myTextBlock.maxH;
                        myTextBlock.maxW = myTextBlock.maxW > (label.getLabelWidth() - myTextBlock.x) ? (label.getLabelWidth() - myTextBlock.x) : myTextBlock.maxW;
                    }

                    // The box, line offset and font size all arrive in pixels, and the orientation
                    // value is passed through. A null result draws nothing for this block.
                    Bitmap textBitmap = CanvasUtils.drawText(myTextBlock.content, textPaint,
                            (int) (myTextBlock.maxW * resolution.getValue()), (int) (myTextBlock.maxH * resolution.getValue()),
                            (int) (myTextBlock.lineOffset * resolution.getValue()),
                            myTextBlock.oritention.getValue(),
                            myTextBlock.horizontalAlignment, myTextBlock.verticalAlignment,
                            myTextBlock.needResize);
                    if (textBitmap != null) {
                        // The rendered text bitmap is placed with its top-left at the scaled x and
                        // y of the adjusted block.
                        canvas.drawBitmap(textBitmap, (int) (myTextBlock.x * resolution.getValue()),
                                (int) (myTextBlock.y * resolution.getValue()), textPaint);
                    }
                } else if (block.type == WwCommon.BlockType.Barcode) {
                    BarcodeBlock barcodeBlock = (BarcodeBlock) block;
                    // Width, height and orientation are all passed to the helper, so the bitmap
                    // comes back at its final size and turn, ready to place.
                    Bitmap barcodeBitmap = CanvasUtils.drawBarcode(barcodeBlock.content,
                            (int) (barcodeBlock.width * resolution.getValue()),
                            (int) (barcodeBlock.height * resolution.getValue()),
                            barcodeBlock.needResize,
                            barcodeBlock.errorCorrectionLevel,
                            barcodeBlock.oritention.getValue());
                    if (barcodeBitmap != null) {
                        canvas.drawBitmap(barcodeBitmap, (int) (barcodeBlock.x * resolution.getValue()),
                                (int) (barcodeBlock.y * resolution.getValue()), new Paint());
                    }
                } else if (block.type == WwCommon.BlockType.Qrcode) {
                    QrcodeBlock qrcodeBlock = (QrcodeBlock) block;
                    // Only width is passed as the size here; the block's height is not used for QR
                    // codes.
                    Bitmap qrcodeBitmap = CanvasUtils.drawQrcode(qrcodeBlock.content,(int) (qrcodeBlock.width * resolution.getValue()),
                            qrcodeBlock.needResize,
                            qrcodeBlock.errorCorrectionLevel,
                            qrcodeBlock.oritention.getValue());

                    if (qrcodeBitmap != null) {
                        canvas.drawBitmap(qrcodeBitmap, (int) (qrcodeBlock.x * resolution.getValue()),
                                (int) (qrcodeBlock.y * resolution.getValue()), new Paint());
                    }
                } else if (block.type == WwCommon.BlockType.Graphic) {
                    GraphicBlock graphicBlock = (GraphicBlock) block;
                    Bitmap graphicBitmap = null;

                    // A Bitmap graphic is drawn as given, without scaling to width and height. A
                    // String is rendered by drawGraphic using the block's context. Any other type,
                    // or null, draws nothing.
                    if (graphicBlock.graphic != null) {
                        if (graphicBlock.graphic instanceof Bitmap) {
                            graphicBitmap = (Bitmap) graphicBlock.graphic;
                        } else if (graphicBlock.graphic instanceof String) {
                            graphicBitmap = CanvasUtils.drawGraphic(graphicBlock.context,
                                    (int) (graphicBlock.width * resolution.getValue()), (int) (graphicBlock.height * resolution.getValue()),
                                    (String) graphicBlock.graphic, graphicBlock.oritention.getValue());
                        }
                    }

                    if (graphicBitmap != null) {
                        canvas.drawBitmap(graphicBitmap, (int) (graphicBlock.x * resolution.getValue()),
                                (int) (graphicBlock.y * resolution.getValue()), new Paint());
                    }
                } else if (block.type == WwCommon.BlockType.Line) {
                    LineBlock lineBlock = (LineBlock) block;
                    Paint linePaint = new Paint();
                    linePaint.setColor(Color.BLACK);
                    // The line's scaled width and height are passed with a black paint; the helper
                    // decides how they form the line for the given orientation.
                    Bitmap lineBitmap = CanvasUtils.drawLine((int) (lineBlock.width * resolution.getValue()),
                            (int) (lineBlock.height * resolution.getValue()), lineBlock.oritention.getValue(), linePaint);
                    if (lineBitmap != null) {
                        canvas.drawBitmap(lineBitmap, (int) (lineBlock.x * resolution.getValue()),
                                (int) (lineBlock.y * resolution.getValue()), new Paint());
                    }
                } else if (block.type == WwCommon.BlockType.Rect) {
                    Paint rectPaint = new Paint();
                    rectPaint.setColor(Color.BLACK);
                    RectBlock rectBlock = (RectBlock) block;
                    // The border thickness is scaled like the other sizes before the rectangle is
                    // drawn.
                    Bitmap rectBitmap = CanvasUtils.drawRect((int) (rectBlock.width * resolution.getValue()),
                            (int) (rectBlock.height * resolution.getValue()),
                            (int) (rectBlock.thinkness * resolution.getValue()),
                            rectBlock.oritention.getValue(), rectPaint);
                    if (rectBitmap != null) {
                        canvas.drawBitmap(rectBitmap, (int) (rectBlock.x * resolution.getValue()),
                                (int) (rectBlock.y * resolution.getValue()), new Paint());
                    }
                }
            }
        }

        // Blocks are laid out in unrotated label coordinates first, and then the whole label is
        // rotated once by its own orientation.
        Bitmap result = CanvasUtils.rotateBitmap(labelBitmap, label.getOritention().getValue());
        return result;
    }

    /**
     * Works on srcBlock in place and returns that same object; textBlock is only another name for
     * it.
     */
    private static TextBlock createNewBlock90(Label label, TextBlock srcBlock) {

        TextBlock textBlock = srcBlock;

        // Both alignments are saved before either is overwritten, so each mapping reads the
        // original values rather than the freshly swapped ones.
        WwCommon.VerticalAlignment verticalAlignment = textBlock.verticalAlignment;
        WwCommon.HorizontalAlignment horizontalAlignment = textBlock.horizontalAlignment;

        // For a 90-degree turn, vertical alignment becomes horizontal: Top to Left, Center to
        // Center, Bottom to Right.
        if (verticalAlignment == WwCommon.VerticalAlignment.Top) {
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Left;
        } else if (verticalAlignment == WwCommon.VerticalAlignment.Center) {
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Center;
        } else if (verticalAlignment == WwCommon.VerticalAlignment.Bottom) {
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Right;
        }

        // Horizontal alignment becomes vertical in reverse order: Left to Bottom and Right to Top.
        if (horizontalAlignment == WwCommon.HorizontalAlignment.Left) {
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Bottom;
        } else if (horizontalAlignment == WwCommon.HorizontalAlignment.Center) {
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Center;
        } else if (horizontalAlignment == WwCommon.HorizontalAlignment.Right) {
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Top;
        }

        // Width and height trade places because the text now runs along the label's other axis.
        float temp = textBlock.maxW;
        textBlock.maxW = textBlock.maxH;
        textBlock.maxH = temp;

        // After the swap, maxW is clamped by the height left below y and maxH by the width left
        // right of x. For a 60x40 label with x 10, y 30, maxW 50 and maxH 20, the swap gives maxW
        // 20 and maxH 50; the clamps give maxW = min(20, 10) = 10 and maxH = min(50, 50) = 50.
        textBlock.maxW = textBlock.maxW > (label.getLabelHeight() - textBlock.y) ? (label.getLabelHeight() - textBlock.y) : textBlock.maxW;
        textBlock.maxH = textBlock.maxH > (label.getLabelWidth() - textBlock.x) ? (label.getLabelWidth() - textBlock.x) : textBlock.maxH;

        return srcBlock;
    }

    /**
     * A half turn keeps the axes, so each alignment is just mirrored on its own axis and the box
     * is not swapped.
     */
    private static TextBlock createNewBlock180(Label label, TextBlock srcBlock) {

        TextBlock textBlock = srcBlock;

        WwCommon.VerticalAlignment verticalAlignment = textBlock.verticalAlignment;
        WwCommon.HorizontalAlignment horizontalAlignment = textBlock.horizontalAlignment;

        //垂直方向与水平方向对称互换
        if (verticalAlignment == WwCommon.VerticalAlignment.Top) {
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Bottom;
        } else if (verticalAlignment == WwCommon.VerticalAlignment.Center) {
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Center;
        } else if (verticalAlignment == WwCommon.VerticalAlignment.Bottom) {
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Top;
        }

        if (horizontalAlignment == WwCommon.HorizontalAlignment.Left) {
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Right;
        } else if (horizontalAlignment == WwCommon.HorizontalAlignment.Center) {
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Center;
        } else if (horizontalAlignment == WwCommon.HorizontalAlignment.Right) {
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Left;
        }

        // Clamping matches the unrotated case because width and height still mean the same axes.
        textBlock.maxH = textBlock.maxH > (label.getLabelHeight() - textBlock.y) ? (label.getLabelHeight() - textBlock.y) : textBlock.maxH;
        textBlock.maxW = textBlock.maxW > (label.getLabelWidth() - textBlock.x) ? (label.getLabelWidth() - textBlock.x) : textBlock.maxW;

        return srcBlock;
    }

    /**
     * Mirrors the 90-degree mapping: Top goes to Right and Bottom to Left, while Left goes to Top
     * and Right to Bottom.
     */
    private static TextBlock createNewBlock270(Label label, TextBlock srcBlock) {

        TextBlock textBlock = srcBlock;

        WwCommon.VerticalAlignment verticalAlignment = textBlock.verticalAlignment;
        WwCommon.HorizontalAlignment horizontalAlignment = textBlock.horizontalAlignment;

        if (verticalAlignment == WwCommon.VerticalAlignment.Top) {
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Right;
        } else if (verticalAlignment == WwCommon.VerticalAlignment.Center) {
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Center;
        } else if (verticalAlignment == WwCommon.VerticalAlignment.Bottom) {
            textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Left;
        }

        if (horizontalAlignment == WwCommon.HorizontalAlignment.Left) {
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Top;
        } else if (horizontalAlignment == WwCommon.HorizontalAlignment.Center) {
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Center;
        } else if (horizontalAlignment == WwCommon.HorizontalAlignment.Right) {
            textBlock.verticalAlignment = WwCommon.VerticalAlignment.Bottom;
        }

        // Width and height swap for the same reason as in the 90-degree case.
        float temp = textBlock.maxW;
        textBlock.maxW = textBlock.maxH;
        textBlock.maxH = temp;

        textBlock.maxW = textBlock.maxW > (label.getLabelHeight() - textBlock.y) ? (label.getLabelHeight() - textBlock.y) : textBlock.maxW;
        textBlock.maxH = textBlock.maxH > (label.getLabelWidth() - textBlock.x) ? (label.getLabelWidth() - textBlock.x) : textBlock.maxH;

        return srcBlock;
    }

 //       获取资源图片
    public static Bitmap invokeResouceBitmap(Context context, String fullName) {
        if (context!=null
                &&UIUtils.isContextExisted(context)){
            if (fullName != null && !"".equals(fullName)) {
                AssetManager assetManager = context.getResources().getAssets();
                InputStream is;
                Bitmap bitmap = null;
                try {
                    is = assetManager.open(fullName);
                    // decodeStream can return null for data it cannot decode, and that null is
                    // returned as is.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // For "logo.png" the drawable looked up is "logo"; a name with no dot is used
                    // whole.
                    int dot = fullName.lastIndexOf(".");
                    // getIdentifier returns 0 when no drawable has that name.
                    int rs = context.getResources().getIdentifier(dot < 0 ? fullName : fullName.substring(0, dot),
                            "drawable", context.getPackageName());
                    bitmap = BitmapFactory.decodeResource(context.getResources(), rs);
                }
                return bitmap;
            } else {
                return null;
            }
        }else {
            System.out.println("读取本地资源时，context不能为null");
            return null;
        }

    }

    //将object list 转为 bitmap list
    public static List<Bitmap> objectConvert2Bitmap(List<Object> list) {
        List<Bitmap> myList = new ArrayList<>();
        // The double cast checks nothing. Each element is cast to Bitmap only as the loop reads
        // it, so a non-Bitmap element throws ClassCastException there.
        for (Bitmap bitmap : (List<Bitmap>) (List) list) {
            myList.add(bitmap);
        }
        return myList;
    }

    //将object list 转为　label list
    public static List<Label> objectConvert2Label(List<Object> list){
        List<Label> myList = new ArrayList<>();
        // As with bitmaps, any element that is not a Label throws ClassCastException when the loop
        // reaches it.
        for (Label label : (List<Label>) (List) list) {
            myList.add(label);
        }
        return myList;
    }
}
