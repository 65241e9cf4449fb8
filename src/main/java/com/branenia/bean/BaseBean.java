/*
 * Shared reply fields, a status code with message plus paging values, that subclasses such as
 * MyOrderBean inherit.
 */
package com.branenia.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int CODE_OK = 1;
    public int code;
    public String msg;
    public int hasnext;
    public int lastid;
}
