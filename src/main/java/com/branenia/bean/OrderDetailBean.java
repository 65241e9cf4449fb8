package com.branenia.bean;

public class OrderDetailBean {
}
