package com.branenia.bean;

public class PromotionBenefit {
}
