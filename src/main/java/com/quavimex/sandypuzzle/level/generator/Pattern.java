package com.quavimex.sandypuzzle.level.generator;

/**
 * This class represents a pattern and exposes several way to read basic
 * information.
 * 
 */
public interface Pattern {

	/**
	 * Can read any cell available in the pattern using the location.
	 * 
	 * @param col
	 *            Cell location, columns.
	 * @param row
	 *            Cell location, rows.
	 * @return The requested cell.
	 */
	public AbstractCell at(int col, int row);

	/**
	 * @return The width of the pattern.
	 */
	public int width();

	/**
	 * @return The height of the pattern.
	 */
	public int height();

	/**
	 * In patterns from PatternLoader this counts background cells, which can be fewer than width
	 * times height.
	 */
	public int cellCount();

}
