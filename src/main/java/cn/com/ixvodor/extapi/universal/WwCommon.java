/*
 * Gathers the enums shared across the API: printer models, connection kinds, label, cut,
 * orientation and alignment options, block kinds, dot density and result codes. Some carry an int
 * returned by getValue(); the rest hold no value of their own.
 */
package cn.com.ixvodor.extapi.universal;

public class WwCommon
{
    public enum DeviceType
    {
        unknow,
        w10,
        p1200,
        h50,
        p30,
        p31,
        p50,
        p51,
        p70,
        p70s,
        hs50,
        tp60,
        cp50;
    }
    public enum CutOption
    {
        /**
         * Default is -1, apart from the numbered options 0 to 4.
         */
        Default(-1),
        Option0(0),
        Option1(1),
        Option2(2),
        Option3(3),
        Option4(4),
        ;
        private final int value;
        private CutOption(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }

    public enum Oritention
    {
        /**
         * Values are degrees; PreviewDialog rotates the background bitmap by them.
         */
        Oritention0(0),
        Oritention90(90),
        Oritention180(180),
        Oritention270(270),
        ;
        private final int value;
        private Oritention(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }

    public enum BlockType
    {
        /**
         * The BarcodeBlock and QrcodeBlock constructors set Barcode (1) and Qrcode (2)
         * respectively.
         */
        Text(0),
        Barcode(1),
        Qrcode(2),
        Graphic(3),
        Line(4),
        Rect(5)
        ;
        private final int value;
        private BlockType(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }

    public enum ConnectType
    {
        unknow,
        bluetooth,
        bluetooth_ble,
        serialport,
        wifi,
        w10,
        h50_old;
    }

    public enum LabelType
    {
        defualt,
        spaceLabel,
        ddfLabel,
        blackMarkLabel;
    }

    public enum HorizontalAlignment
    {
        Left,
        Right,
        Center;
    }

    public enum VerticalAlignment
    {
        Top,
        Center,
        Bottom;
    }

    public enum DPIDots
    {
        Dots7(7),
        /**
         * PreviewDialog renders labels with Dots8, whose getValue() is 8.
         */
        Dots8(8),
        Dots11(11),
        Dots12(12),
        Dots24(24);

        private final int value;

        private DPIDots(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }

    /***
     * 打印机执行结果
     */
    public enum PrintResult
    {
        /**
         * Failures are negative and success is 0, so a value below 0 means failure; -2 is not
         * used.
         */
        unknowError(-1), //发生未知异常
        connectError(-3),//连接操作异常
        connectDeviceError(-4),//连接设备异常
        createLabelError(-5),//创建标签异常
        printError(-6),//打印异常
        printingError(-7),//打印机被占用（或正在打印）
        previewError(-8),//预览异常
        printSuccess(0);//打印成功

        private final int value;

        private PrintResult(int value)
        {
            this.value = value;
        }

        /***
         * 获取异常代码
         */
        public int getValue()
        {
        // Besides returning the code, each call prints that code's Chinese message to standard
        // output, so every call, even one made only to compare values, writes a line; each
        // constant has a case.
        switch (value){
            case -6:System.out.println("打印异常");break;
            case -5:System.out.println("创建标签异常");break;
            case -4:System.out.println("连接设备异常，若使蓝牙连接模式：请尝试打印蓝牙，且保证唯一配对示例打印机，若使Wifi模式，请在打开WIfi开关，且连接示例打印机");break;
            case -3:System.out.println("连接操作异常，若使蓝牙连接模式：请尝试打印蓝牙，且保证唯一配对示例打印机，若使Wifi模式，请在打开WIfi开关，且连接示例打印机");break;
            case -1:System.out.println("未知异常");break;
            case -7:System.out.println("打印机被占用（或正在打印）");break;
            case -8:System.out.println("预览异常");break;
            case 0:System.out.println("打印成功");break;}
            return value;
        }
    }

    /***
     * 打印机设置结果
     */
    public enum SetResult
    {
        /**
         * Codes run 0 to 3, with even values for success and odd ones for failure of the same
         * setting.
         */
        darknessSetSuccess(0),
        darknessSetfailed(1),
        cutOptionSetSuccess(2),
        cutOptionSetfailed(3);
        private final int value;
        private SetResult(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return this.value;
        }
    }




}
