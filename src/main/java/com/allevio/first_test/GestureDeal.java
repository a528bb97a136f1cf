/*
 * Turns swipe gestures into moves on a 4x4 Game board and mirrors the board onto the sixteen
 * static TextViews held by MainActivity. onFling first saves the board and score into one of three
 * undo slots through RememberPrePad. It then picks a direction from the dominant axis, moves the
 * Game and calls setValue. setValue refreshes the score and slides moving cells with
 * TranslateAnimations built from the Game's move tables. After 250 ms it redraws every cell and
 * checks for a win or loss. back restores the newest snapshot, and clear starts a fresh Game and
 * frees all undo slots.
 */
package com.allevio.first_test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.Vector;

public class GestureDeal extends GestureDetector.SimpleOnGestureListener {
	
	private Game mGame;
	/**
	 * Slot numbers 1 to 3 of saved steps, oldest first, with 0 marking an empty entry; back takes
	 * the last non-zero entry.
	 */
	private int[] LeftStep = new int[3];
	/**
	 * Slot numbers not yet holding a snapshot, set to 0 once taken; RememberPrePad takes the
	 * highest non-zero index, and AvailablePad[i] pairs with LeftStep[2 - i].
	 */
	private int[] AvailablePad = new int[]{3, 2, 1};
	private Vector<Vector<Integer> > pre_pad;
	/**
	 * Snapshot boards indexed by slot number minus 1, sized to three entries at the first snapshot
	 * and then overwritten in place.
	 */
	private Vector<Vector<Vector<Integer> > > pre_pad_array;
	/**
	 * Score saved with each snapshot, indexed by slot number minus 1.
	 */
	private int[] preScore = new int[3];
	private Context mContext;
	private Directions mDir = Directions.UP;
	private AlphaAnimation mAlphaAnim;
	public static Animation mAnim;
	/**
	 * m_updatedcells marks with 1 the cells a sliding tile lands on, and m_updatingcells the cells
	 * a tile leaves; setValue clears both at its start.
	 */
	private int[][] m_updatedcells, m_updatingcells;
	/**
	 * Must match the sixteen TextViews in MainActivity.tv, which are indexed row * gamesize +
	 * column.
	 */
	private int gamesize = 4;
	
	public enum Directions {
		UP, DOWN, LEFT, RIGHT
	};
	
