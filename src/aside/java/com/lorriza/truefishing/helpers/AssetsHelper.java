/*
 * Holds game images for the whole process. Images stored in the OBB are fetched by id or name
 * through OBBHelper, while three sets of animation frames are handed in through setters and read
 * back by index. getInstance returns null until initInstance has run. The OBBHelper instance is
 * captured when this object is constructed.
 */
package com.lorriza.truefishing.helpers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AssetsHelper
{
	private Bitmap[] UdAnimation;
	private Bitmap[] ScaleFrames;
	private Drawable[] PoplFrames;
	private final OBBHelper obb;
	private static AssetsHelper mInstance;

	public AssetsHelper()
	{
		// OBBHelper.getInstance() is captured once, so OBBHelper has to be set up before
		// initInstance is called.
		obb = OBBHelper.getInstance();
	}

    public static AssetsHelper getInstance()
    {
        return mInstance;
    }

    public static void initInstance()
    {
        // Each call replaces the instance and drops any frames set on the old one.
        mInstance = new AssetsHelper();
    }

	public Bitmap getFishImage(int fish_id)
	{
		return obb.getFishImage(fish_id);
	}

	public Bitmap getMiscImage(String str)
	{
		return obb.getMiscImage(str);
	}

	public Bitmap getNazhImage(int nazh_id)
	{
		return obb.getNazhImage(nazh_id);
	}

	/**
	 * The frame getters need their setter to have run first, and the index must be within that
	 * array.
	 */
	public Drawable getPoplFrame(int index)
	{
		return this.PoplFrames[index];
	}

	public Bitmap getScaleFrame(int index)
	{
		return this.ScaleFrames[index];
	}

	public Bitmap getSpinImage(int spin_id)
	{
		return obb.getSpinImage(spin_id);
	}

	public Bitmap getUdFrame(int index)
	{
		return this.UdAnimation[index];
	}

	public Bitmap getWeatherImage(String str)
	{
		return obb.getWeatherImage(str);
	}

	public void loadResources()
	{
		obb.loadOBBResources();
	}

	public void setPoplFrames(Drawable[] frames)
	{
		this.PoplFrames = frames;
	}

	public void setScaleFrames(Bitmap[] frames)
	{
		this.ScaleFrames = frames;
	}

	public void setUdAnimation(Bitmap[] frames)
	{
		this.UdAnimation = frames;
	}
}
