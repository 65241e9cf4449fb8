/*
 * Runs a printer firmware upgrade on its own thread over the connection held by the helper, and
 * reports progress, failure or success through an optional callback. The constructor installs this
 * object as the helper's connection listener and keeps the earlier listener so that later events
 * can be handed back. run() switches the device into upgrade mode and, if the device asks for it,
 * waits through a disconnect and reconnect that the listener signals through isContinueUpdate. It
 * then queries the boot loader, requests the upgrade with the file checksum and length, sends the
 * file in 8192-byte packets, and ends with two closing commands. Every failure path clears the
 * helper's updating and paused-check flags before it calls the failure callback.
 */
package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;

/**
 * C18打印机升级固件
 */
public class UpdateC18PrinterFirmware extends Thread implements ixvodorPrinterOperateAPI.IPrinterConnectionInterface{

    private ixvodorPrinterOperateHelper operateHelper;

    /**
     * Firmware image that run() splits into blocks of byteArrayCount bytes; its whole-file
     * checksum and length are sent in command 83.
     */
    private byte[] fileByteArray;

    /**
     * May be null, so every notification checks it first.
     */
    private ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface iPrinterUpdateFirmwareInterface;

    /**
     * Listener the helper had before this object replaced it; it is restored and called once the
     * helper no longer reports an upgrade in progress.
     */
    private ixvodorPrinterOperateAPI.IPrinterConnectionInterface tempInterface;

    /**
     * Written by OnPrinterConnectionChangeListener and polled by run() in a 10 ms loop; volatile
     * so that loop sees a write made from another thread.
     */
    private volatile boolean isContinueUpdate = false;

    /**
     * Milliseconds; used as the reply timeout for every command and as the pause after closing the
     * connection for a mode switch.
     */
    private static final int BLUETOOTH_READ_DATA_TIMEOUT = 12000;

    public UpdateC18PrinterFirmware(ixvodorPrinterOperateHelper operateHelperTemp, byte[] fileByteArray,
                                    ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface iPrinterUpdateFirmwareInterface){
        this.operateHelper = operateHelperTemp;
        this.fileByteArray = fileByteArray;
        this.iPrinterUpdateFirmwareInterface = iPrinterUpdateFirmwareInterface;
        tempInterface = operateHelperTemp.getIPrinterConnectionInterface();
        operateHelperTemp.setIPrinterConnectionInterface(this);
    }

    //切换升级模式指令
    private byte[] operate51Command(){
        // Every frame starts with 102, then the total frame length little-endian in bytes 1 and 2,
        // then the command code, then the payload, and ends with a checksum byte computed while
        // that last slot is still zero. Here the payload is a single 0.
        byte[] byteTemp = new byte[6];
        byteTemp[0] = (byte)102;
        byteTemp[1] = 6;
        byteTemp[2] = 0;
        byteTemp[3] = 81;
        byteTemp[4] = 0;
        byteTemp[5] = operateHelper.getCheckNum(byteTemp);
        return operateHelper.sendMessage(byteTemp,0,false,BLUETOOTH_READ_DATA_TIMEOUT);
    }

    //查询BootLoader版本号
    private byte[] operate52Command(){
        // No payload; run() checks only that a reply arrives.
        byte[] byteTemp = new byte[5];
        byteTemp[0] = (byte)102;
        byteTemp[1] = 5;
        byteTemp[2] = 0;
        byteTemp[3] = 82;
        byteTemp[4] = operateHelper.getCheckNum(byteTemp);
        return operateHelper.sendMessage(byteTemp,0,false,BLUETOOTH_READ_DATA_TIMEOUT);
    }

    //请求升级指令，附带文件校验码和文件长度
    private byte[] operate53Command(){
        byte[] byteTemp = new byte[12];
        byteTemp[0] = (byte)102;
        byteTemp[1] = 12;
        byteTemp[2] = 0;
        byteTemp[3] = 83;
        byteTemp[4] = 1;
        // Checksum of the whole firmware file, followed by a zero byte.
        byteTemp[5] = operateHelper.getCheckNum(fileByteArray);
        byteTemp[6] = 0;
        // File length as a little-endian 32-bit value; for 20000 bytes (0x4E20) bytes 7 to 10 are
        // 0x20, 0x4E, 0, 0.
        byteTemp[7] = (byte)(fileByteArray.length & 0xff);
        byteTemp[8] = (byte)((fileByteArray.length >> 8) & 0xff);
        byteTemp[9] = (byte)((fileByteArray.length >> 16) & 0xff);
        byteTemp[10] = (byte)((fileByteArray.length >> 24) & 0xff);
        byteTemp[11] = operateHelper.getCheckNum(byteTemp);
        return operateHelper.sendMessage(byteTemp,0,false,BLUETOOTH_READ_DATA_TIMEOUT);
    }

