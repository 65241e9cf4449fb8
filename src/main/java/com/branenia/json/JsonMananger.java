package com.branenia.json;

import com.alibaba.fastjson.JSON;
import com.branenia.rongim.http.HttpException;

/** Turns beans into JSON text for broadcasts. */
public class JsonMananger {

    public static String beanToJson(Object obj) throws HttpException {
        try {
            return JSON.toJSONString(obj);
        } catch (RuntimeException e) {
            throw new HttpException("beanToJson failed", e);
        }
    }
}
