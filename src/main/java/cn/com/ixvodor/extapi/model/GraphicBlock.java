package cn.com.ixvodor.extapi.model;

import android.content.Context;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * Image block: graphic is a Bitmap, or the name of an asset or drawable read through context.
 */
public class GraphicBlock extends Block
{
    public Context context;
    public Object graphic;
    public float width;
    public float height;

    public GraphicBlock(Context context)
    {
        this.context = context;
        this.type = WwCommon.BlockType.Graphic;
    }
}
