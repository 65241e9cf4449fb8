package com.branenia.bean;

public class Friends {
}
