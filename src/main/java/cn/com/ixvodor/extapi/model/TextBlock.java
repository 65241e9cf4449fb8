package cn.com.ixvodor.extapi.model;

import android.graphics.Typeface;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * Text block: content drawn with fontName/textStyle (or myFont) at fontSize, inside a box of
 * maxW x maxH (0 means up to the label edge), lines lineOffset apart.
 */
public class TextBlock extends Block
{
    public String content;
    public float fontSize;
    public String fontName;
    public int textStyle = Typeface.NORMAL;
    public Typeface myFont;
    public float maxW;
    public float maxH;
    public float lineOffset;
    public boolean needResize = false;
    public WwCommon.HorizontalAlignment horizontalAlignment = WwCommon.HorizontalAlignment.Left;
    public WwCommon.VerticalAlignment verticalAlignment = WwCommon.VerticalAlignment.Top;

    public TextBlock()
    {
        this.type = WwCommon.BlockType.Text;
    }

    @Override
    public TextBlock clone()
    {
        try
        {
            return (TextBlock) super.clone();
        } catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }
}
