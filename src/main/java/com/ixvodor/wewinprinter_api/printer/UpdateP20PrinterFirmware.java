/*
 * Upgrades a printer's firmware over the helper's connection on its own thread, with progress and
 * result reported through the update callback. run() first sends the mode-switch command and, if
 * the printer has to change mode, closes, sleeps and reopens the link, then waits until the
 * connection callback sets isContinueUpdate. It then queries the bootloader, announces the file's
 * checksum and size, streams the file in 8192-byte blocks with retries, asks the printer to
 * confirm completion and finally sends the restart command. Every frame is built the same way: a
 * 0x66 lead byte, a little-endian total length, the command byte, a payload and a trailing
 * checksum.
 */
package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * Works as a thread and, for as long as it exists, also as the helper's connection listener, so
 * connection events reach it while run() is waiting for a reconnect.
 */
public class UpdateP20PrinterFirmware extends Thread implements ixvodorPrinterOperateAPI.IPrinterConnectionInterface {
    /**
     * Read timeout in milliseconds (12 s), passed to every sendMessage call in this class.
     */
    private static final int BLUETOOTH_READ_DATA_TIMEOUT = 12 * 1000;

    private ixvodorPrinterOperateHelper operateHelper;
    private byte[] fileByteArray;
    /**
     * Volatile because the connection callback writes it while run() polls it in a loop.
     */
    private volatile boolean isContinueUpdate = false;
    /**
     * Set only at the start of run(); createByteArray relies on it, so it must not be called
     * before then.
     */
    private int dataBlockNums = 0;
    /**
     * Payload size of each firmware block except possibly the last.
     */
    private int byteArrayCount = 8192;
    private ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface iPrinterUpdateFirmwareInterface;
    /**
     * Keeps the listener that was installed before this object so that events can be handed back
     * to it once no update is running.
     */
    private ixvodorPrinterOperateAPI.IPrinterConnectionInterface tempInterface;  //临时用户接口

    public UpdateP20PrinterFirmware(ixvodorPrinterOperateHelper operateHelper, byte[] fileByteArray,
                                    ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface iPrinterUpdateFirmwareInterface){
        this.operateHelper = operateHelper;
        this.fileByteArray = fileByteArray;
        this.iPrinterUpdateFirmwareInterface = iPrinterUpdateFirmwareInterface;
        // The previous listener must be read before this object replaces it, otherwise it would be
        // lost.
        tempInterface = operateHelper.getIPrinterConnectionInterface();
        operateHelper.setIPrinterConnectionInterface(this);
    }

    //切换BootLoader模式
    private byte[] operate51Command(){
        byte[] data = new byte[6];
        data[0] = 0x66;
        // Bytes 1 and 2 carry the whole frame length, low byte first; for this 6-byte frame they
        // are 0x06 and 0x00.
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = (byte) 0x51;

        data[4] = (byte) 0x00;
        // The checksum is taken over the whole frame while its last byte is still zero.
        data[5] = operateHelper.getCheckNum(data);

        byte[] resultData = operateHelper.sendMessage(data,0, false, BLUETOOTH_READ_DATA_TIMEOUT);

        return resultData;
    }

    //查询BootLoader软件Core版本号
    private byte[] operate52Command(){
        byte[] data = new byte[5];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = (byte) 0x52;

        data[4] = operateHelper.getCheckNum(data);

        byte[] resultData = operateHelper.sendMessage(data,0, false, BLUETOOTH_READ_DATA_TIMEOUT);
        return resultData;
    }

    //AP Core在BootLoader模式发起固件升级请求
    private byte[] operate53Command(){
        byte[] data = new byte[12];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = (byte) 0x53;

        data[4] = (byte) 0x01;
        //校验和
        data[5] = operateHelper.getCheckNum(fileByteArray);
        data[6] = (byte) 0x00;
        //INT32U 数据包总字节数
        data[7] = (byte) (fileByteArray.length & 0xFF);
        // Bytes 7 to 10 carry the file length, low byte first; a 20000-byte file gives 0x20, 0x4E,
        // 0x00, 0x00.
        data[8] = (byte) ((fileByteArray.length >> 8) & 0xFF);
        data[9] = (byte) ((fileByteArray.length >> 16) & 0xFF);
        data[10] = (byte) ((fileByteArray.length >> 24) & 0xFF);
        //校验和
        data[11] = operateHelper.getCheckNum(data);

        byte[] resultData = operateHelper.sendMessage(data,0, false, BLUETOOTH_READ_DATA_TIMEOUT);

        return resultData;
    }

