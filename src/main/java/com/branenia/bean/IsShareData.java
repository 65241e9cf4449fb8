package com.branenia.bean;

public class IsShareData {
}
