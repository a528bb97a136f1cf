/*
 * Drives the launched app through its own input: synthetic swipes on the activity and clicks on
 * its buttons and popups. It then checks the tile texts, the score line and the best score.
 * setBoard is the one shortcut: it plants a known board in the running Game by reflection before a
 * swipe.
 */
package com.allevio.first_test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs, each through the app as its manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Activity activity;

	@After
	public void resetWinTarget() {
		// The win target is static, so it is reset after every test to keep it the same for the
		// next one.
		Game.m_MaxScore = 2048;
	}

	private void launch() throws Exception {
		activity = Start.launch();
	}

	/** Puts a known board into the running game; the screen shows it after the next move. */
	private void setBoard(int... cells) throws Exception {
		// Both fields are private: reflection reads the activity's GestureDeal, then that object's
		// Game, whose live layout fill writes into.
		Field deal = MainActivity.class.getDeclaredField("mGestureDeal");
		Field game = GestureDeal.class.getDeclaredField("mGame");
		deal.setAccessible(true);
		game.setAccessible(true);
		GameTest.fill((Game) game.get(deal.get(activity)), cells);
	}

	private void fling(float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		// The touch goes down, moves halfway and lifts 40 ms later at the full offset; negative dx
		// points left and positive dy points down.
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 240, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160 + dx / 2, 240 + dy / 2, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160 + dx, 240 + dy, 0));
		Start.idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		Start.idle();
	}

	/** The 16 tiles' texts and the score line. */
	private String[] screen() {
		String[] shown = new String[17];
		// Index 16 holds the score line, so one assertArrayEquals compares board and score
		// together.
		for (int i = 0; i < 16; ++i) shown[i] = MainActivity.tv.get(i).getText().toString();
		shown[16] = MainActivity.tvScore.getText().toString();
		return shown;
	}

	private int count(String text) {
		int n = 0;
		String[] shown = screen();
		for (int i = 0; i < 16; ++i) if (text.equals(shown[i])) ++n;
		return n;
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void assertFreshGame() {
		assertEquals(2, count("2"));
		assertEquals(14, count(""));
		assertEquals("Score: 0", MainActivity.tvScore.getText().toString());
	}

	@Test
	public void startShowsTwoTilesNoScoreAndTheSavedBest() throws Exception {
		// commit writes synchronously, so the activity launched next reads 64.
		RuntimeEnvironment.getApplication().getSharedPreferences("Best Score", 0).edit()
				.putInt("Best Score", 64).commit();
		launch();
		assertFreshGame();
		assertEquals("Best: 64", MainActivity.tvBest.getText().toString());
	}

	@Test
	public void swipeMergesScoresSpawnsAndRedraws() throws Exception {
		launch();
		setBoard(2, 2);
		fling(-200, 0);
		assertEquals("4", screen()[0]);
		assertEquals(R.drawable.square_20,
				shadowOf(MainActivity.tv.get(0).getBackground()).getCreatedFromResId());
		assertEquals("Score: 4", screen()[16]);
		// Two tiles remain: the merged 4 and one spawned tile.
		assertEquals(2, 16 - count(""));
	}

	@Test
	public void beatingTheBestSavesItAtOnceForTheNextStart() throws Exception {
		launch();
		setBoard(8, 8);
		fling(-200, 0);
		// 8 + 8 scores 16, which is above the stored best, and it is saved before the app launches
		// again.
		assertEquals(16, MainActivity.bestScorePreferences.getInt("Best Score", 0));
		launch();
		assertEquals("Best: 16", MainActivity.tvBest.getText().toString());
	}

	@Test
	public void undoBringsBackTheBoardAndScoreFromBeforeTheLastSwipe() throws Exception {
		launch();
		setBoard(2);
		String[] start = new String[17];
		Arrays.fill(start, "");
		start[0] = "2";
		start[16] = "Score: 0";
		// The planted board was never drawn, yet undo brings it back as the state before this
		// swipe.
		fling(200, 0);
		click(R.id.button2);
		assertArrayEquals(start, screen());
		fling(0, 200);
		String[] beforeLast = screen();
		fling(0, -200);
		click(R.id.button2);
		assertArrayEquals(beforeLast, screen());
	}

	@Test
	public void undoGoesBackAtMostThreeSwipes() throws Exception {
		launch();
		setBoard(2);
		String[] afterFirst = null;
		for (int k = 0; k < 4; ++k) {
			fling(k % 2 == 0 ? 200 : -200, 0);
			if (k == 0) afterFirst = screen();
		}
		// After four swipes, three undos reach the board after the first swipe, and a fourth undo
		// changes nothing.
		for (int k = 0; k < 3; ++k) click(R.id.button2);
		assertArrayEquals(afterFirst, screen());
		click(R.id.button2);
		assertArrayEquals(afterFirst, screen());
	}

	@Test
	public void newGameStartsFreshKeepsTheBestAndEmptiesUndo() throws Exception {
		launch();
		setBoard(8, 8);
		fling(-200, 0);
		click(R.id.button1);
		assertFreshGame();
		assertEquals("Best: 16", MainActivity.tvBest.getText().toString());
		String[] fresh = screen();
		// Undo right after a new game keeps the fresh board. After one swipe, undo returns to the
		// fresh board, not to the game before button1.
		click(R.id.button2);
		assertArrayEquals(fresh, screen());
		fling(200, 0);
		click(R.id.button2);
		assertArrayEquals(fresh, screen());
	}

	@Test
	public void winPopupContinuesWithoutShowingAgainOrRetries() throws Exception {
		launch();
		setBoard(1024, 1024);
		fling(-200, 0);
		PopupWindow win = popup();
		assertTrue(win.isShowing());
		win.getContentView().findViewById(R.id.wincontinue).performClick();
		assertFalse(win.isShowing());
		// popup() gives the latest popup, so a second win popup would be the one found showing
		// here.
		fling(200, 0);
		assertFalse(popup().isShowing());

		click(R.id.button1);
		setBoard(1024, 1024);
		fling(-200, 0);
		win = popup();
		assertTrue(win.isShowing());
		win.getContentView().findViewById(R.id.winretry).performClick();
		// The popup button is clicked directly, so idle runs the redraw here.
		Start.idle();
		assertFalse(win.isShowing());
		assertFreshGame();
	}

	@Test
	public void losePopupOnAFullBoardWithNoMatchRetries() throws Exception {
		launch();
		// The board is full with no equal neighbours in any row, but the two 8s in column 0 can
		// still merge, so no lose popup is created.
		setBoard(8, 4, 2, 4,  8, 2, 4, 2,  2, 4, 2, 4,  4, 2, 4, 2);
		fling(-200, 0);
		assertNull(popup());
		// No two neighbours match in any row or column, so a swipe that moves nothing still brings
		// up the lose popup.
		setBoard(2, 4, 2, 4,  4, 2, 4, 2,  2, 4, 2, 4,  4, 2, 4, 2);
		fling(-200, 0);
		PopupWindow lose = popup();
		assertTrue(lose.isShowing());
		lose.getContentView().findViewById(R.id.loseretry).performClick();
		Start.idle();
		assertFalse(lose.isShowing());
		assertFreshGame();
	}
}
