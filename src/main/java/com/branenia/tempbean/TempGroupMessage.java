package com.branenia.tempbean;

/**
 * Server reply with the messages of a temperature-sharing group; callers keep its rows.
 */
public class TempGroupMessage {

    public static class ResultData {
    }
}
