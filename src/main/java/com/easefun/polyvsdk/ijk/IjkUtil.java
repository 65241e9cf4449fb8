/*
 * Checks whether a downloaded video's files are present in local storage, builds playback URIs for
 * local files and for the loopback HLS service, and sends playback statistics and error
 * diagnostics as HTTP GET requests. The M3U8 check reads the playlist from the client's download
 * directory and extracts each segment path with getTSFileList. It then verifies the segment files
 * and, when needed, the key file, all using the same speed-dependent file prefix as the playlist
 * name. Each of the two error-statistics methods starts a thread that pings the stream host; the
 * HLS one also fetches the playlist and its first segment, and both collect their results in one
 * log string. The URLs built by statDemand, statLive and the diagnostic threads go out through
 * sendHttpRequest, with free text URL-encoded by encodeParam, while QOS analytics receives the
 * error codes separately.
 */
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.easefun.polyvsdk.PolyvQOSAnalytics;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;
import com.easefun.polyvsdk.Video.HlsSpeedType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static helpers and keeps no state of its own, so each call reads the download
 * directory, port and user id afresh from the client singleton.
 */
public class IjkUtil {

    private static final String TAG = "IjkUtil";

    /**
     * Checks the normal-speed copy; same as passing SPEED_1X to the three-argument form, which
     * adds no file prefix.
     */
    public static int validateM3U8Video(String vid, int level) {
        return validateM3U8Video(vid, level, HlsSpeedType.SPEED_1X);
    }

