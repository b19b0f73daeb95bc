/*
 * Plain holder for a countdown's remaining hours, minutes, seconds and milliseconds. It is filled
 * through setters and read through getters, with no range checks or normalisation.
 */
package com.bravetia.duobao.model;

/**
 * 倒计时剩余时间 countdown_time{h,m,s,ms}
 */
public class CountDownBo {
    private int h;
    private int m;
    private int s;
    private int ms;

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int getMs() {
        return ms;
    }

    public void setMs(int ms) {
        this.ms = ms;
    }
}
