/*
 * Holds one QR-code element: a single width, a resize flag, an error-correction level and the text
 * to encode. The constructor sets the inherited type to BlockType.Qrcode; unlike BarcodeBlock
 * there is no height, so one width is the only size given.
 */
package cn.com.ixvodor.extapi.model;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import cn.com.ixvodor.extapi.universal.WwCommon;

public class QrcodeBlock extends Block
{
    public float width;
    public boolean needResize = false;
    /**
     * Starts at L, the lowest of ZXing's four levels (L, M, Q, H).
     */
    public ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    public String content;
    public QrcodeBlock()
    {
        this.type = WwCommon.BlockType.Qrcode;
    }
    public float getWidth()
    {
        return width;
    }

    public void setWidth(float width)
    {
        this.width = width;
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
