/*
 * Runs a firmware upgrade for a printer on its own thread, sending framed commands through the
 * helper and reporting progress, failure or success to the supplied listener. The constructor
 * takes over the helper's connection listener, so connection events during the update come to this
 * object, and the first event after the update hands them back. run switches the printer into
 * upgrade mode, possibly waiting for a reconnect, then queries the version, requests the upgrade,
 * streams the file in 8192-byte blocks with retries, asks for a package check and sends restart.
 * run and the connection callback share isContinueUpdate: the callback sets it on reconnect to
 * release run's wait loop.
 */
package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * 升级CS18打印机固件
 */

public class UpdateCS18PrinterFirmware extends Thread implements ixvodorPrinterOperateAPI.IPrinterConnectionInterface {

    /**
     * Passed as the read timeout to every command sent through the helper; the reconnect pause in
     * run uses the same 12000 ms as a literal.
     */
    private static final int BLUETOOTH_READ_DATA_TIMEOUT = 12000;   //蓝牙读取数据超时时间毫秒
    /**
     * Volatile because run polls it while the connection callback thread sets it; while false, run
     * stays blocked after the mode switch.
     */
    private volatile boolean isContinueUpdate = false;   //是否继续打印机固件升级
    /**
     * Set at the start of run; createByteArray depends on it, so it must be computed before any
     * block is built.
     */
    private int dataBlockNums = 0;  //总数据块数
    /**
     * 8192 bytes per block; with 7 bytes of frame overhead a full block frame is 8199 bytes, which
     * fits the 16-bit length field.
     */
    private int byteArrayCount = 8*1024;    //单个数据块字节数，默认8*1024
    private ixvodorPrinterOperateHelper operateHelper;    //控制助手
    /**
     * Listener the helper had before this object replaced it; restored on the first connection
     * event after the helper's update flag is cleared.
     */
    private ixvodorPrinterOperateAPI.IPrinterConnectionInterface tempInterface;   //临时请求连接监听对象
    private byte[] fileByteArray;   //固件升级文件数据
    private ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface iPrinterUpdateFirmwareInterface; //打印机固件升级监听对象

    public UpdateCS18PrinterFirmware(ixvodorPrinterOperateHelper operateHelper, byte[] fileByteArray, ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface iPrinterUpdateFirmwareInterface) {
        this.operateHelper = operateHelper;
        this.fileByteArray = fileByteArray;
        this.iPrinterUpdateFirmwareInterface = iPrinterUpdateFirmwareInterface;
        // Swapping the listener before the thread starts ensures reconnect events during the mode
        // switch reach this object rather than the previous listener.
        tempInterface = operateHelper.getIPrinterConnectionInterface();
        operateHelper.setIPrinterConnectionInterface(this);
    }

    /**
     * 切换打印机升级模式
     * @return 打印机应答数据
     */
    private byte[] operate51Command(){
        // Every frame shares one layout: 0x66, the total frame length as two little-endian bytes,
        // the command byte, the payload and a final checksum byte. Here the payload is one zero
        // byte, so length 6 is written as 0x06, 0x00.
        byte[] data = new byte[6];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = 0x51;
        data[4] = 0;
        // The checksum is computed over the whole array while its last byte is still zero.
        data[data.length - 1] = operateHelper.getCheckNum(data);
        return operateHelper.sendMessage(data,0,false, BLUETOOTH_READ_DATA_TIMEOUT);
    }

    /**
     * 查询BootLoader版本号
     * @return 打印机应答数据
     */
    private byte[] operate52Command(){
        // Same layout with no payload, giving a 5-byte frame.
        byte[] data = new byte[5];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = 0x52;
        data[data.length - 1] = operateHelper.getCheckNum(data);
        return operateHelper.sendMessage(data,0,false, BLUETOOTH_READ_DATA_TIMEOUT);
    }

    /**
     * 请求升级
     * @return 打印机应答数据
     */
    private byte[] operate53Command(){
        byte[] data = new byte[12];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = 0x53;
        data[4] = 1;
        // Byte 5 carries the helper's checksum of the whole firmware file so the printer can
        // verify the image; byte 4 is fixed at 1 and byte 6 at 0.
        data[5] = operateHelper.getCheckNum(this.fileByteArray);
        data[6] = 0;
        // File length as four little-endian bytes; a 20000-byte file (0x4E20) gives 0x20, 0x4E,
        // 0x00, 0x00 in bytes 7 to 10.
        data[7] = (byte) (this.fileByteArray.length & 0xFF);
        data[8] = (byte) ((this.fileByteArray.length >> 8) & 0xFF);
        data[9] = (byte) ((this.fileByteArray.length >> 16) & 0xFF);
        data[10] = (byte) ((this.fileByteArray.length >> 24) & 0xFF);
        data[data.length - 1] = operateHelper.getCheckNum(data);
        return operateHelper.sendMessage(data,0,false, BLUETOOTH_READ_DATA_TIMEOUT);
    }

