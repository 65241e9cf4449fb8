package com.branenia.bean;

public class EarningsListDataBean {
}
