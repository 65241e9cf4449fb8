package com.branenia.bean;

public class MyApply {
}
