/*
 * Serializable holder for title bar styling, read and written only through plain getters and
 * setters. It holds a visibility flag, background and text colour strings, the progress bar colour
 * and height, and a day/night flag.
 */
package cn.elvovik.app.apicloud.webbrowser2018.dto;

import java.io.Serializable;

/**
 * 参数实体对象
 */
public class ParamDTO implements Serializable {


    private boolean titleBarVisible;//title图标是否可见，false为不可见  true:可见
    private String bg = null;//titlebar的背景色
    private String textColor = null;//颜色文字
    private String progressColor = null; // 进度条背景
    /**
     * Fields that are never set keep their defaults: the three colour strings stay null,
     * progressHeight stays 0 and both boolean flags stay false.
     */
    private int progressHeight; //进度条高度
    private boolean dayOrNight;//日夜模式  true 表示白天 false 表示黑夜

    public boolean isTitleBarVisible() {

        return titleBarVisible;

    }


    public void setTitleBarVisible(boolean titleBarVisible) {

        this.titleBarVisible = titleBarVisible;

    }


    public String getBg() {

        return bg;

    }


    public void setBg(String bg) {

        this.bg = bg;

    }


    public String getTextColor() {

        return textColor;

    }


    public void setTextColor(String textColor) {

        this.textColor = textColor;

    }


    public String getProgressColor() {

        return progressColor;

    }


    public void setProgressColor(String progressColor) {

        this.progressColor = progressColor;

    }


    public int getProgressHeight() {

        return progressHeight;

    }


    public void setProgressHeight(int progressHeight) {

        this.progressHeight = progressHeight;

    }


    public boolean isDayOrNight() {

        return dayOrNight;

    }


    public void setDayOrNight(boolean dayOrNight) {

        this.dayOrNight = dayOrNight;

    }


}
