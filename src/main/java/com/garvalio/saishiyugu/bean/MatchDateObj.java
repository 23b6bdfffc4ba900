package com.garvalio.saishiyugu.bean;

import java.io.Serializable;

/**
 * 赛程日期实体
 */
public class MatchDateObj implements Serializable {
    public String time;// 当天的时间戳（秒）
    public String day;// 日
    public String week;// 星期
}
