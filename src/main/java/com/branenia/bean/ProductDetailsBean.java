package com.branenia.bean;

public class ProductDetailsBean {
}
