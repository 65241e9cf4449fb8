package com.branenia.bean;

public class NewFriend {
}
