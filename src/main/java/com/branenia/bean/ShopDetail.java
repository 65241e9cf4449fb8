package com.branenia.bean;

public class ShopDetail {
}
