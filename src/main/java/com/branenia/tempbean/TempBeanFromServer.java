package com.branenia.tempbean;

import java.util.List;

/**
 * Server reply holding temperature records: code, message and the list in data.
 */
public class TempBeanFromServer {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }
}
