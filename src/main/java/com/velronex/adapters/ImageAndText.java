/*
 * Holds one grid cell's data: an image URL, two display texts, a goods id and a child number. All
 * are set once in the constructor and read through getters; ImageAndTextListAdapter reads the URL
 * and both texts.
 */
package com.velronex.adapters;

/**
 * 图片信息绑定类
 */
public class ImageAndText
{
	private String imageUrl;
	private String text1;
	private String text2;
	private String goods_id;
	private String child_number;

	public ImageAndText(String imageUrl, String text1, String text2, String goods_id, String child_number)
	{
		this.imageUrl = imageUrl;
		this.text1 = text1;
		this.text2 = text2;
		this.goods_id = goods_id;
		this.child_number = child_number;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getText1()
	{
		return text1;
	}

	public String getText2()
	{
		return text2;
	}

	public String getgoods_id(){
		return goods_id;
	}
	public String getChild_number(){
		return child_number;
	}
}