    //写入数据包指令
    private byte[] operate54Command(int packetSequence, byte[] dataByteArray){
        // Six header bytes, the data, then the checksum. For an 8192-byte block the length is 8199
        // (0x2007), so bytes 1 and 2 are 7 and 0x20; an empty block gives a 7-byte frame.
        byte[] byteTemp = new byte[dataByteArray.length + 7];
        byteTemp[0] = (byte)102;
        byteTemp[1] = (byte)(byteTemp.length & 0xff);
        byteTemp[2] = (byte)((byteTemp.length >> 8) & 0xff);
        byteTemp[3] = 84;
        // Packet sequence as a little-endian 16-bit value.
        byteTemp[4] = (byte)(packetSequence & 0xff);
        byteTemp[5] = (byte)((packetSequence >> 8) & 0xff);
        if (dataByteArray != null && dataByteArray.length > 0){
            System.arraycopy(dataByteArray,0,byteTemp,6,dataByteArray.length);
        }
        byteTemp[byteTemp.length - 1] = operateHelper.getCheckNum(byteTemp);
        return operateHelper.sendMessage(byteTemp,0,false,BLUETOOTH_READ_DATA_TIMEOUT);
    }

    //数据包写入完成指令
    private byte[] operate55Command(){
        byte[] byteTemp = new byte[5];
        byteTemp[0] = (byte)102;
        byteTemp[1] = 5;
        byteTemp[2] = 0;
        byteTemp[3] = 85;
        byteTemp[4] = operateHelper.getCheckNum(byteTemp);
        return operateHelper.sendMessage(byteTemp,0,false,BLUETOOTH_READ_DATA_TIMEOUT);
    }

    //升级结束后发送的指令
    private byte[] operate56Command(){
        byte[] byteTemp = new byte[5];
        byteTemp[0] = (byte)102;
        byteTemp[1] = 5;
        byteTemp[2] = 0;
        byteTemp[3] = 86;
        byteTemp[4] = operateHelper.getCheckNum(byteTemp);
        return operateHelper.sendMessage(byteTemp,0,false,BLUETOOTH_READ_DATA_TIMEOUT);
    }

    /**
     * Set at the start of run(); createByteArray depends on it being set before it is called.
     */
    private int dataBlockNums = 0;
    private int byteArrayCount = 8192;

    /**
     * Returns a copy of block pos. The last block holds the remainder, and any pos past the last
     * block yields an empty array, which run() uses for the trailing empty packet. For a
     * 20000-byte file, block 2 is 20000 - 16384 = 3616 bytes.
     */
    private byte[] createByteArray(int pos){
        byte[] byteTemp = new byte[0];
        if (pos > dataBlockNums - 1){
            return byteTemp;
        }
        if (pos == dataBlockNums - 1){
            byteTemp = new byte[fileByteArray.length - byteArrayCount * pos];
        }else {
            byteTemp = new byte[byteArrayCount];
        }
        System.arraycopy(fileByteArray, pos * byteArrayCount, byteTemp, 0, byteTemp.length);
        return byteTemp;
    }

