package com.branenia.bean;

public class IncomeRuleDataBean {
}
