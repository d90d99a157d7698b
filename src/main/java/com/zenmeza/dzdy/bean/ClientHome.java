/*
 * Groups a status code and a list of ClientHomeInfo entries with one profile's avatar, nickname,
 * subscriber count, signature and subscription status. It also carries brand text, logo, name and
 * web address. All are strings or a list with plain getters and setters and no checks, so unset
 * values read as null.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class ClientHome {

    /**
     * The status code stays a string, so callers compare it as text rather than as a number.
     */
    private String statuses_code;
    /**
     * setData keeps the given list reference, so the holder and the caller share one list.
     */
    private List<ClientHomeInfo> data;
    private String headpic;
    private String nickname;
    private String subcount;
    private String sign;
    /**
     * Subscription status is stored as raw text; nothing here turns it into a boolean.
     */
    private String sub_status;
    private String brand_weburl;
    private String text;
    private String brandlogo;
    private String brandname;

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public String getBrandlogo() {
        return brandlogo;
    }

    public void setBrandlogo(String brandlogo) {
        this.brandlogo = brandlogo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBrand_weburl() {
        return brand_weburl;
    }

    public void setBrand_weburl(String brand_weburl) {
        this.brand_weburl = brand_weburl;
    }

    public String getStatuses_code() {
        return statuses_code;
    }

    public void setStatuses_code(String statuses_code) {
        this.statuses_code = statuses_code;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSubcount() {
        return subcount;
    }

    public void setSubcount(String subcount) {
        this.subcount = subcount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSub_status() {
        return sub_status;
    }

    public void setSub_status(String sub_status) {
        this.sub_status = sub_status;
    }

    public List<ClientHomeInfo> getData() {
        return data;
    }

    public void setData(List<ClientHomeInfo> data) {
        this.data = data;
    }
}