    /**
     * Returns 1 when the playlist exists, every segment it lists exists and, if the playlist
     * declares EXT-X-KEY, the key file exists. It returns 2 when there is no download directory or
     * playlist, 3 for an empty playlist, 4 when no segment path is found, 5 at the first missing
     * segment and 6 when a required key file is missing. Checks run in that order, so the first
     * failing one decides the code.
     */
    public static int validateM3U8Video(String vid, int level, HlsSpeedType currentHlsSpeedType) {
        // Drops the text from the last underscore on, e.g. vid "abc_d" gives "abc"; a vid without
        // an underscore makes substring throw StringIndexOutOfBoundsException before any check
        // runs.
        String channelId = vid.substring(0, vid.lastIndexOf("_"));
        // The download directory is read again below, and inside getTSFileList, without a null
        // check, so this guard must come first.
        if (PolyvSDKClient.getInstance().getDownloadDir() == null) {
            return 2;
        }

        // With download directory /d, vid "abc_d" and level 2 the path is /d/abc_2.m3u8 at normal
        // speed, and at 1.5x it is /d/ followed by the speed type's name, an underscore and
        // abc_2.m3u8.
        StringBuilder sb = new StringBuilder();
        sb.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator);
        // 带倍速的前缀
        if (currentHlsSpeedType == HlsSpeedType.SPEED_1_5X) {
            sb.append(currentHlsSpeedType.getName()).append("_");
        }
        sb.append(channelId);
        sb.append("_").append(level);
        sb.append(".m3u8");
        File file = new File(sb.toString());
        if (file.exists()) {
            // Read as one string, since both the segment scan and the EXT-X-KEY test below work on
            // the full text.
            String m3u8Content = SDKUtil.getFile2String(file);
            if (TextUtils.isEmpty(m3u8Content)) {
                return 3;
            } else {
                // Segment paths are resolved with the same speed prefix as the playlist, so a 1.5x
                // playlist is only checked against 1.5x segment files.
                List<String> tsFileList = getTSFileList(m3u8Content, currentHlsSpeedType);
                if (tsFileList.size() == 0) {
                    return 4;
                }
                // Stops at the first missing segment; later segments are not looked at once code 5
                // is returned.
                for (String path : tsFileList) {
                    if (!new File(path).exists()) {
                        return 5;
                    }
                }

                // A plain substring test: any occurrence of EXT-X-KEY anywhere in the text makes
                // the key file required.
                if (m3u8Content.indexOf("EXT-X-KEY") > -1) {
                    // The key path mirrors the playlist path with .key in place of .m3u8, e.g.
                    // /d/abc_2.key for the example above.
                    StringBuilder keySb = new StringBuilder();
                    keySb.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator);
                    // 带倍速的前缀
                    if (currentHlsSpeedType == HlsSpeedType.SPEED_1_5X) {
                        keySb.append(currentHlsSpeedType.getName()).append("_");
                    }
                    keySb.append(channelId);
                    keySb.append("_").append(level);
                    keySb.append(".key");

                    file = new File(keySb.toString());
                    if (!file.exists()) {
                        return 6;
                    }
                }
            }
        } else {
            return 2;
        }
        // Reached only when the playlist exists, is non-empty, lists at least one segment, every
        // listed segment exists and any required key file exists.
        return 1;
    }

    /**
     * Maps each segment reference found in the playlist text to an absolute path under the
     * download directory; it assumes that directory is non-null, which validateM3U8Video checks
     * before calling.
     */
    private static List<String> getTSFileList(String source, HlsSpeedType hlsSpeedType) {
        // Dot does not match a line break, so each match runs from the first slash on a line to
        // the last "ts" on that same line, e.g. a line /abc/abc_2_0.ts matches whole, while a line
        // with no slash yields nothing.
        Pattern p = Pattern.compile("/.*ts");
        Matcher m = p.matcher(source);
        List<String> list = new ArrayList<String>();

        PolyvSDKClient client = PolyvSDKClient.getInstance();
        StringBuilder path = new StringBuilder();
        while (m.find()) {
            String fileName = m.group();
            // The directory name placed under the download root is derived from the matched
            // reference by SDKUtil.
            String vpid = SDKUtil.getVpidFromTsUrl(fileName);
            // One builder is reused for every match, so it is emptied before each path is
            // assembled.
            path.delete(0, path.length());
            path.append(client.getDownloadDir().getAbsolutePath());
            path.append(File.separator);
            // 带倍速的前缀
            if (hlsSpeedType == HlsSpeedType.SPEED_1_5X) {
                path.append(hlsSpeedType.getName()).append("_");
            }
            // The matched text starts with a slash, so it acts as the separator between that
            // directory name and the rest of the path.
            path.append(vpid).append(fileName);
            list.add(path.toString());
        }
        return list;
    }

    /**
     * Unlike the HLS check there is no speed prefix and no content check; it returns
     * /dir/channelId_level.mp4 if it exists, e.g. /d/abc_2.mp4 for vid "abc_d" and level 2, and
     * null when the file or the download directory is missing.
     */
    static File validateMP4Video(String vid, int level) {
        String channelId = vid.substring(0, vid.lastIndexOf("_"));
        if (PolyvSDKClient.getInstance().getDownloadDir() == null) {
            return null;
        }
        String filePath = PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath() + File.separator + channelId
                + "_" + level + ".mp4";
        File file = new File(filePath);
        if (file.exists())
            return file;
        return null;
    }

    // 获取本地M3U8的地址
    static Uri getLocalM3U8Uri(String host, String vid, int level, HlsSpeedType currentHlsSpeedType) {
        // Builds a playlist URL on the loopback HTTP service at the client's port, e.g. port 8080,
        // vid "abc_d" and level 2 at normal speed give the path /hls/abc_2.m3u8 followed by ts,
        // sign and pid query parameters, with pid taken from the host argument.
        String channelId = vid.substring(0, vid.lastIndexOf("_"));
        // The same millisecond timestamp feeds the sign and the ts parameter, so both match within
        // one URL.
        String ts = String.valueOf(System.currentTimeMillis());
        String sign = PolyvSDKClient.getInstance().getSignToString(ts, channelId);
        StringBuilder sb = new StringBuilder();
        sb.append("http://127.0.0.1");
        sb.append(":").append(PolyvSDKClient.getInstance().getPort());
        sb.append(File.separator);
        // Only SPEED_1X and SPEED_1_5X add a directory segment; any other speed type adds none
        // here.
        switch (currentHlsSpeedType) {
            case SPEED_1X:
                sb.append("hls");
                break;
            case SPEED_1_5X:
                sb.append("hls_15x");
                break;
            default:
                break;
        }
        sb.append(File.separator);
        sb.append(channelId);
        sb.append("_");
        sb.append(level);
        sb.append(".m3u8?ts=");
        sb.append(ts);
        sb.append("&sign=");
        sb.append(sign);
        sb.append("&pid=");
        sb.append(host);
        Uri uri = Uri.parse(sb.toString());
        return uri;
    }

    // 获取本地MP4的地址
    static Uri getLocalMP4Uri(File file) {
        // Parses the bare absolute path, so the Uri has no scheme and its path is the file path.
        Uri uri = Uri.parse(file.getAbsolutePath());
        return uri;
    }

    /**
     * 播放出错时，记录ping、m3u8请求和ts请求的情况并上报
     *
     * @param pid          host
     * @param vid          视频id
     * @param path         播放地址
     * @param mContext     上下文
     * @param framework_err 错误码
     */
    static void playerErrorM3U8Statistics(final String pid, final String vid, final String path, final Context mContext,
                                          final int framework_err, final int impl_err, final String dataSource) {
        // Runs all diagnostics on a new thread so the caller returns at once; each step there
        // blocks on a process or network call with long timeouts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URI uri;
                try {
                    // Only the host of the playback path is needed for the ping; an unparsable
                    // path is reported to QOS analytics with both error codes and the thread ends.
                    uri = new URI(path);
                } catch (URISyntaxException e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    PolyvQOSAnalytics.error(pid, vid, "video_type_on_error_listener", "", "", "", "",
                            PolyvQOSAnalytics.getQOSAnalyticsParam(),
                            String.format("%s implErr[%d] frameworkErr[%d]", dataSource, impl_err, framework_err),
                            String.format("statistics m3u8 path error:%s", path));
                    return;
                }

                // When the client reports its service as not started, the method reports that to
                // QOS analytics and stops before pinging or fetching anything.
                if (!PolyvSDKClient.getInstance().isServiceStart()) {
                    PolyvQOSAnalytics.error(pid, vid, "video_type_on_error_listener", "", "", "", "",
                            PolyvQOSAnalytics.getQOSAnalyticsParam(),
                            String.format("%s implErr[%d] frameworkErr[%d]", dataSource, impl_err, framework_err),
                            "service not start");
                    return;
                }

                // 记录ping
                Process process = null;
                // For a path without an authority getHost returns null, and the string
                // concatenation then passes the word null to ping.
                String domain = uri.getHost();
                try {
                    // Sends a single echo request through the system ping command; if the process
                    // cannot be started the log records only "[ping error]".
                    process = Runtime.getRuntime().exec("ping -c 1 " + domain);
                } catch (IOException e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                }
                StringBuilder sbLog = new StringBuilder();
                if (null != process) {
                    InputStream inputStream = null;
                    ReadableByteChannel readChannel = null;
                    ByteArrayOutputStream baos = null;
                    WritableByteChannel writeChannel = null;
                    try {
                        // The error stream is read to its end first and then standard output; each
                        // is decoded as UTF-8 and cut to at most 130 characters before being added
                        // to the log.
                        inputStream = process.getErrorStream();
                        readChannel = Channels.newChannel(inputStream);
                        baos = new ByteArrayOutputStream();
                        writeChannel = Channels.newChannel(baos);
                        // A 4 KiB buffer is filled from the channel, flipped so its bytes can be
                        // written, then cleared for the next read; read returning -1 at end of
                        // stream ends the loop.
                        ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                        while (readChannel.read(buffer) != -1) {
                            ((Buffer) buffer).flip();
                            writeChannel.write(buffer);
                            ((Buffer) buffer).clear();
                        }
                        ((Buffer) buffer).clear();

                        String error = new String(baos.toByteArray(), "UTF-8");
                        // E.g. a 200-character message keeps only its first 130 characters.
                        if (error.length() > 130) {
                            error = error.substring(0, 130);
                        }
                        sbLog.append("[ping error msg=");
                        sbLog.append(error);
                        sbLog.append("]");
                    } catch (Exception e) {
                        Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        // Each close is tried on its own and its failure ignored, so one failing
                        // close does not skip the rest.
                        if (writeChannel != null) {
                            try {
                                writeChannel.close();
                            } catch (IOException e) {
                            }
                        }
                        if (baos != null) {
                            try {
                                baos.close();
                            } catch (IOException e) {
                            }
                        }
                        if (readChannel != null) {
                            try {
                                readChannel.close();
                            } catch (IOException e) {
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                    InputStream inputStreamInfo = null;
                    ReadableByteChannel readChannelInfo = null;
                    ByteArrayOutputStream baosInfo = null;
                    WritableByteChannel writeChannelInfo = null;
                    try {
                        // Standard output carries the ping summary; it is added in plain brackets
                        // after the stderr entry.
                        inputStreamInfo = process.getInputStream();
                        readChannelInfo = Channels.newChannel(inputStreamInfo);
                        baosInfo = new ByteArrayOutputStream();
                        writeChannelInfo = Channels.newChannel(baosInfo);
                        ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                        while (readChannelInfo.read(buffer) != -1) {
                            ((Buffer) buffer).flip();
                            writeChannelInfo.write(buffer);
                            ((Buffer) buffer).clear();
                        }
                        ((Buffer) buffer).clear();
                        String error = new String(baosInfo.toByteArray(), "UTF-8");
                        if (error.length() > 130) {
                            error = error.substring(0, 130);
                        }
                        sbLog.append("[");
                        sbLog.append(error);
                        sbLog.append("]");
                    } catch (Exception e) {
                        Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        if (writeChannelInfo != null) {
                            try {
                                writeChannelInfo.close();
                            } catch (IOException e) {
                            }
                        }
                        if (baosInfo != null) {
                            try {
                                baosInfo.close();
                            } catch (IOException e) {
                            }
                        }
                        if (readChannelInfo != null) {
                            try {
                                readChannelInfo.close();
                            } catch (IOException e) {
                            }
                        }
                        if (inputStreamInfo != null) {
                            try {
                                inputStreamInfo.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // Ends the ping process once both streams have been drained or their reads
                    // have failed.
                    process.destroy();
                } else {
                    sbLog.append("[ping error]");
                }

                // 获取m3u8
                sbLog.append("[req=");
                // Logs only the text from the last slash on, e.g. a path ending in
                // /hls/abc_2.m3u8?ts=1&sign=s logs /abc_2.m3u8?ts=1&sign=s.
                sbLog.append(path.substring(path.lastIndexOf("/")));
                sbLog.append(",");
                // Stays empty unless the whole body is read, which sends the flow to the "[m3u8 is
                // empty]" branch below.
                String m3u8FileBody = "";

                InputStream is = null;
                ReadableByteChannel readChannel = null;
                ByteArrayOutputStream baos = null;
                WritableByteChannel writeChannel = null;
                try {
                    // The elapsed time covers connect, response code and the full body read.
                    long start = System.currentTimeMillis();
                    HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                    conn.setConnectTimeout(30 * 1000);
                    // Connect timeout is 30 s and read timeout 45 s (30 * 1500 ms).
                    conn.setReadTimeout(30 * 1500);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // The response code is logged before the body is read; for an error status
                    // getInputStream throws, so the catch runs and no time is logged.
                    int nRC = conn.getResponseCode();
                    sbLog.append("res=");
                    sbLog.append(nRC);
                    sbLog.append(",");
                    is = conn.getInputStream();
                    readChannel = Channels.newChannel(is);
                    baos = new ByteArrayOutputStream();
                    writeChannel = Channels.newChannel(baos);
                    ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                    while (readChannel.read(buffer) != -1) {
                        ((Buffer) buffer).flip();
                        writeChannel.write(buffer);
                        ((Buffer) buffer).clear();
                    }
                    ((Buffer) buffer).clear();
                    long end = System.currentTimeMillis();
                    sbLog.append("time=").append(end - start).append("ms]");
                    m3u8FileBody = new String(baos.toByteArray(), "UTF-8");
                } catch (final Exception e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    // Each failure is sent at once as its own report with the encoded exception
                    // text, in addition to the summary report at the end.
                    sendHttpRequest("http://report.example/test_event?pid=" + pid + "&desc=" + encodeParam(SDKUtil.getExceptionFullMessage(e)));
                } finally {
                    if (writeChannel != null) {
                        try {
                            writeChannel.close();
                        } catch (IOException e) {
                        }
                    }
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                        }
                    }
                    if (readChannel != null) {
                        try {
                            readChannel.close();
                        } catch (IOException e) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // 获取ts
                if (!TextUtils.isEmpty(m3u8FileBody)) {
                    // Only the first absolute http URL ending in ts is used; as in getTSFileList,
                    // the match stops at the last "ts" on its line.
                    Pattern p = Pattern.compile("http://.*ts");
                    Matcher m = p.matcher(m3u8FileBody);
                    String link = "";
                    if (m.find()) {
                        link = m.group();
                    }
                    // With no match there is no download, and the log just gets "[not ts url]".
                    if (TextUtils.isEmpty(link)) {
                        sbLog.append("[not ts url]");
                    } else {
                        // 下载TS
                        InputStream inputStreamTS = null;
                        ReadableByteChannel readChannelTS = null;
                        FileOutputStream fos = null;
                        FileChannel writeChannelTS = null;

                        // The name keeps the leading slash of the URL's last segment; File(parent,
                        // child) joins it under the app's files directory, e.g. a link ending
                        // /abc_2_0.ts becomes abc_2_0.ts inside that directory.
                        String fileName = link.substring(link.lastIndexOf("/"), link.length());
                        File _file = new File(mContext.getFilesDir(), fileName);
                        // A file left by an earlier run is deleted before the new download writes
                        // to the same name.
                        if (_file.exists()) {
                            // 删除文件
                            _file.delete();
                        }
                        sbLog.append("[req=");
                        sbLog.append(link.substring(link.lastIndexOf("/")));
                        sbLog.append(",");
                        try {
                            // Timing again spans connect through the last byte written to the
                            // file.
                            long start = System.currentTimeMillis();
                            HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
                            conn.setConnectTimeout(30 * 1000);
                            // Read timeout is 120 s (30 * 4000 ms), against 45 s for the playlist.
                            conn.setReadTimeout(30 * 4000);
                            conn.setRequestMethod("GET");
                            conn.connect();
                            int nRC = conn.getResponseCode();
                            sbLog.append("res=");
                            sbLog.append(nRC);
                            sbLog.append(",");
                            inputStreamTS = conn.getInputStream();
                            readChannelTS = Channels.newChannel(inputStreamTS);
                            // The segment is written to disk rather than memory, and the file
                            // stays in the files directory after the thread ends.
                            fos = new FileOutputStream(_file);
                            writeChannelTS = fos.getChannel();
                            ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                            while (readChannelTS.read(buffer) != -1) {
                                ((Buffer) buffer).flip();
                                writeChannelTS.write(buffer);
                                ((Buffer) buffer).clear();
                            }
                            ((Buffer) buffer).clear();
                            long end = System.currentTimeMillis();
                            sbLog.append("time=").append(end - start).append("ms]");
                        } catch (final Exception e) {
                            Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                            sendHttpRequest("http://report.example/test_event?pid=" + pid + "&desc=" + encodeParam(SDKUtil.getExceptionFullMessage(e)));
                        } finally {
                            if (writeChannelTS != null) {
                                try {
                                    writeChannelTS.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                            if (readChannelTS != null) {
                                try {
                                    readChannelTS.close();
                                } catch (IOException e) {
                                }
                            }
                            if (inputStreamTS != null) {
                                try {
                                    inputStreamTS.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                } else {
                    sbLog.append("[m3u8 is empty]");
                }

                // The summary report always goes out, whichever steps failed, carrying the whole
                // log as one encoded desc parameter.
                sendHttpRequest("http://report.example/test_event?pid=" + pid + "&desc=" + encodeParam(sbLog.toString()));
                Log.i(TAG, sbLog.toString());
                // QOS analytics gets impl_err and framework_err as separate strings here, unlike
                // the early exits above, which merge them with dataSource into one formatted
                // string.
                PolyvQOSAnalytics.error(pid, vid, "video_type_on_error_listener", "", "", "", "",
                        PolyvQOSAnalytics.getQOSAnalyticsParam(), String.valueOf(impl_err), String.valueOf(framework_err),
                        dataSource);
            }
        }).start();
    }

    /**
     * 播放出错时，记录ping的情况并上报
     *
     * @param pid          host
     * @param vid          视频id
     * @param path         播放地址
     * @param context       上下文
     * @param framework_err 错误码
     * @param impl_err      额外信息
     */
    static void playerErrorMP4Statistics(final String pid, final String vid, final String path, final Context context,
                                         final int framework_err, final int impl_err, final String dataSource) {
        // Does the same ping diagnosis as the HLS variant on a new thread, but without the service
        // check or any download.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URI uri;
                try {
                    // A path that is not a valid URI, such as one containing spaces, is reported
                    // to QOS analytics and ends the thread.
                    uri = new URI(path);
                } catch (URISyntaxException e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    PolyvQOSAnalytics.error(pid, vid, "video_type_on_error_listener", "", "", "", "",
                            PolyvQOSAnalytics.getQOSAnalyticsParam(),
                            String.format("%s implErr[%d] frameworkErr[%d]", dataSource, impl_err, framework_err),
                            String.format("statistics mp4 path error:%s", path));
                    return;
                }
                // 记录ping
                Process process = null;
                // A local file path, as built by getLocalMP4Uri, has no host, so getHost returns
                // null and ping receives the word null.
                String domain = uri.getHost();
                try {
                    process = Runtime.getRuntime().exec("ping -c 1 " + domain);
                } catch (IOException e) {
                    Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                }
                StringBuilder sbLog = new StringBuilder();
                // The MP4 marker sets these logs apart from the HLS ones, since both methods send
                // to the same report endpoint.
                sbLog.append("MP4");
                if (null != process) {
                    InputStream inputStream = null;
                    ReadableByteChannel readChannel = null;
                    ByteArrayOutputStream baos = null;
                    WritableByteChannel writeChannel = null;
                    try {
                        // Same drain as in the HLS variant: stderr first, then stdout, each
                        // decoded as UTF-8 and cut to 130 characters.
                        inputStream = process.getErrorStream();
                        readChannel = Channels.newChannel(inputStream);
                        baos = new ByteArrayOutputStream();
                        writeChannel = Channels.newChannel(baos);
                        ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                        while (readChannel.read(buffer) != -1) {
                            ((Buffer) buffer).flip();
                            writeChannel.write(buffer);
                            ((Buffer) buffer).clear();
                        }
                        ((Buffer) buffer).clear();

                        String error = new String(baos.toByteArray(), "UTF-8");
                        if (error.length() > 130) {
                            error = error.substring(0, 130);
                        }
                        sbLog.append("[ping error msg=");
                        sbLog.append(error);
                        sbLog.append("]");
                    } catch (Exception e) {
                        Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        if (writeChannel != null) {
                            try {
                                writeChannel.close();
                            } catch (IOException e) {
                            }
                        }
                        if (baos != null) {
                            try {
                                baos.close();
                            } catch (IOException e) {
                            }
                        }
                        if (readChannel != null) {
                            try {
                                readChannel.close();
                            } catch (IOException e) {
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                    InputStream inputStreamInfo = null;
                    ReadableByteChannel readChannelInfo = null;
                    ByteArrayOutputStream baosInfo = null;
                    WritableByteChannel writeChannelInfo = null;
                    try {
                        inputStreamInfo = process.getInputStream();
                        readChannelInfo = Channels.newChannel(inputStreamInfo);
                        baosInfo = new ByteArrayOutputStream();
                        writeChannelInfo = Channels.newChannel(baosInfo);
                        ByteBuffer buffer = ByteBuffer.allocate(1024 * 4);
                        while (readChannelInfo.read(buffer) != -1) {
                            ((Buffer) buffer).flip();
                            writeChannelInfo.write(buffer);
                            ((Buffer) buffer).clear();
                        }
                        ((Buffer) buffer).clear();
                        String error = new String(baosInfo.toByteArray(), "UTF-8");
                        if (error.length() > 130) {
                            error = error.substring(0, 130);
                        }
                        sbLog.append("[");
                        sbLog.append(error);
                        sbLog.append("]");
                    } catch (Exception e) {
                        Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
                    } finally {
                        if (writeChannelInfo != null) {
                            try {
                                writeChannelInfo.close();
                            } catch (IOException e) {
                            }
                        }
                        if (baosInfo != null) {
                            try {
                                baosInfo.close();
                            } catch (IOException e) {
                            }
                        }
                        if (readChannelInfo != null) {
                            try {
                                readChannelInfo.close();
                            } catch (IOException e) {
                            }
                        }
                        if (inputStreamInfo != null) {
                            try {
                                inputStreamInfo.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    process.destroy();
                } else {
                    sbLog.append("[ping error]");
                }

                // Sent synchronously on this worker thread, then logged, then passed to QOS
                // analytics with the two error codes as separate strings.
                sendHttpRequest("http://report.example/test_event?pid=" + pid + "&desc=" + encodeParam(sbLog.toString()));
                Log.i(TAG, sbLog.toString());
                PolyvQOSAnalytics.error(pid, vid, "video_type_on_error_listener", "", "", "", "",
                        PolyvQOSAnalytics.getQOSAnalyticsParam(), String.valueOf(impl_err), String.valueOf(framework_err),
                        dataSource);
            }
        }).start();
    }

    /**
     * 统计点播播放数据
     *
     * @param pid  域名
     * @param vid  视频id
     * @param flow 流量
     * @param pd   播放时长
     * @param sd   类型
     * @param cts  当前秒数
     */
    static void statDemand(String pid, String vid, long flow, int pd, int sd, int cts, int totalTime,
                           String sessionId) {
        // Builds and sends one on-demand playback report on the calling thread; the sign is MD5 of
        // a fixed key string followed by pid, vid, flow, pd and cts, e.g. pid "p", vid "v", flow
        // 100, pd 5 and cts 30 append "pv100530" after the key. sd, session_id and duration are
        // sent but not signed.
        String uid = PolyvSDKClient.getInstance().getUserId();
        // ts is sent as a parameter but is not part of the signed text.
        String ts = String.valueOf(System.currentTimeMillis());
        String key = "rtas.net";
        String md5 = key + pid + vid + flow + pd + cts;
        String sign = SDKUtil.MD5(md5);
        StringBuilder sb = new StringBuilder();
        sb.append("http://report.example/v1/view")
                .append("?pid=").append(pid)
                .append("&uid=").append(uid)
                .append("&vid=").append(vid)
                .append("&flow=").append(flow)
                .append("&pd=").append(pd)
                .append("&sd=").append(sd)
                .append("&ts=").append(ts)
                .append("&sign=").append(sign)
                .append("&session_id=");
        // A null or empty session id leaves session_id with an empty value; otherwise its bytes in
        // the platform default charset are Base64-encoded with NO_WRAP, so no line break enters
        // the URL.
        if (!TextUtils.isEmpty(sessionId)) {
            sb.append(
                    Base64.encodeToString(sessionId.getBytes(), Base64.NO_WRAP));
        }
        // param1 to param4 are always empty, and param5 carries a fixed SDK identifier string.
        sb.append("&param1=").append("")
                .append("&param2=").append("")
                .append("&param3=").append("")
                .append("&param4=").append("")
                .append("&param5=").append("polyv-android-sdk1.0.32")
                .append("&cts=").append(cts)
                .append("&duration=").append(totalTime);
        // Blocks the caller for up to the request timeouts; failures are only logged.
        sendHttpRequest(sb.toString());
    }

    /**
     * 统计直播播放数据
     *
     * @param pid       域名
     * @param uid       userId
     * @param channelId 直播间的频道id
     * @param flow      流量
     * @param pd        播放时长
     * @param sd        类型
     */
    static void statLive(String pid, String uid, String channelId, long flow, int pd, int sd, String sessionId) {
        // Works like statDemand, but the uid comes from the argument, and the sign covers only the
        // key, pid, channel id, flow and pd, with no cts or duration parameter. E.g. pid "p",
        // channel "c", flow 100 and pd 5 append "pc1005" after the key.
        String ts = String.valueOf(System.currentTimeMillis());
        String key = "rtas.net";
        String md5 = key + pid + channelId + flow + pd;
        String sign = SDKUtil.MD5(md5);
        StringBuilder sb = new StringBuilder("http://live-report.example/v1/view");
        sb.append("?pid=").append(pid)
                .append("&uid=").append(uid)
                .append("&cid=").append(channelId)
                .append("&flow=").append(flow)
                .append("&pd=").append(pd)
                .append("&sd=").append(sd)
                .append("&ts=").append(ts)
                .append("&sign=").append(sign)
                .append("&session_id=");
        // As in statDemand, a null or empty session id sends an empty session_id.
        if (!TextUtils.isEmpty(sessionId)) {
            sb.append(Base64.encodeToString(sessionId.getBytes(), Base64.NO_WRAP));
        }
        sb.append("&param1=").append("")
                .append("&param2=").append("")
                .append("&param3=").append("")
                .append("&param4=").append("")
                .append("&param5=").append("polyv-android-sdk1.0.32");
        sendHttpRequest(sb.toString());
    }

    /**
     * Fires a GET and reads only the response code, never the body, with a 10 s connect and 15 s
     * read timeout. Errors are logged and swallowed, so callers cannot tell whether a report
     * arrived.
     */
    private static void sendHttpRequest(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setRequestMethod("GET");
            conn.addRequestProperty("User-Agent", "polyv-android-sdk");
            conn.connect();
            // Asking for the response code makes the request complete and the reply status arrive
            // before the connection is dropped.
            int code = conn.getResponseCode();
            Log.d(TAG, url + " responseCode = " + code);
        } catch (MalformedURLException e) {
            Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
        } catch (IOException e) {
            Log.e(TAG, SDKUtil.getExceptionFullMessage(e, -1));
        } finally {
            if (conn != null) {
                // Runs whether or not the request succeeded, releasing the connection.
                conn.disconnect();
            }
        }
    }

    /**
     * Text that goes into a query parameter must be URL-encoded; UTF-8 is always supported, so the
     * fallback text should not appear in practice.
     */
    private static String encodeParam(String value) {
        try {
            // String.valueOf turns a null into the text "null" so encode gets a non-null string,
            // e.g. "[ping error]" encodes to %5Bping+error%5D.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "url encoder error";
        }
    }
}
