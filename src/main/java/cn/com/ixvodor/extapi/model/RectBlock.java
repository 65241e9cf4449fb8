package cn.com.ixvodor.extapi.model;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * Rectangle outline block with a border of thinkness.
 */
public class RectBlock extends Block
{
    public float width;
    public float height;
    public float thinkness;

    public RectBlock()
    {
        this.type = WwCommon.BlockType.Rect;
    }
}
