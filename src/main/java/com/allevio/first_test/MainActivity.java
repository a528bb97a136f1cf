/*
 * Hosts the game screen. It fills the static tile-to-drawable map, the best score from
 * SharedPreferences and the sixteen cell TextViews, then creates GestureDeal and routes touches
 * through a GestureDetector to it. GestureDeal reads these statics directly and its constructor
 * already draws the board, so they must be set before it is created. A banner ad is added at the
 * bottom of the main layout and destroyed together with the activity.
 */
package com.allevio.first_test;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MainActivity extends Activity {
	private GestureDetector mGestureDetector;
	private GestureDeal mGestureDeal;
	private Button bt;
	private TableLayout tl;
	/**
	 * Static so GestureDeal can write the score and best labels without holding a reference to the
	 * activity.
	 */
	public static TextView tvBest, tvScore;
	private AdView mAdView;
	/**
	 * Loaded from preferences in onCreate and raised by GestureDeal.setScores.
	 */
	public static int bestScore = 0;
	public static Vector<TextView> tv;
	public static TextView tvWin;
	public static SharedPreferences bestScorePreferences;
	/**
	 * Maps 0 and each power of two from 2 to 16384 to its cell drawable; setScoreText looks up
	 * backgrounds here.
	 */
	public static Map<Integer, Integer> mBackgroundResource = new HashMap<Integer, Integer>();
	
	public void onCreate(Bundle savedInstanceState) {
		mBackgroundResource.put(0, R.drawable.square_blank);
		mBackgroundResource.put(2, R.drawable.square_11);
		mBackgroundResource.put(4, R.drawable.square_20);
		mBackgroundResource.put(8, R.drawable.square_27);
		mBackgroundResource.put(16, R.drawable.square_36);
		mBackgroundResource.put(32, R.drawable.square_07);
		mBackgroundResource.put(64, R.drawable.square_13);
		mBackgroundResource.put(128, R.drawable.square_21);
		mBackgroundResource.put(256, R.drawable.square_28);
		mBackgroundResource.put(512, R.drawable.square_37);
		mBackgroundResource.put(1024, R.drawable.square_09);
		mBackgroundResource.put(2048, R.drawable.square_19);
		mBackgroundResource.put(4096, R.drawable.square_22);
		mBackgroundResource.put(8192, R.drawable.square_29);
		mBackgroundResource.put(16384, R.drawable.square_38);
		
		
		bestScorePreferences = getSharedPreferences("Best Score", MODE_PRIVATE);
		bestScore = bestScorePreferences.getInt("Best Score", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		bt = findViewById(R.id.button1);
		
		tvBest = findViewById(R.id.textView1);
		tvScore = findViewById(R.id.textView2);
		
		// Row-major order: tvRC sits at index (R - 1) * 4 + (C - 1), matching GestureDeal's row *
		// gamesize + column.
		tv = new Vector<TextView>();
		tv.add(findViewById(R.id.tv11));
		tv.add(findViewById(R.id.tv12));
		tv.add(findViewById(R.id.tv13));
		tv.add(findViewById(R.id.tv14));
		tv.add(findViewById(R.id.tv21));
		tv.add(findViewById(R.id.tv22));
		tv.add(findViewById(R.id.tv23));
		tv.add(findViewById(R.id.tv24));
		tv.add(findViewById(R.id.tv31));
		tv.add(findViewById(R.id.tv32));
		tv.add(findViewById(R.id.tv33));
		tv.add(findViewById(R.id.tv34));
		tv.add(findViewById(R.id.tv41));
		tv.add(findViewById(R.id.tv42));
		tv.add(findViewById(R.id.tv43));
		tv.add(findViewById(R.id.tv44));
		
		for (int i = 0; i < 16; ++i) tv.elementAt(i).setText("");
		

		// Created only after tv, the labels and the preferences are set, because its constructor
		// draws the initial board through them.
		mGestureDeal = new GestureDeal(this);
		mGestureDetector = new GestureDetector(this, mGestureDeal);
		
		mAdView = new AdView(this);
		mAdView.setAdUnitId(this.getResources().getString(R.string.ad_unit_id));
		mAdView.setAdSize(AdSize.BANNER);
		
		RelativeLayout layout = findViewById(R.id.mainLayout); 
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
	    
	    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
	    layout.addView(mAdView, params);
	    
	    // Initiate a generic request to load it with an ad
	    AdRequest.Builder adbuilder = new AdRequest.Builder();
	    mAdView.loadAd(adbuilder.build());
	}
	
	/**
	 * The View parameter has the form Android requires for click handlers named in a layout.
	 */
	public void clear(View v) {
		mGestureDeal.clear();
	}
	
	public void back(View v) {
		mGestureDeal.back();
	}
	
	/**
	 * The ad view is released before the activity's own teardown.
	 */
	protected void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
	}
	
	/**
	 * Each touch the activity receives goes to the detector, which calls GestureDeal.onFling when
	 * it recognises a swipe.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		return mGestureDetector.onTouchEvent(e);
	}
	
}
