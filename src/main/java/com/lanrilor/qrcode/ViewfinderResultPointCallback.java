/*
 * Passes each candidate point found while decoding to the viewfinder view; the decoder calls it on
 * the decode thread.
 */
package com.lanrilor.qrcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

final class ViewfinderResultPointCallback implements ResultPointCallback
{

	private final ViewfinderView viewfinder;

	ViewfinderResultPointCallback(ViewfinderView viewfinder)
	{
		this.viewfinder = viewfinder;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point)
	{
		viewfinder.addPossibleResultPoint(point);
	}

}
