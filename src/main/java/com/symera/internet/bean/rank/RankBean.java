/*
 * Holds a ranking response: a count, a rank, lists of names, numbers, uids and VIP values,
 * separate winner and winnerVipArray lists, and status, reason and return_code. Every getter and
 * setter touches only its own field, and the list setters keep the caller's list object rather
 * than copying it.
 */
package com.symera.internet.bean.rank;

import java.util.List;

public class RankBean {

    /**
     * number and rank are independent ints; neither is checked against the list sizes.
     */
    public int number;
    public String reason;
    public String status;
    public int return_code;
    public List<String> namearray;
    public List<Integer> numberarray;
    public List<String> uidarray;
    /**
     * vipArray and winnerVipArray are separate Integer lists. Nothing here ties vipArray's length
     * to namearray, or winnerVipArray's length to winner, so reading them by the same index can go
     * past the end of the shorter list.
     */
    public List<Integer> vipArray;
    public List<String> winner;
    public List<Integer> winnerVipArray;
    public int rank;

    public List<String> getNamearray() {
        return namearray;
    }

    public int getNumber() {
        return number;
    }

    public List<Integer> getNumberarray() {
        return numberarray;
    }

    public int getRank() {
        return rank;
    }

    public String getReason() {
        return reason;
    }

    public int getReturn_code() {
        return return_code;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getUidarray() {
        return uidarray;
    }

    public List<Integer> getVipArray() {
        return vipArray;
    }

    public List<String> getWinner() {
        return winner;
    }

    public List<Integer> getWinnerVipArray() {
        return winnerVipArray;
    }

    public void setNamearray(List<String> namearray) {
        this.namearray = namearray;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setNumberarray(List<Integer> numberarray) {
        this.numberarray = numberarray;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUidarray(List<String> uidarray) {
        this.uidarray = uidarray;
    }

    public void setVipArray(List<Integer> vipArray) {
        this.vipArray = vipArray;
    }

    public void setWinner(List<String> winner) {
        this.winner = winner;
    }

    public void setWinnerVipArray(List<Integer> winnerVipArray) {
        this.winnerVipArray = winnerVipArray;
    }
}
