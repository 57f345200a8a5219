/*
 * A group of request headers plus path fragments. headerInterceptor sends only the global headers
 * on requests whose path contains a fragment, and all valid headers otherwise. The lists are
 * public and mutable; the add helpers skip duplicates.
 */
package com.cybezo.network;

import android.text.TextUtils;

import java.util.ArrayList;

public class DynamicHeaders
{
    public DynamicHeaders()
    {
    }

    /**
     * Copies the list entries, sharing the same Header objects, so later adds to either instance
     * leave the other's lists unchanged.
     */
    public DynamicHeaders(DynamicHeaders dynamicHeaders)
    {
        if (dynamicHeaders != null)
        {
            paths.addAll(dynamicHeaders.paths);
            headers.addAll(dynamicHeaders.headers);
        }
    }

    public void clearPaths()
    {
        paths.clear();
    }
    
    /**
     * Duplicates are judged by Header.equals, so the same name with a different value is kept as a
     * second entry.
     */
    public void addHeader(Header header)
    {
        if (! headers.contains(header))
            headers.add(header);
    }
    
    public void addPath(String path)
    {
        if (!TextUtils.isEmpty(path) && ! paths.contains(path))
            paths.add(path);
    }
    
    public void addNamedHeader(String key, String value)
    {
        Header header = new Header(key, value);
        if (! headers.contains(header))
            headers.add(header);
    }

    /**
     * Deletes every entry whose name matches ignoring case, whatever its value; i advances only
     * when nothing was removed, because the next entry slides into slot i.
     */
    public void removeHeader(String key)
    {
        if (!TextUtils.isEmpty(key))
            for (int i = 0; headers.size() > 0 && i < headers.size(); )
            {
                Header header = headers.get(i);
                if (key.equalsIgnoreCase(header.getName()))
                    headers.remove(header);
                else
                    i++;
            }
    }
    
    public ArrayList<String> paths = new ArrayList<String>();
    public ArrayList<Header> headers = new ArrayList<Header>();
}
