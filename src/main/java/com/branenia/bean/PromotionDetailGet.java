package com.branenia.bean;

public class PromotionDetailGet {
}
