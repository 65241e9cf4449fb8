package com.branenia.bean;

public class WristMachineDeviceList {
}
