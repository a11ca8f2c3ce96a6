package com.dorbetix.halloweenskins.model;

public class Products {
    /**
     * pro 1 locks a skin until it is bought. favorite is 1 or 0.
     */
    public int id, pro, favorite;
    // src: the preview drawable's name; src2: the skin's file under assets/skins/
    public String name, src, src2;
}
