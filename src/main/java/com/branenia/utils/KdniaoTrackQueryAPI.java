package com.branenia.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Client of the Kdniao parcel-tracking service (request type 1002, JSON). The service address is
 * the system property "kdniao.url" when set (tests point it at the local server stand-in).
 */
public class KdniaoTrackQueryAPI {

    private static final String DEFAULT_URL = "https://api.kdniao.com/Ebusiness/EbusinessOrderHandle.aspx";
    /** Merchant id and key issued by the service; none ships with the app. */
    private static final String E_BUSINESS_ID = "YOUR_EBUSINESS_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";

    /** The traces of a parcel (carrier code, waybill number) as the service's JSON reply. */
    public String getOrderTracesByJson(String expCode, String expNo) throws Exception {
        String requestData = "{'OrderCode':'','ShipperCode':'" + expCode + "','LogisticCode':'" + expNo + "'}";
        String params = "RequestData=" + URLEncoder.encode(requestData, "UTF-8")
                + "&EBusinessID=" + E_BUSINESS_ID
                + "&RequestType=1002"
                + "&DataSign=" + URLEncoder.encode(sign(requestData + APP_KEY), "UTF-8")
                + "&DataType=2";
        return post(System.getProperty("kdniao.url", DEFAULT_URL), params);
    }

    /** Base64 of the lower-case hex MD5 of the text, as the service signs requests. */
    private static String sign(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return Base64.encodeToString(hex.toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    private static String post(String url, String params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write(params.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                return bos.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
