/*
 * Holds one challenge's details: the ints category, number, pic, popular, thumb and ad, and
 * strings for title, uid, name, url, the introduce texts, result and thumbnumber. Unlike
 * ChallengeBean.DataBean, it has no getImageUrl, so thumbnumber is returned exactly as stored and
 * is never split into image URLs here.
 */
package com.symera.internet.bean.search;

public class ChallengeDataBean {
    public int category;
    public int number;
    public int pic;
    public int popular;
    public int thumb;
    /**
     * thumbnumber is kept as a raw String; no accessor here splits it or checks its format.
     */
    public String thumbnumber;
    public String title;
    public String uid;
    public String name;
    public String url;
    /**
     * The four introduce fields are independent Strings with no relation enforced. Each getter
     * returns null until its setter runs or the field is assigned, as do result, url and the other
     * String fields.
     */
    public String introduce;
    public String introduce_standard;
    public String introduce_bonu;
    public String introduce_date;
    public String result;
    /**
     * ad, like every int field here, starts at 0 when never set, so a 0 cannot be told apart from
     * an absent value.
     */
    public int ad;

    public int getAd() {
        return ad;
    }

    public int getCategory() {
        return category;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIntroduce_bonu() {
        return introduce_bonu;
    }

    public String getIntroduce_date() {
        return introduce_date;
    }

    public String getIntroduce_standard() {
        return introduce_standard;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getPic() {
        return pic;
    }

    public int getPopular() {
        return popular;
    }

    public String getResult() {
        return result;
    }

    public int getThumb() {
        return thumb;
    }

    public String getThumbnumber() {
        return thumbnumber;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIntroduce_bonu(String introduce_bonu) {
        this.introduce_bonu = introduce_bonu;
    }

    public void setIntroduce_date(String introduce_date) {
        this.introduce_date = introduce_date;
    }

    public void setIntroduce_standard(String introduce_standard) {
        this.introduce_standard = introduce_standard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public void setPopular(int popular) {
        this.popular = popular;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    public void setThumbnumber(String thumbnumber) {
        this.thumbnumber = thumbnumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
