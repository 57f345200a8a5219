/*
 * Holds the server's reply to an update check as strings, including version, log, package link,
 * size and checksum.
 */
package com.cybezo.model;

import java.io.Serializable;

public class UpdateResponse implements Serializable
{
	public String update;
	public String new_version;
	public String update_log;
	public String apk_url;
    public String target_size;
    public String new_md5;
}
