/*
 * Empty Serializable base class that pins its own serialVersionUID to 1.
 */
package com.dalmetix.bean;

import java.io.Serializable;

/**
 * Bean基类
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