    /**
     * 发送升级数据
     * @param dataBlockIndex 数据块编号
     * @param dataByte 数据块字节数组
     * @return 打印机应答数据
     */
    private byte[] operate54Command(int dataBlockIndex, byte[] dataByte){
        // Seven bytes of overhead: header, two length bytes, command, two index bytes and
        // checksum, so an empty block still produces a 7-byte frame.
        byte[] data = new byte[dataByte.length + 7];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = 0x54;
        // The block index is sent as 16 bits, little-endian.
        data[4] = (byte) (dataBlockIndex & 0xFF);
        data[5] = (byte) ((dataBlockIndex >> 8) & 0xFF);
        if (dataByte != null && dataByte.length > 0){
            System.arraycopy(dataByte,0,data,6,dataByte.length);
        }
        data[data.length - 1] = operateHelper.getCheckNum(data);
        return operateHelper.sendMessage(data,0,false, BLUETOOTH_READ_DATA_TIMEOUT);
    }

    /**
     * 请求获取检测升级包情况
     * @return 打印机应答数据
     */
    private byte[] operate55Command(){
        byte[] data = new byte[5];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = 0x55;
        data[data.length - 1] = operateHelper.getCheckNum(data);
        return operateHelper.sendMessage(data,0,false, BLUETOOTH_READ_DATA_TIMEOUT);
    }

    /**
     * Restart command, using the same 5-byte frame as the query commands; run ignores its reply.
     */
    private byte[] operate56Command(){
        byte[] data = new byte[5];
        data[0] = 0x66;
        data[1] = (byte) (data.length & 0xFF);
        data[2] = (byte) ((data.length >> 8) & 0xFF);
        data[3] = 0x56;
        data[data.length - 1] = operateHelper.getCheckNum(data);
        return operateHelper.sendMessage(data,0,false, BLUETOOTH_READ_DATA_TIMEOUT);
    }

    /**
     * 创建字节数据块
     * @param blockIndex 自定义块索引
     * @return 数据块
     */
    private byte[] createByteArray(int blockIndex) {
        byte[] data = new byte[]{};
        //检测索引的合法性
        if (blockIndex > dataBlockNums - 1){
            return data;
        }
        if (blockIndex == dataBlockNums - 1){
            // The last block takes the remainder: for 20000 bytes, block 2 gets 20000 - 2*8192 =
            // 3616 bytes.
            data = new byte[this.fileByteArray.length - byteArrayCount * blockIndex];
        }else {
            data = new byte[byteArrayCount];
        }
        System.arraycopy(this.fileByteArray,blockIndex * byteArrayCount,data,0,data.length);
        return data;
    }

    @Override
    public void run() {
        // The thread was created without a Runnable, so this call does nothing.
        super.run();
        byte[] receiveData;
        // Ceiling division that still counts an empty file as one block: 20000 bytes gives 2 + 1 =
        // 3 blocks, 16384 gives 2, and 0 gives 1.
        dataBlockNums = this.fileByteArray.length / byteArrayCount;
        if (dataBlockNums == 0 || this.fileByteArray.length % byteArrayCount > 0){
            dataBlockNums += 1;
        }
        //进度总数：数据块数 + 5
        int showProgressTotal = dataBlockNums + 5;
        // Progress steps are 0 here, 1 after the mode switch, 2 after the version query, 3 up to
        // blocks + 2 as blocks are sent, total - 1 after the check and total after restart; with 3
        // blocks the total is 8.
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(0, showProgressTotal);
        }

