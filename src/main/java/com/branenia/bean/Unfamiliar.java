package com.branenia.bean;

public class Unfamiliar {
}
