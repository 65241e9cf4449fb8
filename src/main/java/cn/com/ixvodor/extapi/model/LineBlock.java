package cn.com.ixvodor.extapi.model;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * Solid line block: width is its length and height its thickness.
 */
public class LineBlock extends Block
{
    public float width;
    public float height;

    public LineBlock()
    {
        this.type = WwCommon.BlockType.Line;
    }
}