	GestureDeal(Context context) {
		mContext = context;
		mGame = new Game(gamesize);
		pre_pad = new Vector<Vector<Integer> >();
		pre_pad_array = new Vector<Vector<Vector<Integer> > >();
		for (int i = 0; i < gamesize; ++i) {
			Vector<Integer> temp = new Vector<Integer>();
			for (int j = 0; j < gamesize; ++j) {
				temp.add(0);
			}
			pre_pad.add(temp);
		}
		
		// Pop effect for merged tiles: it grows to 1.2x about the view centre over 200 ms and does
		// not keep the enlarged size.
		mAnim = new ScaleAnimation(1, 1.2f, 1, 1.2f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnim.setDuration(200);
		mAnim.setFillAfter(false);
		mAlphaAnim = new AlphaAnimation(0f, 1f);
		mAlphaAnim.setDuration(200);
		
		m_updatedcells = new int[gamesize][gamesize];
		m_updatingcells = new int[gamesize][gamesize];
		for (int i = 0; i < gamesize; ++i) {
			for (int j = 0; j < gamesize; ++j) {
				m_updatedcells[i][j] = 0;
				m_updatingcells[i][j] = 0;
			}
		}
		
		// setValue and setScoreText read MainActivity's static views, map and preferences, so
		// those must exist before this constructor runs; the starting board is drawn with a
		// fade-in.
		setValue();
		for (int i = 0; i < gamesize; ++i) {
			for (int j = 0; j < gamesize; ++j) {
				setScoreText(i*gamesize + j, mGame.get_layout().get(i).get(j), true);
			}
		}
	}
	
	public void clear() {
		mGame = new Game(gamesize);
		setValue();
		for (int i = 0; i < gamesize; ++i) {
			for (int j = 0; j < gamesize; ++j) {
				setScoreText(i*gamesize + j, mGame.get_layout().get(i).get(j), true);
			}
		}
		// Frees all three undo slots by resetting LeftStep to empty and AvailablePad to {3, 2, 1};
		// the old snapshots stay in pre_pad_array but can no longer be reached.
		for (int i = 0; i < 3; ++i) {
			LeftStep[i] = 0;
			AvailablePad[i] = 3 - i;
		}
	}

	public void back() {
		int i = 0;
		// count the filled undo slots; the last one is the most recent step
		while ((LeftStep[i] != 0) && (++i < 3)) {}
		// i ends at the count of filled entries, so after the decrement it points at the newest
		// one; with none filled it becomes -1 and nothing is undone. Example: LeftStep {1, 2, 0}
		// gives i = 1 and restores slot 2.
		--i;
		if (i >= 0) {
			int step = LeftStep[i];
			Vector<Vector<Integer> > pad = pre_pad_array.elementAt(step-1);
			mGame.set_pad(pad);
			mGame.set_score(preScore[step-1]);
			// Returns the slot to the free list at the index it was taken from, because
			// LeftStep[i] was filled from AvailablePad[2 - i].
			AvailablePad[2-i] = step;
			LeftStep[i] = 0;
			setScores();
			
			for (int k = 0; k < gamesize; ++k) {
				for (int j = 0; j < gamesize; ++j) {
					setScoreText(k*gamesize + j, pad.get(k).get(j), true);
				}
			}
			
		}
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The snapshot is taken before the direction test, so every fling uses an undo slot, even
		// one where |dx| equals |dy| and no branch below runs.
		RememberPrePad();		
		// e1 is where the swipe began and e2 where it ended, and the axis with the larger travel
		// decides the direction. Screen Y grows downward, so a falling Y means UP. Example: a
		// swipe from (300, 500) to (100, 450) has dx 200 > dy 50 and moves LEFT.
		if (e1.getX() > e2.getX() && Math.abs(e1.getX()-e2.getX()) 
				> Math.abs(e1.getY()-e2.getY())) {
			mDir = Directions.LEFT;
			mGame.MoveLeft();
			setValue();
		}
		
		if (e1.getX() < e2.getX() && Math.abs(e1.getX()-e2.getX()) 
				> Math.abs(e1.getY()-e2.getY())) {
			mDir = Directions.RIGHT;
			mGame.MoveRight();
			setValue();
		}
		
		if (e1.getY() > e2.getY() && Math.abs(e1.getX()-e2.getX()) 
				< Math.abs(e1.getY()-e2.getY())) {
			mDir = Directions.UP;
			mGame.MoveUp();
			setValue();
		}
		
		if (e1.getY() < e2.getY() && Math.abs(e1.getX()-e2.getX()) 
				< Math.abs(e1.getY()-e2.getY())) {
			mDir = Directions.DOWN;
			mGame.MoveDown();
			setValue();
		}
		
		return false;
	}
	
	/**
	 * pos is row * gamesize + column. The digit count picks the text size: 1 to 2 digits 30, 3
	 * digits 20, down to 10 at 6 or more. A value of 0 shows an empty transparent cell, and any
	 * other value takes its background from mBackgroundResource. bNew adds the fade-in.
	 */
	public void setScoreText(int pos, int score, boolean bNew) {
		if(score!= 0){
			if(score > 0 && score < 100) MainActivity.tv.elementAt(pos).setTextSize(30);
			if(score >= 100 && score < 1000) MainActivity.tv.elementAt(pos).setTextSize(20);
			if(score >= 1000 && score < 10000) MainActivity.tv.elementAt(pos).setTextSize(15);
			if(score >= 10000 && score < 100000) MainActivity.tv.elementAt(pos).setTextSize(12);
			if(score >= 100000) MainActivity.tv.elementAt(pos).setTextSize(10);
			MainActivity.tv.elementAt(pos).setText(score+"");
		}
		if (score == 0){
			MainActivity.tv.elementAt(pos).setText("");
			MainActivity.tv.elementAt(pos).setBackgroundColor(Color.TRANSPARENT);
		} else {
			MainActivity.tv.elementAt(pos).setBackgroundResource(
					MainActivity.mBackgroundResource.get(score));
		}
			
		if (bNew) MainActivity.tv.elementAt(pos).startAnimation(mAlphaAnim);
	}
	
	public Vector<Vector<TranslateAnimation> > GetTranslateAnimation() {
		// RELATIVE_TO_SELF makes one unit a cell width, so txmove slides right by that many cells,
		// and a positive tymove slides up, hence the minus sign.
		int[][] txmove = mGame.get_horizontalmove();
		int[][] tymove = mGame.get_verticalmove();
		int[][] tmergetable = mGame.get_mergetable();
		Vector<Vector<Integer> > pad = mGame.get_layout();
		Vector<Vector<TranslateAnimation> > vvTransAnim = new Vector<Vector<TranslateAnimation> >();
		vvTransAnim.setSize(gamesize);
		
		for(int i=0; i<gamesize; i++){
			vvTransAnim.set(i, new Vector<TranslateAnimation>());
			vvTransAnim.get(i).setSize(gamesize);
			for(int j=0; j<gamesize; j++){
				vvTransAnim.get(i).set(j, new TranslateAnimation(
					        Animation.RELATIVE_TO_SELF, 0.0f,
					        Animation.RELATIVE_TO_SELF, 1.0f * txmove[i][j], 
					        Animation.RELATIVE_TO_SELF, 0.0f,
					        Animation.RELATIVE_TO_SELF, (-1.0f) * tymove[i][j]));
				vvTransAnim.get(i).get(j).setDuration(200);
				int newx, newy, score, newposition;
				// Destination cell: a positive tymove moves up a row and a positive txmove moves
				// right a column. Example: cell (2, 1) with txmove 2 and tymove 0 lands at (2, 3),
				// position 4 * 2 + 3 = 11.
				newx = i - tymove[i][j];
				newy = j + txmove[i][j];
				newposition = gamesize * newx + newy;
				// Read from the layout after the move, so this is the value that ends up at the
				// destination, merged or not.
				score = pad.get(newx).get(newy);
				if((txmove[i][j] != 0) || (tymove[i][j] != 0)){
					m_updatedcells[newx][newy] = 1;
					m_updatingcells[i][j] = 1;
				}
				// Each listener paints the destination when its slide ends, and pops it when the
				// merge table marks that cell with 1.
				vvTransAnim.get(i).get(j).setAnimationListener(
						new PositionAnimationListener(newposition, i, j, score, tmergetable[newx][newy]));
			}
		}
		
		return vvTransAnim;
	}
	
	/**
	 * When the current score beats the best, it is written synchronously with commit under the key
	 * "Best Score" before the best label is updated.
	 */
	public void setScores() {
		MainActivity.tvScore.setText("Score: " + mGame.get_score());
		if(mGame.get_score() > MainActivity.bestScore){
			MainActivity.bestScorePreferences.edit().putInt("Best Score", mGame.get_score()).commit();
			MainActivity.bestScore = mGame.get_score();
		}
		MainActivity.tvBest.setText("Best: " + MainActivity.bestScore);
	}
	
	/**
	 * Shows a full-screen popup sized to the default display on a win, and another when the board
	 * is full with no equal neighbours; the two checks are independent of each other.
	 */
	public void CheckWinOrLose() {
		Display d = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		
		if(mGame.ifWin()){
			View vPopupWindow = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.winwindow, null, true);
			final PopupWindow pw = new PopupWindow(vPopupWindow, d.getWidth(), d.getHeight(), true);
			Button btn_retry = vPopupWindow.findViewById(R.id.winretry);
			btn_retry.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					pw.dismiss();
					clear();
					setValue();
				}
			});
			Button btn_continue = vPopupWindow.findViewById(R.id.wincontinue);
			btn_continue.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					pw.dismiss();
					Game.m_MaxScore = Integer.MAX_VALUE;
				}
				
			});
			pw.showAtLocation(vPopupWindow, Gravity.CENTER, 0, 0);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			pw.setBackgroundDrawable(dw);
			pw.update();
			
		}
		
		if(mGame.full() && mGame.adjacent_notsame()){
			View vPopupWindow = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.losewindow, null, true);
			final PopupWindow pw = new PopupWindow(vPopupWindow, d.getWidth(), d.getHeight(), true);
			Button btn_retry = vPopupWindow.findViewById(R.id.loseretry);
			btn_retry.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					pw.dismiss();
					clear();
					setValue();
				}
			});
			pw.showAtLocation(vPopupWindow, Gravity.CENTER, 0, 0);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			pw.setBackgroundDrawable(dw);
			pw.update();
		}
	}
	
	public void setValue() {
		setScores();
		
		// This reset must come before GetTranslateAnimation, which sets the flags read below.
		for(int i=0; i<gamesize; i++){
			for(int j=0; j<gamesize; j++){
				m_updatedcells[i][j] = 0;
				m_updatingcells[i][j] = 0;
			}
		}
		Vector<Vector<TranslateAnimation> > vvTransAnim = GetTranslateAnimation();
		
		// Only cells a tile leaves are animated; horizontal moves go row by row, and vertical ones
		// go column by column from the bottom-right.
		if ((mDir == Directions.LEFT) || (mDir == Directions.RIGHT)) {
			for (int i = 0; i < gamesize; ++i) {
				for (int j = 0; j < gamesize; ++j) {
					if (m_updatingcells[i][j] == 1){
						MainActivity.tv.elementAt(gamesize * i + j).startAnimation(vvTransAnim.get(i).get(j));
					}
				}
			}
		} else {
			for (int i = gamesize-1; i >= 0; --i) {
				for (int j = gamesize-1; j >= 0; --j) {
					if (m_updatingcells[j][i] == 1){
						MainActivity.tv.elementAt(gamesize * j + i).startAnimation(vvTransAnim.get(j).get(i));
					}
				}
			}
		}
		
		// The Handler posts to the calling thread's Looper. The 250 ms delay runs 50 ms past the
		// 200 ms slides, and then every cell is repainted from the layout.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {			
			public void run() {
				int[] posofnewnumber = mGame.get_pos_of_new_number();
				// The new tile fades in only when IfNewNumber reports one; the full redraw that
				// follows uses no fade.
				setScoreText(posofnewnumber[0] * gamesize + posofnewnumber[1], 
						mGame.get_layout().get(posofnewnumber[0]).get(posofnewnumber[1]), 
						mGame.IfNewNumber());
						
				for (int i = gamesize-1; i >= 0; --i) {
					for (int j = gamesize-1; j >= 0; --j) {
						setScoreText(gamesize * i + j, mGame.get_layout().get(i).get(j), false);
					}
				}
				
				CheckWinOrLose();
			}
		}, 250);
	}
	
	public void RememberPrePad() {
		// The board is copied value by value into new vectors, so later moves on mGame leave the
		// snapshot unchanged.
		Vector<Vector<Integer> > pad = new Vector<Vector<Integer> >();
		for (int i = 0; i < gamesize; ++i) {
			Vector<Integer> temp = new Vector<Integer>();
			for (int j = 0; j < gamesize; ++j) {
				temp.add(mGame.get_layout().get(i).get(j));
			}
			pad.add(temp);
		}
		int score = mGame.get_score();
		// Finds the highest index that still has a free slot; -1 means all three are in use.
		int i = 2;
		while( (i >= 0) && (AvailablePad[i] == 0) ) --i;
		// Only the first snapshot finds the array smaller than three and grows it; after that the
		// else branch handles the same free-slot case.
		if (pre_pad_array.size() < 3) {
			pre_pad_array.setSize(3);
			pre_pad_array.set(AvailablePad[i]-1, pad);
			preScore[AvailablePad[i]-1] = score;
			// Starting from AvailablePad {3, 2, 1}, three snapshots use slots 1, 2 and 3 in turn
			// and leave LeftStep {1, 2, 3}.
			LeftStep[2-i] = AvailablePad[i];
			AvailablePad[i] = 0;
		}
		else {
			// With all slots full, the oldest slot LeftStep[0] is overwritten and moved to the
			// end. Example: LeftStep {1, 2, 3} becomes {2, 3, 1}, with slot 1 holding the new
			// board.
			if (i == -1) {
				int tmp = LeftStep[0];
				pre_pad_array.set(LeftStep[0]-1, pad);
				preScore[LeftStep[0]-1] = score;
				for (int j = 0; j < 2; ++j) {
					LeftStep[j] = LeftStep[j+1];
				}
				LeftStep[2] = tmp;
			} else {
				pre_pad_array.set(AvailablePad[i]-1, pad);
				preScore[AvailablePad[i]-1] = score;
				LeftStep[2-i] = AvailablePad[i];
				AvailablePad[i] = 0;
			}
		}
		
	}
	
	/**
	 * The slide does not fill after, so the view snaps back to its origin when the slide ends;
	 * this listener then repaints both the destination and the origin.
	 */
	private class PositionAnimationListener implements Animation.AnimationListener {
		private int m_pos = 0, m_score = 0, m_doscale = 0;
		private int m_origi = 0, m_origj = 0;
		
		PositionAnimationListener(int pos, int origi, int origj, int score, int doscale) {
			m_pos = pos;
			m_score = score;
			m_doscale = doscale;
			m_origi = origi;
			m_origj = origj;
		}
		public void onAnimationStart(Animation animation) {}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationEnd(Animation animation) {
			setScoreText(m_pos, m_score, false);
			if(m_doscale == 1)
				MainActivity.tv.elementAt(m_pos).startAnimation(mAnim);
			// Repaints the origin from its current layout value unless another tile landed there,
			// since that tile's own listener paints it.
			if(m_updatedcells[m_origi][m_origj] == 0){
				int curcellvalue = mGame.get_layout().get(m_origi).get(m_origj);
				setScoreText((m_origi)*gamesize+(m_origj), curcellvalue, false);
			}
		}
	}
}
