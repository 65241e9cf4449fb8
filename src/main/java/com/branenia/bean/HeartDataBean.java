package com.branenia.bean;

public class HeartDataBean {
}
