package com.branenia.bean;

public class RequestBackDataBean {
}
