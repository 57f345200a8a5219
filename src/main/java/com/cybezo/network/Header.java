/*
 * Name/value pair with a global flag that headerInterceptor honours on path-matched requests;
 * isValid requires both strings to be non-empty.
 */
package com.cybezo.network;

import android.text.TextUtils;

public class Header
{
    public Header(String name, String value)
    {
        this(name, value, false);
    }

    public Header(String name, String value, boolean isGlobal)
    {
        this.name = name;
        this.value = value;
        this.global = isGlobal;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public boolean isValid()
    {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value);
    }

    public boolean isGlobal()
    {
        return global;
    }

    private String name;
    private String value;
    private boolean global = false;

    /**
     * Equality ignores the global flag, compares names ignoring case and values exactly; a Header
     * with a null name equals nothing.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof Header))
            return false;
        else
            return TextUtils.equals(value, ((Header) o).getValue()) && name != null && name.equalsIgnoreCase(((Header) o).getName());
    }
}
