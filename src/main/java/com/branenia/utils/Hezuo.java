package com.branenia.utils;

/** A cooperation partner entry; FollowFragment keeps a list of them for its partner adapter. */
public class Hezuo {
}
