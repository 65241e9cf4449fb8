package com.branenia.bean;

public class PromotionStatistics {
}
