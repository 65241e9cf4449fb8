package com.branenia.bean;

public class FriendAllQun {
}
