/*
 * Holds a dialling code with optional Chinese and English display names, and derives an upper-case
 * index letter from the English name for grouping in a list.
 */
package com.cybezo.collab.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

public class CountryCode implements Serializable
{
    /**
     * Preset entry for the "86" dialling code, with both display names filled in.
     */
    public static final CountryCode CHINA = new CountryCode("86", "中国大陆", "China");
    private final String code;

    private String enName;
    private String cnName;

    public CountryCode(String code)
    {
        this.code = code;
    }

    public CountryCode(String code, String cnName, String enName)
    {
        this.code = code;
        this.cnName = cnName;
        this.enName=  enName;
    }

    public String getCnName()
    {
        return cnName;
    }

    public String getCode()
    {
        return code;
    }

    public String getEnName()
    {
        return enName;
    }

    /**
     * For enName "china" this gives "C"; a null or empty English name falls under "#" instead of
     * throwing on substring.
     */
    public String getFirstLetter()
    {
        return TextUtils.isEmpty(enName) ? "#" : enName.substring(0, 1).toUpperCase(Locale.ENGLISH);
    }

    public void setCnName(String cnName)
    {
        this.cnName = cnName;
    }

    public void setEnName(String enName)
    {
        this.enName = enName;
    }
}
