package cn.com.ixvodor.extapi.model;

import cn.com.ixvodor.extapi.universal.WwCommon;

/**
 * Base of every label content block: position in label units, block type and rotation.
 */
public class Block implements Cloneable
{
    public float x;
    public float y;
    public WwCommon.BlockType type;
    public WwCommon.Oritention oritention = WwCommon.Oritention.Oritention0;
}