        //切换打印机升级模式
        receiveData = operate51Command();
        // Reply byte 4 selects the path: 0x02 needs a reconnect, 0x01 continues on the current
        // link, and any other value fails.
        if (receiveData != null && receiveData.length >= 5){
            if (receiveData[4] == 0x02){
                //等待重连成功后再继续升级固件
                isContinueUpdate = false;
                // The connection is closed and reopened after 12 s with the helper's stored type
                // and device; the resulting connect event reaches the callback, which sets
                // isContinueUpdate.
                operateHelper.doCloseConnection();
                try {
                    Thread.sleep(12000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                operateHelper.doOpenConnection(operateHelper.operatePrinterType, operateHelper.deviceObject);
                //暂停连接检测，等待当前检测结束
                operateHelper.setPausedCheckConnection(true);
                while (operateHelper.isCheckingConnection()){
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (receiveData[4] == 0x01){
                //可继续升级固件
                isContinueUpdate = true;
            }else {
                // Every failure exit clears the helper's update flag and resumes connection checks
                // before notifying, so the next connection event returns the listener to its
                // previous owner.
                operateHelper.setUpdatingFirmware(false);
                operateHelper.setPausedCheckConnection(false);
                System.out.println("升级打印机固件失败，打印机切换模式失败！");
                if (iPrinterUpdateFirmwareInterface != null){
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
                }
                return;
            }
        }else {
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，打印机无应答！");
            if (iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
            }
            return;
        }
        // Polls every 10 ms; only the 0x01 reply above or a connect event in the callback ends
        // this loop.
        while (!isContinueUpdate){
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(1, showProgressTotal);
        }

        //查询BootLoader版本号
        receiveData = operate52Command();
        // Only a missing reply counts as failure here; the version bytes are not examined.
        if (receiveData == null){
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，查询BootLoader版本号失败！");
            if (iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
            }
            return;
        }
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(2, showProgressTotal);
        }

        //请求升级固件
        receiveData = operate53Command();
        // A reply byte 4 of zero means the printer rejected the upgrade request.
        if (receiveData == null || receiveData.length < 5 ||receiveData[4] == 0x00){
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，请求升级失败！");
            if (iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
            }
            return;
        }
        //发送升级数据
        int lastBlockDataIndex = -1;
        boolean bSendResult = false;
        byte[] sendBlockDataBytes;
        // Retry budget for each block, reset after every accepted block.
        int errCount = 3;
        for (int i = 0;i < dataBlockNums;i++){
            sendBlockDataBytes = createByteArray(i);
            receiveData = operate54Command(i, sendBlockDataBytes);
            // A nonzero reply byte 6 means the block was accepted.
            if (receiveData != null && receiveData.length >= 7 && receiveData[6] != 0x00){
                //最后一块数据刚好满块时，再发送一个空数据块
                if (i == dataBlockNums - 1 && sendBlockDataBytes.length == byteArrayCount){
                    lastBlockDataIndex = i + 1;
                    sendBlockDataBytes = createByteArray(lastBlockDataIndex);
                    bSendResult = false;
                    errCount = 3;
                    while (errCount > 0){
                        receiveData = operate54Command(lastBlockDataIndex, sendBlockDataBytes);
                        if (receiveData != null && receiveData.length >= 7 && receiveData[6] == 0x01){
                            bSendResult = true;
                            break;
                        }
                        errCount--;
                    }
                    if (!bSendResult){
                        operateHelper.setUpdatingFirmware(false);
                        operateHelper.setPausedCheckConnection(false);
                        System.out.println("升级打印机固件失败，发送数据块" + lastBlockDataIndex + "失败！");
                        if (iPrinterUpdateFirmwareInterface != null){
                            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
                        }
                        return;
                    }
                }
                errCount = 3;
                if (iPrinterUpdateFirmwareInterface != null){
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(2 + i + 1, showProgressTotal);
                }
            }else {
                // With errCount starting at 3, a block fails after its fourth unaccepted send.
                if (errCount <= 0){
                    operateHelper.setUpdatingFirmware(false);
                    operateHelper.setPausedCheckConnection(false);
                    System.out.println("升级打印机固件失败，发送数据块" + i + "失败！");
                    if (iPrinterUpdateFirmwareInterface != null){
                        iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
                    }
                    return;
                }
                errCount--;
                //重发这个数据块，再次尝试一遍
                i--;
            }
        }
        // After all blocks, the printer is asked to check the received package; a reply byte 4 of
        // zero, or a short or missing reply, fails the update.
        receiveData = operate55Command();
        if (receiveData != null && receiveData.length >= 5){
            if (receiveData[4] == 0){
                operateHelper.setUpdatingFirmware(false);
                operateHelper.setPausedCheckConnection(false);
                System.out.println("升级打印机固件失败，写入数据包失败！");
                if (iPrinterUpdateFirmwareInterface != null){
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
                }
                return;
            }
        }else {
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，写入数据包失败！");
            if (iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
            }
            return;
        }
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(showProgressTotal - 1, showProgressTotal);
        }
        //重启更新打印机
        operate56Command();
        // The restart reply is not checked, and success is reported regardless of it.
        operateHelper.setUpdatingFirmware(false);
        operateHelper.setPausedCheckConnection(false);
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(showProgressTotal, showProgressTotal);
        }
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareSuccessEvent();
        }
    }

    @Override
    public void OnPrinterConnectionChangeListener(boolean isConnect, Object deviceObject) {
        // Outside an update, the callback restores the saved listener and forwards this event to
        // it. During an update, a disconnect reopens the link using the event's device, and a
        // connect releases run's wait loop.
        if (!operateHelper.isUpdatingFirmware()){
            operateHelper.setIPrinterConnectionInterface(tempInterface);
            if (tempInterface != null){
                tempInterface.OnPrinterConnectionChangeListener(isConnect, deviceObject);
            }
            return;
        }
        //固件升级中需要处理断连重连事情
        if (!isConnect){
            //重连
            operateHelper.doOpenConnection(operateHelper.operatePrinterType, deviceObject);
        }else {
            //可继续升级
            isContinueUpdate = true;
        }
    }

    /**
     * Disconnect reasons are ignored; update recovery relies only on the connection change
     * callback.
     */
    @Override
    public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason printerDisconnectReason) {

    }
}
