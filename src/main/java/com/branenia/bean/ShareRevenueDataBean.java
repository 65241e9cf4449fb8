package com.branenia.bean;

public class ShareRevenueDataBean {
}
