package cn.com.ixvodor.extapi.universal;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;

/**
 * Converts a printer resolution to dots per millimetre.
 */
public class DotsUtils
{
    /**
     * Rounds dpi / 25.4 to the nearest DPIDots (203 dpi gives Dots8, 300 dpi Dots12); Dots8 when
     * the dpi is unknown or no DPIDots has that value.
     */
    public static WwCommon.DPIDots dpiConvert2Dots(ixvodorPrinterOperateAPI.PrinterDPI dpi)
    {
        if (dpi == null)
        {
            return WwCommon.DPIDots.Dots8;
        }
        int dots = Math.round(dpi.getValue() / 25.4f);
        for (WwCommon.DPIDots d : WwCommon.DPIDots.values())
        {
            if (d.getValue() == dots)
            {
                return d;
            }
        }
        return WwCommon.DPIDots.Dots8;
    }
}
