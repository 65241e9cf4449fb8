/*
 * Holds the data for one barcode element on a label: its width and height, the text to encode, an
 * error-correction level and a flag for whether it may be resized. The constructor sets the
 * inherited type field to BlockType.Barcode, so each instance carries its kind when stored in a
 * Label's Block array; every field is also public.
 */
package cn.com.ixvodor.extapi.model;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import cn.com.ixvodor.extapi.universal.WwCommon;

/*
 * 条码实体
 */
public class BarcodeBlock extends Block
{
    public float width;
    public float height;
    public boolean needResize = false;
    /**
     * Starts at L, the lowest of ZXing's four levels, until a caller sets another.
     */
    public ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    public String content;

    public BarcodeBlock()
    {
        this.type = WwCommon.BlockType.Barcode;
    }
    public float getWidth()
    {
        return width;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public float getHeight()
    {
        return height;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }

    public boolean isNeedResize()
    {
        return needResize;
    }

    public void setNeedResize(boolean needResize)
    {
        this.needResize = needResize;
    }

    public ErrorCorrectionLevel getErrorCorrectionLevel()
    {
        return errorCorrectionLevel;
    }

    public void setErrorCorrectionLevel(ErrorCorrectionLevel errorCorrectionLevel)
    {
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
}
