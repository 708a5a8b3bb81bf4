/*
 * Pairs a link URL with an adcode string, both set in the constructor and read only through
 * getters.
 */
package com.velronex.adapters;

/**
 * 图片链接信息绑定类
 */
public class LinkUrlAndadcode
{
	private String linkURL;
	private String adcode;

	public LinkUrlAndadcode(String linkURL, String adcode)
	{
		this.linkURL = linkURL;
		this.adcode = adcode;
	}

	public String getlinkURL()
	{
		return linkURL;
	}

	public String getadcode()
	{
		return adcode;
	}
}
