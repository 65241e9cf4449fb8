/*
 * Builds a one-element list holding a label template: a fixed size and RFID string, a centered
 * text block, and a QR code block that carries the caller's string. The orientation is chosen from
 * the type of the currently bound device, so a device must be bound before this runs. The context
 * is only used to construct the graphic block.
 */
package com.branenia.utils;

import android.content.Context;

import cn.com.ixvodor.extapi.model.BarcodeBlock;
import cn.com.ixvodor.extapi.model.Block;
import cn.com.ixvodor.extapi.model.GraphicBlock;
import cn.com.ixvodor.extapi.model.Label;
import cn.com.ixvodor.extapi.model.LineBlock;
import cn.com.ixvodor.extapi.model.QrcodeBlock;
import cn.com.ixvodor.extapi.model.RectBlock;
import cn.com.ixvodor.extapi.model.TextBlock;
import cn.com.ixvodor.extapi.universal.WwBoundDeviceUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import java.util.ArrayList;
import java.util.List;

public class TemplateUtils {
    public static List<Label> initLabels(Context context, String qrcodeContent) {
        List<Label> labels = new ArrayList<>();

        Label label = new Label();
        label.labelWidth = 30;
        label.labelHeight = 100;
        label.rfid = "abcdef123456";

               // Type p30 gets Oritention90 and p50 gets Oritention0; any other type leaves
               // oritention at whatever Label sets by default.
               if(WwBoundDeviceUtils.getWwBoundDevice().getDeviceType() ==  WwCommon.DeviceType.p30){
                   label.oritention = WwCommon.Oritention.Oritention90;
               }
               else if(WwBoundDeviceUtils.getWwBoundDevice().getDeviceType() == WwCommon.DeviceType.p50){
                   label.oritention = WwCommon.Oritention.Oritention0;
               }


        // No x is set, so the block's horizontal position comes from the Center alignment set
        // below.
        TextBlock textBlock = new TextBlock();
        textBlock.y = 30;
        textBlock.content = "你好示例公司";
        textBlock.fontSize = 3f;
        textBlock.needResize = false;
        textBlock.horizontalAlignment = WwCommon.HorizontalAlignment.Center;
        textBlock.oritention = WwCommon.Oritention.Oritention0;

        QrcodeBlock qrcodeBlock = new QrcodeBlock();
        qrcodeBlock.x = 5;
        qrcodeBlock.y = 40;
        // The only value here that comes from the caller; it is placed at (5, 40) with width 20.
        qrcodeBlock.content = qrcodeContent;
        qrcodeBlock.width = 20;


        BarcodeBlock barcodeBlock = new BarcodeBlock();
        barcodeBlock.x = 5;
        barcodeBlock.y = 5;
        barcodeBlock.content = "1234567890ssss";
        barcodeBlock.width = 25;
        barcodeBlock.height = 5;

        GraphicBlock graphicBlock = new GraphicBlock(context);
        graphicBlock.x = 1;
        graphicBlock.y = 1;
        graphicBlock.width = 10;
        graphicBlock.height = 10;
        graphicBlock.graphic = "test.png";


        LineBlock lineBlock = new LineBlock();
        lineBlock.x = 5;
        lineBlock.y = 5;
        lineBlock.width = 10;
        lineBlock.height = 0.5f;

        RectBlock rectBlock = new RectBlock();
        rectBlock.x = 5;
        rectBlock.y = 5;
        rectBlock.thinkness = 0.5f;
        rectBlock.width = 40;
        rectBlock.height = 12;

        // The array holds the text block first and then the QR block.
        label.blocks = new Block[]{
                textBlock,
                qrcodeBlock
        };
        labels.add(label);

        return labels;
    }
}
