package com.branenia.bean;

public class OrderCenterListBean {
}
