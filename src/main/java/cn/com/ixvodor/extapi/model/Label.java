/*
 * Describes one printable label: its size, an optional preview background name, RFID data with
 * where and in what byte form it is stored, a label type with a length field, cut and orientation
 * choices, and the blocks drawn on it. Every field is public and mirrored by a plain getter and
 * setter that store values as given, with no checks.
 */
package cn.com.ixvodor.extapi.model;

import cn.com.ixvodor.extapi.universal.WwCommon;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

/*
*标签实体
 */
public class Label
{
    public float labelWidth;
    public float labelHeight;
    /**
     * PreviewDialog passes this name to BitmapUtils.invokeResouceBitmap; when a bitmap comes back
     * it is rotated by the orientation and shown behind the rendered label.
     */
    public String previewGraphicName;
    public String rfid;
    public ixvodorPrinterOperateAPI.RFIDStorageLocation rfidStorageLocation = ixvodorPrinterOperateAPI.RFIDStorageLocation.epc;
    public ixvodorPrinterOperateAPI.RFIDStorageByteType rfidStorageByteType = ixvodorPrinterOperateAPI.RFIDStorageByteType.single_byte;
    /**
     * Starts at -1 until setDdfLength is called; the setter takes any float, negatives included.
     */
    public float ddfLength = -1;
    public WwCommon.LabelType labelType = WwCommon.LabelType.defualt;
    public WwCommon.CutOption cutOption = WwCommon.CutOption.Default;
    /**
     * getValue() yields degrees, so Oritention90 makes PreviewDialog rotate the background by 90.
     */
    public WwCommon.Oritention oritention = WwCommon.Oritention.Oritention0;
    /**
     * Null until set; setBlocks keeps the caller's array itself, so later changes to that array
     * show up in the label.
     */
    public Block[] blocks;


    public float getLabelWidth()
    {
        return labelWidth;
    }

    public void setLabelWidth(float labelWidth)
    {
        this.labelWidth = labelWidth;
    }

    public float getLabelHeight()
    {
        return labelHeight;
    }

    public void setLabelHeight(float labelHeight)
    {
        this.labelHeight = labelHeight;
    }

    public String getPreviewGraphicName()
    {
        return previewGraphicName;
    }

    public void setPreviewGraphicName(String previewGraphicName)
    {
        this.previewGraphicName = previewGraphicName;
    }

    public String getRfid()
    {
        return rfid;
    }

    public void setRfid(String rfid)
    {
        this.rfid = rfid;
    }

    public ixvodorPrinterOperateAPI.RFIDStorageLocation getRfidStorageLocation()
    {
        return rfidStorageLocation;
    }

    public void setRfidStorageLocation(ixvodorPrinterOperateAPI.RFIDStorageLocation rfidStorageLocation)
    {
        this.rfidStorageLocation = rfidStorageLocation;
    }

    public ixvodorPrinterOperateAPI.RFIDStorageByteType getRfidStorageByteType()
    {
        return rfidStorageByteType;
    }

    public void setRfidStorageByteType(ixvodorPrinterOperateAPI.RFIDStorageByteType rfidStorageByteType)
    {
        this.rfidStorageByteType = rfidStorageByteType;
    }

    public WwCommon.LabelType getLabelType()
    {
        return labelType;
    }

    public void setLabelType(WwCommon.LabelType labelType)
    {
        this.labelType = labelType;
    }

    public float getDdfLength()
    {
        return ddfLength;
    }

    public void setDdfLength(float ddfLength)
    {
        this.ddfLength = ddfLength;
    }

    public WwCommon.CutOption getCutOption()
    {
        return cutOption;
    }

    public void setCutOption(WwCommon.CutOption cutOption)
    {
        this.cutOption = cutOption;
    }

    public WwCommon.Oritention getOritention()
    {
        return oritention;
    }

    public void setOritention(WwCommon.Oritention oritention)
    {
        this.oritention = oritention;
    }

    public Block[] getBlocks()
    {
        return blocks;
    }

    public void setBlocks(Block[] blocks)
    {
        this.blocks = blocks;
    }
}
