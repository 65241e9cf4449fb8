package com.ixvodor.wewinprinter_api;

import android.content.Context;

/**
 * Connection state and framed messaging with the printer, shared by ixvodorPrinterOperateAPI and
 * the firmware updaters. A frame is 0x66, its total length (two bytes, low first), a command,
 * the payload, and a checksum byte that makes all bytes of the frame sum to 0.
 */
public class ixvodorPrinterOperateHelper {
    public ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType operatePrinterType =
            ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.none;
    public Object deviceObject;

    protected final ixvodorPrinterConnectionHelper connectionHelper;
    private ixvodorPrinterOperateAPI.IPrinterConnectionInterface iPrinterConnectionInterface;
    private volatile boolean updatingFirmware = false;
    private int connectTimeout = 10 * 1000;
    private final ixvodorPrinterConnectionHelper.IPropertyConnectedListener propertyListener;

    protected ixvodorPrinterOperateHelper(Context context) {
        connectionHelper = ixvodorPrinterConnectionHelper.getInstance(context);
        propertyListener = new ixvodorPrinterConnectionHelper.IPropertyConnectedListener() {
            @Override
            public void UpdatePrinterConnection(boolean blIsConnected, Object oDevice) {
                ixvodorPrinterOperateAPI.IPrinterConnectionInterface listener = iPrinterConnectionInterface;
                if (listener != null) listener.OnPrinterConnectionChangeListener(blIsConnected, oDevice);
            }

            @Override
            public byte[] CheckPrinterAttributeEvent() {
                return queryPrinterStatus();
            }

            @Override
            public void PrinterDisconnectReason(ixvodorPrinterOperateAPI.PrinterDisconnectReason pdReason) {
                ixvodorPrinterOperateAPI.IPrinterConnectionInterface listener = iPrinterConnectionInterface;
                if (listener != null) listener.OnPrinterDisconnectChangeListener(pdReason);
            }
        };
        if (!connectionHelper.isConnected()) connectionHelper.setIPropertyConnectedListener(propertyListener);
    }

    public ixvodorPrinterOperateAPI.IPrinterConnectionInterface getIPrinterConnectionInterface() {
        return iPrinterConnectionInterface;
    }

    public void setIPrinterConnectionInterface(ixvodorPrinterOperateAPI.IPrinterConnectionInterface listener) {
        this.iPrinterConnectionInterface = listener;
    }

    public boolean isUpdatingFirmware() { return updatingFirmware; }
    public void setUpdatingFirmware(boolean updating) { this.updatingFirmware = updating; }

    public void setPausedCheckConnection(boolean paused) { connectionHelper.setPausedCheckConnection(paused); }
    public boolean isCheckingConnection() { return connectionHelper.isCheckingConnection(); }
    public boolean isConnected() { return connectionHelper.isConnected(); }

    /** Reopens with the timeout of the last open. */
    public void doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType type, Object device) {
        doOpenConnection(type, device, connectTimeout);
    }

    /** The connection is shared by every instance; its events go to the instance that opened it last. */
    public void doOpenConnection(ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType type, Object device, int timeOut) {
        connectionHelper.setIPropertyConnectedListener(propertyListener);
        operatePrinterType = type;
        deviceObject = device;
        connectTimeout = timeOut;
        connectionHelper.openSocket(type, device, timeOut);
    }

    public void doCloseConnection() {
        connectionHelper.closeSocket();
    }

    /** The byte that makes the sum of all bytes of data plus itself 0 (mod 256). */
    public byte getCheckNum(byte[] data) {
        int sum = 0;
        if (data != null) {
            for (byte b : data) sum += b & 0xFF;
        }
        return (byte) (-sum & 0xFF);
    }

    /**
     * Sends a frame. With noReply the frame is only written and null is returned; otherwise the
     * printer's reply (nLength bytes, or as its header says when 0) or null on timeout.
     */
    public byte[] sendMessage(byte[] data, int nLength, boolean noReply, int readTimeout) {
        if (!isConnected()) return null;
        if (noReply) {
            connectionHelper.SendByteDataPro(data);
            return null;
        }
        return connectionHelper.SendByteData(data, nLength, readTimeout);
    }

    /** Builds a frame around a command and payload. */
    protected byte[] buildFrame(int command, byte[] payload) {
        int length = 5 + (payload == null ? 0 : payload.length);
        byte[] frame = new byte[length];
        frame[0] = 0x66;
        frame[1] = (byte) (length & 0xFF);
        frame[2] = (byte) ((length >> 8) & 0xFF);
        frame[3] = (byte) command;
        if (payload != null) System.arraycopy(payload, 0, frame, 4, payload.length);
        frame[length - 1] = getCheckNum(frame);
        return frame;
    }

    /** Status query (command 0x10), the one the connection check sends. */
    protected byte[] queryPrinterStatus() {
        return sendMessage(buildFrame(0x10, new byte[]{0x00}), 0, false, 0);
    }
}
