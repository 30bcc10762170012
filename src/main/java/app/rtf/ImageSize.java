/*
 * Holds an image's pixel width and height with its horizontal and vertical resolution, and
 * converts them to other units through MathUtil.computeValue and Angles.toTwips. Resolution
 * defaults to 96 in each direction when only pixels are given.
 */
package app.rtf;

import pdf.ImageInfo;
import pdf.Angles;

public class ImageSize
{
	public ImageSize(final int width, final int height)
	{
		this(width, height, 96.0, 96.0);
	}
	
	public ImageSize(final int width, final int height, final double dpiX, final double dpiY)
	{
		this.height = height;
		this.width = width;
		this.dpiX = dpiX;
		this.dpiY = dpiY;
	}
	
	ImageSize(final ImageInfo photo)
	{
		this.height = photo.getHeight();
		this.width = photo.getWidth();
		this.dpiX = photo.getDpiX();
		this.dpiY = photo.getDpiY();
	}
	
	private double dpiX;
	
	private double dpiY;
	
	public int getHeight()
	{
		return this.height;
	}
	
	private int height;
	
	/**
	 * Height scaled with the vertical resolution through MathUtil.computeValue; getPointWidth does
	 * the same with the horizontal values.
	 */
	public double getPointHeight()
	{
		return MathUtil.computeValue(this.height, this.dpiY);
	}
	
	public int getWidth()
	{
		return this.width;
	}
	
	private int width;
	
	public double getPointWidth()
	{
		return MathUtil.computeValue(this.width, this.dpiX);
	}
	
	/**
	 * Despite the name, returns the width converted by Angles.toTwips with the horizontal
	 * resolution.
	 */
	int getPixelWidth()
	{
		return Angles.toTwips(this.width, this.dpiX);
	}
	
	int getPixelHeight()
	{
		return Angles.toTwips(this.height, this.dpiY);
	}
	
	/**
	 * The size as image info: the same pixels and resolution, of unknown format.
	 */
	ImageInfo toImageInfo()
	{
		return ImageInfo.of(this.width, this.height, this.dpiX, this.dpiY);
	}
	
	/**
	 * Zero or negative sides in either direction make the size invalid.
	 */
	boolean isValid()
	{
		return this.getWidth() > 0 && this.getHeight() > 0;
	}
}
