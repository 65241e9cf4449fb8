package com.branenia.bean;

public class ZhuCeVerify {
}
