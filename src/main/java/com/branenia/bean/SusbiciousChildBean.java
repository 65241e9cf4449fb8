/*
 * Declares twenty-two private String fields covering a person, a location and posting counts, even
 * numeric ones such as lat and browseNum. It has no accessors or constructor, so other code can
 * reach these fields only through reflection.
 */
package com.branenia.bean;

public class SusbiciousChildBean {

    private String name;
    private String age;
    private String gender;
    private String height;
    private String weight;
    private String distance;
    private String nickName;
    private String userIcon;
    private String userName;
    private String uid;
    private String lat;
    private String lng;
    private String findLocation;


    private String desc;
    private String status;
    private String browseNum;
    private String shareNum;
    private String bountyCount;

    private String clothes;
    private String trousers;
    private String findDate;
    private String userNick;

}
