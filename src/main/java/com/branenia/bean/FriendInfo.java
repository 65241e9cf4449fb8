package com.branenia.bean;

public class FriendInfo {
}
