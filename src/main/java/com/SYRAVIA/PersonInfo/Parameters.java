package com.SYRAVIA.PersonInfo;

/**
 * How a parallax view follows the scrolling of its grid: it moves by the scrolled distance divided
 * by the factor, so a factor of 2 moves it at half the speed.
 */
public class Parameters {

	/**
	 * This divides the scrolled distance, so 1 makes the view keep pace with the grid.
	 */
	public float factor = 2.0f;
}
