/*
 * Tests Game's moves on a 4×4 board written directly through fill, which MainActivityTest also
 * uses. After each move they read back the board, the per-cell merge flags, the horizontal or
 * vertical offset tables and the score.
 */
package com.allevio.first_test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class GameTest {
	/** Writes the cells in row-major order into the game's live board; the cells after them empty. */
	static void fill(Game game, int... cells) {
		// Cell i goes to row i / 4 and column i % 4, so cell 5 is row 1, column 1; any values past
		// the sixteenth are ignored.
		for (int i = 0; i < 16; ++i) game.get_layout().get(i / 4).set(i % 4, i < cells.length ? cells[i] : 0);
	}

	private static int[] row(Game game, int i) {
		int[] row = new int[4];
		for (int j = 0; j < 4; ++j) row[j] = game.get_layout().get(i).get(j);
		return row;
	}

	private static int[] column(Game game, int j) {
		int[] column = new int[4];
		for (int i = 0; i < 4; ++i) column[i] = game.get_layout().get(i).get(j);
		return column;
	}

	private static int[] column(int[][] table, int j) {
		return new int[] {table[0][j], table[1][j], table[2][j], table[3][j]};
	}

	/**
	 * Each direction packs 2,2,4 into 4,4 (a merged tile does not merge again), scores 4, flags
	 * the merge at its destination and gives each tile its slide, as the animations read them.
	 */
	@Test
	public void eachDirectionMergesOnceAndPointsTheAnimationsAtTheRightCells() {
		Game game = new Game(4);
		fill(game, 0, 2, 2, 4);
		game.MoveLeft();
		assertArrayEquals(new int[] {4, 4}, Arrays.copyOf(row(game, 0), 2));
		assertArrayEquals(new int[] {1, 0, 0, 0}, game.get_mergetable()[0]);
		// Offsets sit at each tile's starting cell: the 2s at columns 1 and 2 move -1 and -2, the
		// 4 at column 3 moves -2, and the empty cell stays 0.
		assertArrayEquals(new int[] {0, -1, -2, -2}, game.get_horizontalmove()[0]);
		assertEquals(4, game.get_score());

		game = new Game(4);
		fill(game, 4, 2, 2, 0);
		game.MoveRight();
		assertArrayEquals(new int[] {4, 4}, Arrays.copyOfRange(row(game, 0), 2, 4));
		assertArrayEquals(new int[] {0, 0, 0, 1}, game.get_mergetable()[0]);
		// Right packs from the right end, so the two 2s merge into column 3 and the 4 moves +2,
		// from column 0 to column 2.
		assertArrayEquals(new int[] {2, 2, 1, 0}, game.get_horizontalmove()[0]);
		assertEquals(4, game.get_score());

		game = new Game(4);
		fill(game, 0, 0, 0, 0,  2, 0, 0, 0,  2, 0, 0, 0,  4, 0, 0, 0);
		game.MoveUp();
		assertArrayEquals(new int[] {4, 4}, Arrays.copyOf(column(game, 0), 2));
		assertArrayEquals(new int[] {1, 0, 0, 0}, column(game.get_mergetable(), 0));
		// Vertical offsets count upward steps as positive, the opposite sign to the leftward
		// offsets above.
		assertArrayEquals(new int[] {0, 1, 2, 2}, column(game.get_verticalmove(), 0));
		assertEquals(4, game.get_score());

		game = new Game(4);
		fill(game, 4, 0, 0, 0,  2, 0, 0, 0,  2, 0, 0, 0);
		game.MoveDown();
		assertArrayEquals(new int[] {4, 4}, Arrays.copyOfRange(column(game, 0), 2, 4));
		assertArrayEquals(new int[] {0, 0, 0, 1}, column(game.get_mergetable(), 0));
		assertArrayEquals(new int[] {-2, -2, -1, 0}, column(game.get_verticalmove(), 0));
		assertEquals(4, game.get_score());
	}

	@Test
	public void aMoveThatChangesNothingSpawnsNoTile() {
		Game game = new Game(4);
		fill(game, 2, 4, 0, 0,  8, 0, 0, 0);
		game.MoveLeft();
		// Both rows are already packed left with no equal neighbours, so the move changes nothing
		// and IfNewNumber reports false.
		assertFalse(game.IfNewNumber());
		assertArrayEquals(new int[] {2, 4, 0, 0}, row(game, 0));
		assertArrayEquals(new int[] {8, 0, 0, 0}, row(game, 1));
		assertArrayEquals(new int[] {0, 0, 0, 0}, row(game, 2));
		assertArrayEquals(new int[] {0, 0, 0, 0}, row(game, 3));
	}
}
