package com.branenia.bean;

public class WristMachineTotalEarnings {
}
