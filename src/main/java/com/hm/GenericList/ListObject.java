/*
 * Holds the five text values of one list row, set once in the constructor and read back through
 * getters. There are no setters, so a row's values never change after it is built.
 */
package com.hm.GenericList;

/**
 * One row of GenericListAdapter.
 */
public class ListObject {
    private String mTitle;
    private String mShortDesc;
    private String mReatings;
    private String mDate;
    private String mImageUrl;

    /**
     * Stores each argument as given, null included, with no checks.
     */
    public ListObject(String title, String shortDesc, String reatings, String date, String imageUrl) {
        mTitle = title;
        mShortDesc = shortDesc;
        mReatings = reatings;
        mDate = date;
        mImageUrl = imageUrl;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmShortDesc() {
        return mShortDesc;
    }

    public String getmReatings() {
        return mReatings;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }
}
