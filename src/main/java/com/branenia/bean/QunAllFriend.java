package com.branenia.bean;

public class QunAllFriend {
}
