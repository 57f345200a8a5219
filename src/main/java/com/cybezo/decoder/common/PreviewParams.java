/*
 * Parcelable value holding a primary URI and name, an alternative URI and name, and an optional
 * list of HTTP headers. The static factories fill different subsets of these fields and leave the
 * rest null. Parcelling carries only the two URIs and two names, so headers are lost across a
 * Parcel round trip. isRemote and getLocalPath classify the primary URI by its scheme, and
 * toHeaderMap flattens the headers into a map for a request.
 */
package com.cybezo.decoder.common;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.cybezo.network.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewParams implements Parcelable {

    private Uri uri;
    private String name;

    private Uri altUri;
    private String altName;


    public static PreviewParams fromUri(Uri uri) {
        return fromUriAndName(uri, null);
    }

    public static PreviewParams fromUriAndName(Uri uri, String name) {
        PreviewParams previewParams = new PreviewParams();
        previewParams.uri = uri;
        previewParams.name = name;
        return previewParams;
    }


    public static PreviewParams fromUris(Uri src, String name, Uri altUri, String altName) {
        return create(src,name,altUri,altName,null);
    }


    /**
     * Private so instances come only from the factories or the Parcel constructor.
     */
    private PreviewParams() {
    }


    /**
     * Only factory that sets every field; fromUris delegates here with null headers.
     */
    public static PreviewParams create(Uri src, String name, Uri altUri, String altName,List<Header> headers) {
        PreviewParams params = new PreviewParams();
        params.uri = src;
        params.name = name;
        params.altUri = altUri;
        params.headers = headers;
        params.altName = altName;
        return params;
    }

    public static PreviewParams fromUriWithHeaders(Uri src, String name, List<Header> headers) {
        PreviewParams previewParams = new PreviewParams();
        previewParams.uri = src;
        previewParams.name = name;
        previewParams.headers = headers;
        return previewParams;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compares the scheme case-sensitively against lowercase http and https; a URI with no scheme
     * yields null here and so false. Throws NullPointerException when uri is null.
     */
    public boolean isRemote() {
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public String getName() {
        return name;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }


    public void setAltUri(Uri altUri) {
        this.altUri = altUri;
    }

    public Uri getAltUri() {
        return altUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order uri, name, altUri, altName must match the read order in the Parcel constructor
     * below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.name);
        dest.writeParcelable(this.altUri, flags);
        dest.writeString(this.altName);
    }

    protected PreviewParams(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.name = in.readString();
        this.altUri = in.readParcelable(Uri.class.getClassLoader());
        this.altName = in.readString();
    }

    public static final Creator<PreviewParams> CREATOR = new Creator<PreviewParams>() {
        @Override
        public PreviewParams createFromParcel(Parcel source) {
            return new PreviewParams(source);
        }

        @Override
        public PreviewParams[] newArray(int size) {
            return new PreviewParams[size];
        }
    };

    public String getAltName() {
        return altName;
    }

    ///----------------以下是头的封装----------------------------///


    private List<Header> headers;



    public Map<String, String> toHeaderMap() {
        Map<String, String> headerMap = new HashMap<>();
        // headers are not parcelled and are optional in the factories
        if (headers != null) {
            for (Header header : headers) {
                // With HashMap put, a repeated header name keeps only its last value.
                headerMap.put(header.getName(), header.getValue());
            }
        }
        return headerMap;
    }

    /**
     * For example, a file-scheme URI with path /sdcard/a.png gives /sdcard/a.png, while any http
     * or https URI gives null.
     */
    public String getLocalPath(){
        return isRemote()?null:uri.getPath();
    }

}
