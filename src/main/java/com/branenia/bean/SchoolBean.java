package com.branenia.bean;

public class SchoolBean {
}
