package com.branenia.bean;

public class MultipleItem {
}
