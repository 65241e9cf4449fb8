package com.branenia.bean;

public class WifiBean {
}
