package com.symera.internet.bean;

/** One question of the guess-the-picture game: its number, answer and hint, and whether the user has answered all. */
public class GuessBean {
    public int return_code;
    public int number;
    public String answer = "";
    public String notice = "";
    public boolean finish;

    public int getReturn_code() { return return_code; }
    public int getNumber() { return number; }
    public String getAnswer() { return answer; }
    public String getNotice() { return notice; }
    public boolean getFinish() { return finish; }
}
