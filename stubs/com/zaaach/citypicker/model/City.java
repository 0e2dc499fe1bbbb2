/*
 * Stand-in for City of the app's modified copy of CityPicker (com.zaaach.citypicker), which no
 * registry serves. The pinyin sorts the city list; a pinyin that does not start with a letter is
 * the title of the city's own section instead (such as "定位城市").
 */
package com.zaaach.citypicker.model;

public class City {

    private final String name;
    private final String province;
    private final String pinyin;
    private final String code;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }

    /** The title of the city's section: the pinyin's first letter, upper case, or the pinyin itself. */
    public String getSection() {
        if (pinyin == null || pinyin.isEmpty()) {
            return "#";
        }
        char first = Character.toUpperCase(pinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : pinyin;
    }
}
