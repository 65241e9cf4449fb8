package com.branenia.bean;

public class QunInfo {
}
