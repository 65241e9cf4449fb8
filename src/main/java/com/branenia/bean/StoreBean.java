package com.branenia.bean;

public class StoreBean {
}
