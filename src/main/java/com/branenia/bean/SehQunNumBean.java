package com.branenia.bean;

public class SehQunNumBean {
}