    //按包写入固件数据
    private byte[] operate54Command(int dataBlockIndex, byte[] writeData){
        // Six header bytes plus one checksum byte surround the payload, so an 8192-byte block
        // makes an 8199-byte frame and an empty one makes a 7-byte frame.
        byte[] data = new byte[writeData.length + 7];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = (byte) 0x54;

        //INT16U 当前数据包总数（序号）
        data[4] = (byte) (dataBlockIndex & 0xFF);
        // The block number is sent as two bytes, low byte first.
        data[5] = (byte) ((dataBlockIndex >> 8) & 0xFF);

        //数据内容（Hex）
        if(writeData != null && writeData.length > 0){
            System.arraycopy(writeData, 0, data, 6, writeData.length);
        }

        data[data.length - 1] = operateHelper.getCheckNum(data);

        byte[] resultData = operateHelper.sendMessage(data,0, false, BLUETOOTH_READ_DATA_TIMEOUT);

        return resultData;
    }

    //升级完成请求
    private byte[] operate55Command(){
        byte[] data = new byte[5];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = (byte) 0x55;

        data[4] = operateHelper.getCheckNum(data);

        byte[] resultData = operateHelper.sendMessage(data,0, false, BLUETOOTH_READ_DATA_TIMEOUT);
        return resultData;
    }

    //Bootloader在执行完固件后使用（重启）
    private byte[] operate56Command(){
        byte[] data = new byte[5];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = (byte) 0x56;

        data[4] = operateHelper.getCheckNum(data);

        byte[] resultData = operateHelper.sendMessage(data,0, false, BLUETOOTH_READ_DATA_TIMEOUT);
        return resultData;
    }

    /**
     * Returns the slice of the file for block index: a full 8192 bytes, whatever remains for the
     * last block, or an empty array for an index past the last block.
     */
    private byte[] createByteArray(int index){
        byte[] dataArray = new byte[0];
        if(index > dataBlockNums - 1){
            return dataArray;
        }

        if(index == dataBlockNums - 1){
            // The last block takes the remainder; for a 20000-byte file, block 2 gets 20000 - 2 *
            // 8192 = 3616 bytes.
            dataArray = new byte[fileByteArray.length - (byteArrayCount * index)];
        } else {
            dataArray = new byte[byteArrayCount];
        }

        System.arraycopy(fileByteArray, index * byteArrayCount, dataArray, 0, dataArray.length);

        return dataArray;
    }

