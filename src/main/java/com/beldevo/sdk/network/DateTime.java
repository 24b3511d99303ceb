/*
 * Mutable holder for year, month, day, hour, minute and second, all starting at zero, with a
 * getter and setter per field. The setters store any int as given, with no range checks, so
 * callers decide what each value means.
 */
package com.beldevo.sdk.network;

class DateTime {
    int tm_year = 0;
    int tm_mon = 0;
    int tm_mday = 0;
    int tm_hour = 0;
    int tm_min = 0;
    int tm_sec = 0;

    /**
     * Leaves every field at zero.
     */
    public DateTime() {
    }

    public int getTm_year() {
        return tm_year;
    }

    public void setTm_year(int tm_year) {
        this.tm_year = tm_year;
    }

    public int getTm_mon() {
        return tm_mon;
    }

    public void setTm_mon(int tm_mon) {
        this.tm_mon = tm_mon;
    }

    public int getTm_mday() {
        return tm_mday;
    }

    public void setTm_mday(int tm_mday) {
        this.tm_mday = tm_mday;
    }

    public int getTm_hour() {
        return tm_hour;
    }

    public void setTm_hour(int tm_hour) {
        this.tm_hour = tm_hour;
    }

    public int getTm_min() {
        return tm_min;
    }

    public void setTm_min(int tm_min) {
        this.tm_min = tm_min;
    }

    public int getTm_sec() {
        return tm_sec;
    }

    public void setTm_sec(int tm_sec) {
        this.tm_sec = tm_sec;
    }
}
