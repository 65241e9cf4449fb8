package com.branenia.bean;

public class WristMachineTotalPrintCount {
}