    @Override
    public void run() {
        // Thread.run does nothing here because the thread was created without a Runnable target.
        super.run();

        //每次发送包的字节数为byteArrayCount，需要发送dataBlockNums个包
        dataBlockNums = fileByteArray.length / byteArrayCount;
        // Rounds up: 20000 bytes give 2 full blocks plus a remainder, so 3 blocks. An empty file
        // still counts as 1 block, which is then sent with no payload.
        if(dataBlockNums == 0 || fileByteArray.length % byteArrayCount > 0){
            dataBlockNums++;
        }

        //升级总的事件
        int max = 1 + 1 + 1 + dataBlockNums + 1 + 1;

        // max counts five fixed steps plus one per block; 3 blocks give 8.
        if(iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(0, max);
        }

        //=========================发送切换BootLoader模式指令===============================
        //发送升级请求，给打印机切换模式
        byte[] resultData51 = operate51Command();
        // A reply shorter than 5 bytes has no status byte at index 4 and is treated as no answer.
        if(resultData51 == null || resultData51.length < 5){
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，打印机无应答！");
            if(iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
            }
            return;
        }
        if(resultData51[4] == 0x02){
            //打印机进入BootLoader模式
            // The flag is cleared before closing, so only a connect event arriving after that starts
            // the upgrade.
            isContinueUpdate = false;   //先修改为false，防止之前遗留影响后面升级逻辑
            operateHelper.doCloseConnection();//先关闭连接

            try {
                // Waits 12 seconds after closing, before the link is reopened.
                Thread.sleep(12 * 1000);
            } catch (Exception e){
                e.printStackTrace();
            }
            // Reopens with the helper's current printer type and device object.
            operateHelper.doOpenConnection(operateHelper.operatePrinterType, operateHelper.deviceObject);//打开连接

            // Connection checks are paused; the thread then polls isCheckingConnection every 10 ms
            // until it turns false.
            operateHelper.setPausedCheckConnection(true);//暂停检测打印机连接，避免主动去重连

            //等待连接重新打开
            while (operateHelper.isCheckingConnection()){
                try {
                    Thread.sleep(10);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

        } else if(resultData51[4] == 0x01){
            //打印机处于BootLoader模式
            isContinueUpdate = true;
        } else {
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，打印机切换模式失败！");
            if(iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();//应答升级失败
            }
            return;
        }

        //等待重新连接并切换到BootLoader模式
        while (!isContinueUpdate){
            // Polls every 10 ms. In the 0x01 branch the flag is already true, so the loop is
            // skipped; in the 0x02 branch it ends when the connection callback reports a connect.
            // The loop has no time limit of its own.
            try {
                Thread.sleep(10);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if(iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(1, max);
        }

        //连接成功后，处于BootLoader模式时，发送查询BootLoader版本号指令
        byte[] resultData52 = operate52Command();
        // Only a missing reply counts as failure here; the reply's contents are not checked.
        if(resultData52 == null){
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，查询BootLoader版本号失败！");
            if(iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();//应答升级失败
            }
            return;
        } else {
            if(iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(2, max);
            }
        }

        //=========================发送固件升级请求指令===============================
        byte[] resultData53 = operate53Command();
        // A zero status byte at index 4 means the printer refused the upgrade request.
        if(resultData53 == null || resultData53.length < 5 || resultData53[4] == 0){
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，请求升级失败！");
            if(iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();//应答升级失败
            }
            return;
        }

        //=========================写入固件数据===============================
        int faultTolerantNum = 3; //容错次数
        // faultTolerantNum is a retry budget of 3 per block, so each block gets at most 4 attempts
        // before the upgrade is abandoned.
        for(int index = 0; index < dataBlockNums; index++){
            byte[] dataArray = createByteArray(index);

            byte[] resultData54 = operate54Command(index, dataArray);
            // The block's result is read from byte 6 of the reply, and a zero there counts as a
            // failed write.
            if(resultData54 == null || resultData54.length < 7 || resultData54[6] == 0){
                if(faultTolerantNum > 0){
                    faultTolerantNum--;
                    // Decrementing index before continue makes the loop increment bring it back to
                    // the same block, which is then sent again.
                    index--;
                    continue;
                }
                operateHelper.setUpdatingFirmware(false);
                operateHelper.setPausedCheckConnection(false);
                System.out.println("升级打印机固件失败，发送数据块" + index + "失败！");
                if(iPrinterUpdateFirmwareInterface != null){
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();//应答升级失败
                }
                return;
            }

            //最后一包为满包时，再补发一个空数据包
            if(index == dataBlockNums - 1 && dataArray.length == byteArrayCount){
                int dataBlockIndex = index + 1;
                boolean isSuccess = false;
                dataArray = createByteArray(dataBlockIndex);
                for(int i = 0; i < 3; i++){
                    resultData54 = operate54Command(dataBlockIndex, dataArray);
                    // This extra packet gets three attempts of its own, separate from
                    // faultTolerantNum, and succeeds only when byte 6 equals exactly 1.
                    if(resultData54 != null && resultData54.length >= 7 && resultData54[6] == 1){
                        isSuccess = true;
                        break;
                    }
                }
                if(!isSuccess){
                    operateHelper.setUpdatingFirmware(false);
                    operateHelper.setPausedCheckConnection(false);
                    System.out.println("升级打印机固件失败，发送数据块" + dataBlockIndex + "失败！");
                    if(iPrinterUpdateFirmwareInterface != null){
                        iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();//应答升级失败
                    }
                    return;
                }
            }

            // The budget is restored after each accepted block, so retries used on one block do
            // not reduce those of the next.
            faultTolerantNum = 3;
            if(iPrinterUpdateFirmwareInterface != null){
                // Block index reports 3 + index; for 3 blocks of max 8 the last block reports 5,
                // and the two remaining steps follow below.
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(2 + index + 1, max);
            }
        }

        //=========================测试固件数据是否传输完毕===============================
        byte[] resultData55 = operate55Command();
        // Uses the same reply rule as the upgrade request: at least 5 bytes and a nonzero status
        // byte at index 4.
        if(resultData55 == null || resultData55.length < 5 || resultData55[4] == 0){
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，写入数据包失败！");
            if(iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();//应答升级失败
            }
            return;
        } else {
            if(iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(max - 1, max);
            }
        }

        //=========================执行固件重启指令===============================
        operate56Command();

        // The restart command's reply is not examined, so success is reported whatever it returns.
        operateHelper.setUpdatingFirmware(false);
        operateHelper.setPausedCheckConnection(false);

        if(iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(max, max);
        }

        if(iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareSuccessEvent();
        }
    }

    @Override
    public void OnPrinterConnectionChangeListener(boolean isConnectivity, Object deviceObject) {
        // Outside an update, the saved listener is put back and receives this event, so later
        // events bypass this object.
        if(!operateHelper.isUpdatingFirmware()){
            //未在更新固件
            operateHelper.setIPrinterConnectionInterface(tempInterface);
            // When no listener was saved, the event is dropped.
            if(tempInterface != null){
                tempInterface.OnPrinterConnectionChangeListener(isConnectivity, deviceObject);
            }
        } else {
            // During an update a disconnect triggers an immediate reopen with the same printer
            // type, and a connect releases run()'s wait loop.
            if(!isConnectivity){
                //开启重连
                operateHelper.doOpenConnection(operateHelper.operatePrinterType, deviceObject);
            } else{
                isContinueUpdate = true;    //开启升级
            }
        }
    }

    /**
     * Disconnect reasons are ignored; reconnecting is handled in the connection-change callback.
     */
    @Override
    public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason disconnectReason) {

    }
}