    @Override
    public void run() {
        super.run();
        // Ceiling division that never gives zero: 20000 bytes gives 3 blocks, 16384 gives 2, and
        // an empty file gives 1 block of 0 bytes.
        dataBlockNums = fileByteArray.length / byteArrayCount;
        if (dataBlockNums == 0 || fileByteArray.length % byteArrayCount > 0){
            dataBlockNums++;
        }
        // The progress total is blocks + 5. Values reported are 0 at the start, 1 after the mode
        // switch, 2 after the boot loader query, i + 3 after block i, stepNum - 1 after command 85
        // and stepNum at the end.
        int stepNum = dataBlockNums + 5;
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(0,stepNum);
        }
        byte[] byteTemp = operate51Command();
        // A missing reply or one shorter than 5 bytes counts as no answer, because byte 4 is read
        // next.
        if (byteTemp == null || byteTemp.length < 5){
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，打印机无应答！");
            if (iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
            }
            return;
        }
        // Byte 4 of the reply chooses the path: 2 means the device reconnects, 1 means it
        // continues on the same connection, and anything else fails.
        if (byteTemp[4] == 2){
            //断开连接，等待后重新连接
            isContinueUpdate = false;
            operateHelper.doCloseConnection();
            try {
                Thread.sleep(BLUETOOTH_READ_DATA_TIMEOUT);
            }catch (Exception e){
                e.printStackTrace();
            }
            operateHelper.doOpenConnection(operateHelper.operatePrinterType,operateHelper.deviceObject);
            // Connection checking is paused, then the thread waits in 10 ms steps until the helper
            // reports it is no longer checking the connection.
            operateHelper.setPausedCheckConnection(true);
            while (operateHelper.isCheckingConnection()){
                try {
                    Thread.sleep(10);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if (byteTemp[4] == 1){
            //无需重连，直接继续升级
            isContinueUpdate = true;
        }else {
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，打印机切换模式失败！");
            if (iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
            }
            return;
        }
        // Polls every 10 ms until isContinueUpdate is true. On the reconnect path only the
        // listener sets it, when the connection comes back while the helper still reports
        // updating.
        while (true){
            if (isContinueUpdate){
                break;
            }else {
                try {
                    Thread.sleep(10);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(1,stepNum);
        }
        byteTemp = operate52Command();
        // Only a missing reply fails this step; the version bytes themselves are not inspected.
        if (byteTemp == null){
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，查询BootLoader版本号失败！");
            if (iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
            }
            return;
        }
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(2,stepNum);
        }
        byteTemp = operate53Command();
        // A zero in byte 4 means the device refused the upgrade request.
        if (byteTemp == null || byteTemp.length < 5 || byteTemp[4] == 0){
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，请求升级失败！");
            if (iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
            }
            return;
        }
        // Retry budget shared by consecutive failures of the current block. i-- with continue
        // resends the same block, and the budget resets to 3 after each accepted block, so a block
        // fails only on its fourth failed attempt in a row.
        int retryNums = 3;
        for (int i = 0; i < dataBlockNums; i++) {
            byte[] dataByteArray = createByteArray(i);
            byteTemp = operate54Command(i,dataByteArray);
            // Byte 6 follows the echoed 16-bit sequence; zero there marks the packet as rejected.
            if (byteTemp == null || byteTemp.length < 7 || byteTemp[6] == 0){
                if (retryNums > 0){
                    retryNums--;
                    i--;
                    continue;
                }else {
                    operateHelper.setUpdatingFirmware(false);
                    operateHelper.setPausedCheckConnection(false);
                    System.out.println("升级打印机固件失败，发送数据块" + i + "失败！");
                    if (iPrinterUpdateFirmwareInterface != null){
                        iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
                    }
                    return;
                }
            }
            // Happens when the file length is a nonzero multiple of 8192. For a 16384-byte file,
            // blocks 0 and 1 are followed by an empty packet with sequence 2.
            if (i == dataBlockNums - 1 && dataByteArray.length == byteArrayCount){
                //最后一块长度为8k时，再发一个空包
                boolean isSendEmptyComplete = false;
                for (int j = 3; j > 0; j--) {
                    byte[] emptyByteArray = createByteArray(i + 1);
                    byte[] success = operate54Command(i + 1,emptyByteArray);
                    // Unlike the data blocks, this packet needs byte 6 to equal exactly 1, and it
                    // gets three attempts of its own.
                    if (success != null && success.length >= 7 && success[6] == 1){
                        isSendEmptyComplete = true;
                        break;
                    }
                }
                if (!isSendEmptyComplete){
                    operateHelper.setUpdatingFirmware(false);
                    operateHelper.setPausedCheckConnection(false);
                    System.out.println("升级打印机固件失败，发送数据块" + (i + 1) + "失败！");
                    if (iPrinterUpdateFirmwareInterface != null){
                        iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
                    }
                    return;
                }
            }
            retryNums = 3;
            if (iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(i + 2 + 1,stepNum);
            }
        }
        byteTemp = operate55Command();
        // Command 85 ends the data transfer; a zero in byte 4 fails the upgrade.
        if (byteTemp == null || byteTemp.length < 5 || byteTemp[4] == 0){
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，写入数据包失败！");
            if (iPrinterUpdateFirmwareInterface != null){
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent();
            }
            return;
        }
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(stepNum - 1,stepNum);
        }
        // The reply to command 86 is not checked; the helper flags are cleared and success is
        // reported regardless.
        operate56Command();
        operateHelper.setUpdatingFirmware(false);
        operateHelper.setPausedCheckConnection(false);
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(stepNum,stepNum);
        }
        if (iPrinterUpdateFirmwareInterface != null){
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareSuccessEvent();
        }
    }

    /**
     * While the helper still reports updating, a disconnect triggers a reopen with the device
     * object passed in, and a connect releases run()'s wait loop. Otherwise the earlier listener
     * is put back on the helper and the event is passed on to it.
     */
    @Override
    public void OnPrinterConnectionChangeListener(boolean connect, Object usbDevice) {
        //重启打印机后连接状态改变
        if (!operateHelper.isUpdatingFirmware()){
            //当前已不需要升级。直接走回调事件
            operateHelper.setIPrinterConnectionInterface(tempInterface);
            if (tempInterface != null){
                tempInterface.OnPrinterConnectionChangeListener(connect, usbDevice);
            }
        }else {
            if (!connect){
                //需要重连
                operateHelper.doOpenConnection(operateHelper.operatePrinterType,usbDevice);
            }else {
                //连接已恢复，继续升级
                isContinueUpdate = true;
            }
        }
    }

    /**
     * Disconnect-reason events are ignored while this object is the helper's listener.
     */
    @Override
    public void OnPrinterDisconnectChangeListener(ixvodorPrinterOperateAPI.PrinterDisconnectReason printerDisconnectReason) {

    }
}
