/*
 * Loads a paged feed of family footprint posts and carries out delete, favourite and comment
 * actions on them for a CircleContract.View. loadData first sends any cached reply for the load
 * type, then posts the network request, and both answers arrive at the `handler` field as code 1,
 * where getList turns the JSON into CircleItem objects for the view. Header data from
 * XSTLifeNetManager and delete replies use the same handler under other codes, while CircleModel
 * callbacks reach the view through `mHandler.post`. Deleting needs deleteCircle to store
 * `growUpId` before deleteData reads it, and recycle clears the view so later replies skip their
 * view updates.
 */
package com.dalmetix.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalmetix.bean.CircleItem;
import com.dalmetix.bean.CommentConfig;
import com.dalmetix.bean.CommentItem;
import com.dalmetix.bean.FavortItem;
import com.dalmetix.bean.User;
import com.dalmetix.listener.IDataRequestListener;
import com.dalmetix.mvp.contract.CircleContract;
import com.dalmetix.mvp.modle.CircleModel;
import com.dalmetix.utils.DatasUtil;
import com.fastjson.MyJSON;
import com.branenia.http.FileCacheUtils;
import com.branenia.http.HttpClient;
import com.branenia.http.HttpConstant;
import com.branenia.http.HttpRequestBack;
import com.branenia.net.XSTLifeNetManager;
import com.branenia.utils.FileConstants;
import com.branenia.utils.LogUtils;
import com.branenia.utils.SafeSharePreferenceUtils;
import com.branenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclePresenter implements CircleContract.Presenter {

    //全局线程池
    public static ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(1, 15, 5, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Id of the post being deleted. deleteCircle sets it and deleteData reads it; while it is
     * empty, deleteData sends nothing.
     */
    private String growUpId;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter. Build
     * it on the main thread so the view callbacks below run there. Code 1 carries a list with its
     * load type in arg1, code 3 a delete reply, and GETGROWFOOTPRINT, 1006 and GETFAMILYFOOTTOPIC header data.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            switch (msg.what) {
                case 1:
                    String value = (String) msg.obj;
                    LogUtils.d("wkkk", "======value======" + value);
                    int loadType = msg.arg1;
                    // An empty reply is skipped. If parsing throws, the stack trace is printed and
                    // the view gets no update. A reply without a "data" key yields no
                    // "circleItems" entry, so the view receives a null list.
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            SimpleArrayMap<String, Object> map = getList(value);
                            List<CircleItem> list = (List<CircleItem>) map.get("circleItems");
                            LogUtils.d("wkkk", "======value======" + String.valueOf(list));
                            if (null != view) {
                                view.updateloadData(loadType, list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    String object = (String) msg.obj;
                    // The delete counts as done only when the reply parses to a non-empty map. The
                    // id reported is the one carried in the message data by deleteData.
                    if (!TextUtils.isEmpty(object) && !Utils.isNullOrEmpty(MyJSON.parseObject(String.valueOf(msg.obj)))) {
                        if (view != null) {
                            view.updateDeleteCircle(msg.getData().getString("growUpId"));
                        }
                    }
                    break;
                case 1006:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        Map<String, Object> obj = MyJSON.parseObject(String.valueOf(msg.obj));
                        if (!Utils.isNullOrEmpty(obj) && view != null) {
                            view.updataHeadViewPicData(obj);
                        }
                    }
                    break;
                // Count data for the header is passed on only when the reply parses to a non-empty
                // map and a view is still attached.
                case XSTLifeNetManager.GETGROWFOOTPRINT:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        Map<String, Object> obj = MyJSON.parseObject(String.valueOf(msg.obj));
                        if (!Utils.isNullOrEmpty(obj) && view != null) {
                            view.updataHeadViewCountData(obj);
                        }
                    }
                    break;
                // Unlike the other cases, there is no empty check on msg.obj before parsing. The
                // view is updated only when the parsed map has a non-empty string under "data".
                case XSTLifeNetManager.GETFAMILYFOOTTOPIC:
                    Map<String, Object> obj = MyJSON.parseObject(String.valueOf(msg.obj));
                    if (!Utils.isNullOrEmpty(obj) && !TextUtils.isEmpty((String) obj.get("data")) && view != null) {
                        view.updataHeadViewPicData(obj);
                    }
                    break;
            }
        }
    };
    private CircleContract.View view;
    private CircleModel circleModel;
    private Context context;

    /**
     * Like `handler`, this binds to the Looper of the constructing thread. The model callbacks
     * below post their view updates through it.
     */
    private Handler mHandler = new Handler();
    private String familyGroupId;

    /**
     * The presenter builds its own CircleModel. familyGroupId is kept only for the family topic
     * request in loadPublicityData.
     */
    public CirclePresenter(Context context, CircleContract.View view, String familyGroupId) {
        this.circleModel = new CircleModel(context);
        this.context = context;
        this.view = view;
        this.familyGroupId = familyGroupId;
    }

    /**
     * 加载头部数据，结果交给 handler 处理
     */
    public void loadPublicityData() {
        // Both header requests reply to the same handler, which tells them apart by their message
        // codes.
        XSTLifeNetManager.getInstance().getGrowFootPrint("0", handler);
        //获取家脚印动态
        XSTLifeNetManager.getInstance().getFamilyFootTopic(familyGroupId, handler);
    }

    @Override
    public void loadData(final int loadType, int pageIndex, int pageSize) {
        // Each load type has its own cache file, so loadType 1 reads and writes "lifecircle1".
        // Every network reply for that type overwrites the file.
        final String fileName = "lifecircle" + loadType;

        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (Utils.isNullOrEmpty(fileName)) {
                    return;
                }
                // The file is read on a pool thread and sent as the same code 1 message as the
                // network reply. The view can therefore get two updates for one load, and either
                // one may arrive first.
                Object value = readFileCache(fileName);
                if (Utils.isNullOrEmpty(value)) {
                    return;
                }
                Message msg = new Message();
                msg.obj = value;
                msg.arg1 = loadType;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });

        //获取家人足迹列表
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        // The server takes an offset, not a page number: pageIndex 2 with pageSize 10 sends page
        // 20.
        map.put("page", pageIndex * pageSize);
        map.put("size", pageSize);

        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/lifecircle/growfootprint/getbypage", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.e("www", obj);
                // The raw reply is cached before anyone parses it. A reply that later fails in
                // getList is still stored and sent again on the next load of this type.
                fileCacheData(fileName, obj);
                Message msg = new Message();
                msg.obj = obj;
                msg.arg1 = loadType;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    public void deleteData() {
        if (TextUtils.isEmpty(growUpId)) return;
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SafeSharePreferenceUtils.getString("userId", ""));
        map.put("growUpId", growUpId);
        // Copied so that the reply reports the id this request sent, even if growUpId changes
        // before the reply comes back.
        final String deletedId = growUpId;
        HttpClient.getInstance().getHttpRequestPost(HttpConstant.getUrl()+"/lifecircle/growfootprint/delete", map, new HttpRequestBack() {
            @Override
            public void back(String obj) {
                LogUtils.e("www", obj);
                Message msg = new Message();
                msg.obj = obj;
                msg.what = 3;
                // Message.getData creates the Bundle when none exists. The code 3 handler reads
                // the id back from it.
                msg.getData().putString("growUpId", deletedId);
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Builds a map with "code" (-1 when absent), "message" ("" when absent) and, only when "data"
     * exists, "circleItems", a list with one CircleItem per element of the "data" array. Absent
     * item keys leave the matching fields unset. A "data" that is not an array, or an element that
     * is not an object, throws JSONException, and no partial list is returned.
     */
    public static SimpleArrayMap<String, Object> getList(String value) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject jsonObject = new JSONObject(value);
        if (jsonObject.has("code")) {
            map.put("code", jsonObject.getInt("code"));
        } else {
            map.put("code", -1);
        }
        if (jsonObject.has("message")) {
            map.put("message", jsonObject.getString("message"));
        } else {
            map.put("message", "");
        }

        //圈子
        if (jsonObject.has("data")) {
            JSONArray data = jsonObject.getJSONArray("data");
            List<CircleItem> details = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject itemJson = data.getJSONObject(i);
                CircleItem circleItem = new CircleItem();
                User author = new User();
                if (itemJson.has("id")) {
                    circleItem.setId(itemJson.getString("id"));
                }
                if (itemJson.has("userId")) {
                    author.setId(itemJson.getString("userId"));
                }

                if (itemJson.has("replyNum")) {
                    circleItem.setReplyNum(itemJson.getString("replyNum"));
                }
                if (itemJson.has("thumbsNum")) {
                    circleItem.setThumbsNum(itemJson.getString("thumbsNum"));
                }
                if (itemJson.has("isThumbs")) {
                    circleItem.setIsThumbs(itemJson.getString("isThumbs"));
                }

                // The author name is tagName when it is present, non-empty and not the literal
                // text "null"; otherwise it is nickName if that exists. Example: tagName "Mum"
                // with nickName "m01" gives "Mum", and tagName "null" gives "m01".
                if (itemJson.has("tagName")) {
                    String tagName = itemJson.getString("tagName");
                    if (!Utils.isNullOrEmpty(tagName)) {
                        if (tagName.equals("null")) {
                            if (itemJson.has("nickName")) {
                                author.setName(itemJson.getString("nickName"));
                            }
                        } else {
                            author.setName(tagName);
                        }
                    } else {
                        if (itemJson.has("nickName")) {
                            author.setName(itemJson.getString("nickName"));
                        }
                    }
                } else {
                    if (itemJson.has("nickName")) {
                        author.setName(itemJson.getString("nickName"));
                    }
                }

                if (itemJson.has("thumbsId")) {
                    circleItem.setThumbsId(itemJson.getString("thumbsId"));
                }

                if (itemJson.has("icon")) {
                    author.setHeadUrl(itemJson.getString("icon"));
                }
                if (itemJson.has("content")) {
                    circleItem.setContent(itemJson.getString("content"));
                }
                if (itemJson.has("insertTime")) {
                    circleItem.setCreateTime(itemJson.getString("insertTime"));
                }
                if (itemJson.has("babyRelation")) {
                    // A JSON null gives null; a number is read as its string form.
                    circleItem.setBabyRelation(itemJson.isNull("babyRelation") ? null : itemJson.getString("babyRelation"));
                }
                //朋友圈图片
                if (itemJson.has("imgUrl")) {
                    // Only image entries that have a "url" key are added, in array order. An empty
                    // "imgUrl" array sets an empty list, not null.
                    List<String> images = new ArrayList<>();
                    JSONArray imgUrl = itemJson.getJSONArray("imgUrl");
                    for (int tempi = 0; tempi < imgUrl.length(); tempi++) {
                        JSONObject tempImg = imgUrl.getJSONObject(tempi);
                        if (tempImg.has("url")) {
                            images.add(tempImg.getString("url"));
                        }
                    }
                    circleItem.setPhotos(images);
                }
                //评论
                if (itemJson.has("replys")) {
                    // In each reply, keys ending in S describe the commenter and keys ending in R
                    // describe the user being replied to.
                    List<CommentItem> comments = new ArrayList<>();
                    JSONArray replys = itemJson.getJSONArray("replys");
                    for (int tempi = 0; tempi < replys.length(); tempi++) {
                        JSONObject tempReply = replys.getJSONObject(tempi);
                        CommentItem tempCommentItem = new CommentItem();
                        User commentUser = new User();
                        if (tempReply.has("id")) {
                            tempCommentItem.setId(tempReply.getString("id"));
                        }

                        if (tempReply.has("content")) {
                            tempCommentItem.setContent(tempReply.getString("content"));
                        }

                        if (tempReply.has("userIdS")) {
                            commentUser.setId(tempReply.getString("userIdS"));
                        }

                        // The commenter's name follows the same rule as the author's: tagNameS
                        // unless it is empty or "null", then nickNameS.
                        if (tempReply.has("tagNameS")) {
                            String tagName = tempReply.getString("tagNameS");
                            if (!Utils.isNullOrEmpty(tagName)) {
                                if (tagName.equals("null")) {
                                    if (tempReply.has("nickNameS")) {
                                        commentUser.setName(tempReply.getString("nickNameS"));
                                    }
                                } else {
                                    commentUser.setName(tagName);
                                }
                            } else {
                                if (tempReply.has("nickNameS")) {
                                    commentUser.setName(tempReply.getString("nickNameS"));
                                }
                            }
                        } else {
                            if (tempReply.has("nickNameS")) {
                                commentUser.setName(tempReply.getString("nickNameS"));
                            }
                        }

                        if (tempReply.has("iconS")) {
                            commentUser.setHeadUrl(tempReply.getString("iconS"));
                        }
                        // In every branch the reply-target name comes from nickNameR, and
                        // tagNameR's value never becomes the name. A target user is attached only
                        // in the branches that reach a nickNameR read.
                        if (tempReply.has("tagNameR")) {
                            String tagName = tempReply.getString("tagNameR");
                            if (!Utils.isNullOrEmpty(tagName)) {
                                if (tagName.equals("null")) {
                                    if (tempReply.has("nickNameR")) {
                                        User user = new User();
                                        user.setName((String) tempReply.get("nickNameR"));
                                        tempCommentItem.setToReplyUser(user);
                                    }
                                } else {
                                    User user = new User();
                                    user.setName((String) tempReply.get("nickNameR"));
                                    tempCommentItem.setToReplyUser(user);
                                }
                            } else {
                                if (tempReply.has("nickNameR")) {
                                    User user = new User();
                                    user.setName((String) tempReply.get("nickNameR"));
                                    tempCommentItem.setToReplyUser(user);
                                }
                            }
                        } else {
                            if (tempReply.has("nickNameR")) {
                                User user = new User();
                                user.setName((String) tempReply.get("nickNameR"));
                                tempCommentItem.setToReplyUser(user);
                            }
                        }
                        tempCommentItem.setUser(commentUser);
                        comments.add(tempCommentItem);
                    }
                    circleItem.setComments(comments);
                }
                //点赞
                if (itemJson.has("thumbs")) {
                    List<FavortItem> favortItems = new ArrayList<>();
                    JSONArray thumbs = itemJson.getJSONArray("thumbs");
                    for (int tempi = 0; tempi < thumbs.length(); tempi++) {
                        JSONObject tempThumb = thumbs.getJSONObject(tempi);
                        FavortItem favortItem = new FavortItem();
                        User favortUser = new User();
                        if (tempThumb.has("id")) {
                            favortItem.setId(tempThumb.getString("id"));
                        }

                        if (tempThumb.has("userIdS")) {
                            favortUser.setId(tempThumb.getString("userIdS"));
                        }
                        if (tempThumb.has("nickNameS")) {
                            favortUser.setName(tempThumb.getString("nickNameS"));
                        }
                        if (tempThumb.has("iconS")) {
                            favortUser.setHeadUrl(tempThumb.getString("iconS"));
                        }
                        favortItem.setUser(favortUser);
                        favortItems.add(favortItem);
                    }
                    circleItem.setFavorters(favortItems);
                }
                circleItem.setUser(author);
                // Every parsed item gets the same type, "2".
                circleItem.setType("2");
                details.add(circleItem);
            }
            map.put("circleItems", details);
        }
        return map;
    }

    @Override
    public void deleteCircle(final String growUpId) {
        // Deletion has two steps. CircleModel.deleteCircle runs first, and only its success, with
        // a view still attached, calls deleteData, whose server reply comes back to the handler as
        // code 3.
        if (TextUtils.isEmpty(growUpId)) return;
        // Stored for deleteData, which passes this id to the code 3 handler.
        this.growUpId = growUpId;
        circleModel.deleteCircle(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if (view != null) {
                    // Set again from this call's own id just before deleteData, so the request
                    // uses the id this call was given.
                    CirclePresenter.this.growUpId = growUpId;
                    deleteData();
                }
            }
        });
    }

    @Override
    public void addFavort(final int circlePosition, String growUpId) {
        // The user id comes from stored preferences; an empty default is sent as it is.
        circleModel.addFavortRequest(SafeSharePreferenceUtils.getString("userId", ""), growUpId, new IDataRequestListener() {

            @Override
            public void loadSuccess(Object object) {
                if (view != null) {
                    // parseFavort always returns an object, so this null check lets every reply
                    // through, including ones whose fields were never filled.
                    FavortItem item = parseFavort(object);
                    if (item != null) {
                        final FavortItem favortItem = item;
                        // Posting to mHandler runs the view update on that handler's thread
                        // instead of the thread the model calls back on.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.updateAddFavorite(circlePosition, favortItem);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns a new FavortItem in every case. Its user and id are set only when "code" reads as
     * "200" (optString turns a number 200 into "200"), for example {"code":200,"data":{"id":"7"}}
     * gives id "7" and a user built from the stored id and nickname with an empty head URL. A JSON
     * parse failure prints the stack trace and returns the empty item.
     */
    private FavortItem parseFavort(Object object) {
        FavortItem item = new FavortItem();
        try {
            JSONObject jsonObject = new JSONObject(object.toString());
            if ("200".equals(jsonObject.optString("code"))) {
                item.setUser(new User(SafeSharePreferenceUtils.getString("userId", ""), SafeSharePreferenceUtils.getString("nickName", ""), ""));
                item.setId(jsonObject.optJSONObject("data").optString("id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public void deleteFavort(final int circlePosition, final String favortId) {
        // On success the view removes favortId without the reply being checked.
        circleModel.cancelFavortRequest(favortId, new IDataRequestListener() {

            @Override
            public void loadSuccess(Object object) {
                if (view != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.updateDeleteFavort(circlePosition, favortId);
                        }
                    });
                }
            }
        });
    }

    /**
     * A null config sends nothing. toUserId stays null for a public comment that has no replyUser.
     */
    public void addComment(final String content, final CommentConfig config) {
        if (config == null) return;
        String toUserId = null;
        if (config.replyUser != null) {
            toUserId = config.replyUser.getId();
        }

        circleModel.addCommentRequest(config.replyId, content, toUserId, new IDataRequestListener() {

            @Override
            public void loadSuccess(Object object) {
                if (view != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The comment shown is built locally, not from the reply: PUBLIC gives
                            // a public comment, REPLY gives a reply to config.replyUser, and any
                            // other type passes null to the view.
                            CommentItem addItem = config.commentType == CommentConfig.Type.PUBLIC ? DatasUtil.createPublicComment(config.replyId, content) : config.commentType == CommentConfig.Type.REPLY ? DatasUtil.createReplyComment
                                    (config.replyId, config.replyUser, content) : null;
                            view.updateAddComment(config.circlePosition, addItem);
                        }
                    });

                }
            }
        });
    }

    /**
     * Null arguments send nothing. The reply is only logged and never reaches the view.
     */
    public void pushComment(String comment, String growUpId) {
        if (comment == null || growUpId == null) return;

        circleModel.pushCommentRequest(growUpId, comment, new IDataRequestListener() {

            @Override
            public void loadSuccess(Object object) {
                Log.d("comment", object.toString());
            }
        });
    }

    /**
     * The reply is ignored, and the view is not told.
     */
    public void pushFavorite(String growUpId) {
        if (growUpId == null) return;
        circleModel.pushFavoriteRequest(growUpId, new IDataRequestListener() {

            @Override
            public void loadSuccess(Object object) {
            }
        });
    }

    @Override
    public void deleteComment(final int circlePosition, final String commentId) {

        // The server cancel runs only after CircleModel.deleteComment succeeds. The view drops the
        // comment only when that cancel reply has code "200" and a view is still attached.
        circleModel.deleteComment(new IDataRequestListener() {

            @Override
            public void loadSuccess(Object object) {

                circleModel.cancelCommetRequest(commentId, new IDataRequestListener() {

                    @Override
                    public void loadSuccess(Object object) {
                        if (view != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                if ("200".equals(jsonObject.optString("code"))) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.updateDeleteComment(circlePosition, commentId);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Tells the view to show the comment input with this config. Nothing is sent to the server.
     */
    public void showEditTextBody(CommentConfig config) {
        if (view != null) {
            view.updateEditTextBodyVisible(View.VISIBLE, config);
        }
    }

    /**
     * Call when the view goes away. Every callback checks the view for null, so replies that
     * arrive later change nothing.
     */
    public void recycle() {
        view = null;
    }

    //记录文件缓存
    public static void fileCacheData(String fileName, Object object) {
        // Every cache file lives under RESOURCE_DIRECTORY plus "data/", named by fileName.
        FileCacheUtils.writeObject(FileConstants.RESOURCE_DIRECTORY + "data/", fileName, object);
    }

    //读取缓存
    private Object readFileCache(String fileName) {
        String directory = FileConstants.RESOURCE_DIRECTORY + "data/";
        // Any status other than 1 is treated as no cache, and loadData then sends no cached
        // message.
        int status = FileCacheUtils.checkFileStatus(directory, fileName);
        if (status != 1) {
            return null;
        }
        return FileCacheUtils.readObject(directory, fileName);
    }
}
