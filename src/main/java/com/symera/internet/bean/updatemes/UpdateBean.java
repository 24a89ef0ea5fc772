/*
 * Holds a return code, reason and status, then a set of int counters for likes, follows, fans,
 * unread messages, coin, papers and paints, plus a challenge notice version number. Each is a
 * public field with a getter and setter, and counters left unset read 0.
 */
package com.symera.internet.bean.updatemes;

public class UpdateBean {

    public int return_code;
    public String reason;
    public String status;
    public int likeNum;
    public int followNum;
    public int fansNum;
    /**
     * A plain count. Nothing in this class clamps or checks it, so a negative value passes through
     * unchanged.
     */
    public int unreadMessage;
    public int coin;
    public int paperNum;
    public int paintNum;
    /**
     * An int like the counters but used as a version number. The class stores it as given and does
     * no comparison of its own.
     */
    public int challengeNoticeVersion;

    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(int unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getPaperNum() {
        return paperNum;
    }

    public void setPaperNum(int paperNum) {
        this.paperNum = paperNum;
    }

    public int getPaintNum() {
        return paintNum;
    }

    public void setPaintNum(int paintNum) {
        this.paintNum = paintNum;
    }

    public int getChallengeNoticeVersion() {
        return challengeNoticeVersion;
    }

    public void setChallengeNoticeVersion(int challengeNoticeVersion) {
        this.challengeNoticeVersion = challengeNoticeVersion;
    }
}
