package com.SYRAVIA.Bluring;

import android.graphics.Bitmap;

/**
 * Blurs a copy of a bitmap with a stack blur: each pixel becomes the average of its neighbours
 * within the radius, weighted by closeness (a tent), run across the rows and then down the
 * columns. The given bitmap is left as it is.
 */
public class StackBlurManager
{
	private final Bitmap m_bitmapIn;
	private Bitmap m_bitmapResult;

	public StackBlurManager(Bitmap bitmap)
	{
		m_bitmapIn = bitmap;
		// Until process runs, the result is the input bitmap itself, so returnBlurredImage returns
		// it unblurred.
		m_bitmapResult = bitmap;
	}

	public Bitmap process(int nRadius)
	{
		int w = m_bitmapIn.getWidth();
		int h = m_bitmapIn.getHeight();
		int[] pixels = new int[w * h];
		m_bitmapIn.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		// The first pass runs along the rows (neighbours 1 apart, rows w apart) into temp.
		blurPass(pixels, temp, w, h, 1, w, nRadius);
		// The second pass swaps length and step so the same routine walks down the columns,
		// writing back into pixels.
		blurPass(temp, pixels, h, w, w, 1, nRadius);
		// The result is always a new ARGB_8888 bitmap, whatever the input's config was.
		m_bitmapResult = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		return m_bitmapResult;
	}

	public Bitmap returnBlurredImage()
	{
		return m_bitmapResult;
	}

	// blurs nLines lines of nLength pixels: a pixel's neighbours are nStep apart, lines nLineStep
	private static void blurPass(int[] in, int[] out, int nLength, int nLines, int nStep, int nLineStep, int nRadius)
	{
		for (int line = 0; line < nLines; line++)
		{
			int base = line * nLineStep;
			for (int i = 0; i < nLength; i++)
			{
				// Longs hold the sums. A channel times a weight, summed over the window, can grow
				// large with a big radius.
				long a = 0, r = 0, g = 0, b = 0, sum = 0;
				// nRadius must be 0 or more. A negative radius skips this loop, leaves sum at 0,
				// and the division below throws.
				for (int k = -nRadius; k <= nRadius; k++)
				{
					// Neighbours past either end are clamped to the edge pixel, so the edges keep
					// their own colour.
					int j = Math.min(nLength - 1, Math.max(0, i + k));
					// The weights form a tent. Radius 2 gives 1, 2, 3, 2, 1 (sum 9), and radius 0
					// gives a plain copy.
					int weight = nRadius + 1 - Math.abs(k);
					int c = in[base + j * nStep];
					a += (c >>> 24) * weight;
					r += ((c >> 16) & 0xff) * weight;
					g += ((c >> 8) & 0xff) * weight;
					b += (c & 0xff) * weight;
					sum += weight;
				}
				// Integer division rounds each channel down.
				out[base + i * nStep] = (int) (a / sum) << 24 | (int) (r / sum) << 16 | (int) (g / sum) << 8 | (int) (b / sum);
			}
		}
	}
}
