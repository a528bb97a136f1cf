/*
 * Holds a square board of integer tiles and applies sliding-merge moves in four directions,
 * tracking the score, the largest tile, and per-cell merge and shift tables. Each Move method
 * clears those tables and compresses every line into a temporary list that starts with a 0
 * sentinel. It merges equal neighbours at most once per tile, writes the list back from the edge
 * moved toward, and spawns a new 2 or 4 only if some recorded shift is nonzero. The board and the
 * tables are returned by reference, and the win target and spawn flag are static, so every
 * instance shares them.
 */
package com.allevio.first_test;

import java.util.Random;
import java.util.Vector;

public class Game {
	/**
	 * Row and column of the tile most recently placed by GenerateNewNumber; the constructor's two
	 * starting tiles are not recorded here.
	 */
	private int[] m_posofnewnumber;
	/**
	 * xMove holds destination column minus source column, so positive means rightward; yMove holds
	 * source row minus destination row, so positive means upward.
	 */
	private int[][] m_xMove,m_yMove;
	private int m_score=0,m_MaxCell,m_tablesize;
	/**
	 * A 1 marks the destination cell of a merge made by the last move.
	 */
	public int [][]mMerge;
	private Vector<Vector<Integer>> m_pad;
	/**
	 * Static, so each constructor call overwrites the win target for all instances.
	 */
	public static int m_MaxScore;
	public static boolean newnumber;
	public Game(int tablesize,int maxscore){
		m_tablesize=tablesize;
		m_pad=new Vector<Vector<Integer>>();
		m_MaxCell=2;
		m_MaxScore=maxscore;
		// setSize pads with nulls; the loop below replaces them with row vectors of zeros.
		m_pad.setSize(m_tablesize);
		for(int i=0;i<m_tablesize;i++){
			m_pad.set(i, new Vector<Integer>());
			m_pad.get(i).setSize(m_tablesize);
			for(int j=0;j<m_tablesize;j++)
					m_pad.get(i).set(j, 0);
		}
		mMerge=new int[m_tablesize][m_tablesize];
		m_xMove=new int[m_tablesize][m_tablesize];
		m_yMove=new int[m_tablesize][m_tablesize];
		clearMergeTable();
		// Starting cells are drawn from 0 to 15 and split into row pos/4 and column pos%4; the
		// loop keeps the two distinct.
		int pos1=new Random().nextInt(16);
		int pos2;
		do{
			pos2=new Random().nextInt(16);
		}while(pos2==pos1);
		m_pad.get(pos1/4).set(pos1%4, 2);
		m_pad.get(pos2/4).set(pos2%4, 2);
		m_posofnewnumber=new int[2];
	}
	public Game(int tablesize){
		this(tablesize,2048);
	}
	/**
	 * Copies values into the existing row vectors rather than replacing them; iPad needs at least
	 * m_tablesize rows and columns.
	 */
	public void set_pad(Vector<Vector<Integer>> iPad) {
		for(int i=0;i<m_tablesize;i++)
			for(int j=0;j<m_tablesize;j++)
				m_pad.get(i).set(j, iPad.get(i).get(j));
	}
	public void set_score(int iscore){
		m_score=iscore;
	}
	public int get_score(){
		return m_score;
	}
	/**
	 * Returns the live board, so edits by a caller change the game.
	 */
	public Vector<Vector<Integer>> get_layout(){
		return m_pad;
	}
	public int[][] get_mergetable(){
		return mMerge;
	}
	public int[][] get_horizontalmove(){
		return m_xMove;
	}
	public int[][] get_verticalmove(){
		return m_yMove;
	}
	public int[] get_pos_of_new_number(){
		return m_posofnewnumber;
	}
	/**
	 * m_MaxCell starts at 2 and only grows through merges in UpdateStatus.
	 */
	public boolean ifWin(){
		return m_MaxCell>=m_MaxScore;
	}
	private void UpdateStatus(int mergevalue){
		if(m_MaxCell<mergevalue)
			m_MaxCell=mergevalue;
		addscore(mergevalue);
	}
	private void addscore(int incremental){
		m_score+=incremental;
	}
	public void clearMergeTable(){
		for(int i=0;i<m_tablesize;i++)
			for(int j=0;j<m_tablesize;j++){
				mMerge[i][j]=0;
				m_xMove[i][j]=0;
				m_yMove[i][j]=0;
			}
	}
	public void MoveDown(){
		clearMergeTable();
		boolean move=false;
		for(int i=0;i<m_tablesize;i++){
			Vector<Integer> tempv=new Vector<Integer>();
			// The 0 sentinel never equals a tile because zeros are skipped, so the first tile is
			// always appended.
			tempv.add(0);
			boolean previousmerge=false;
			for(int j=m_tablesize-1;j>=0;j--){
				if(m_pad.get(j).get(i)==0) continue;
				if(m_pad.get(j).get(i).intValue()==tempv.lastElement().intValue()){
					// previousmerge stops a tile that was just produced by a merge from merging
					// again, so 2,2,4 packs to 4,4 rather than 8.
					if(previousmerge==false){	//enable merging
						tempv.remove(tempv.size()-1);
						tempv.add(m_pad.get(j).get(i)*2);
						UpdateStatus(m_pad.get(j).get(i)*2);
						previousmerge=true;
						// With four rows, a list of size s puts its last tile in row 5-s, counting
						// up from the bottom row.
						mMerge[5-tempv.size()][i]=1;
					}
					else{
						tempv.add(m_pad.get(j).get(i));
						previousmerge=false;
					}
				}
				else{
					tempv.add(m_pad.get(j).get(i));
					previousmerge=false;
				}
				// Source row minus destination row (5-size), so it is zero or negative when tiles
				// fall.
				m_yMove[j][i]=tempv.size()+j-5;
				if(m_yMove[j][i]!=0) move=true;
			}
			// The k-th row from the bottom takes tempv element k; rows beyond the list length
			// become 0.
			for(int j=m_tablesize-1;j>=0;j--){
				if(m_tablesize-j<=tempv.size()-1)
					m_pad.get(j).set(i, tempv.elementAt(m_tablesize-j));
				else
					m_pad.get(j).set(i, 0);
			}
		}
		if(move==true){
			GenerateNewNumber();
			newnumber=true;
		}
		else
			newnumber=false;
	}
	public void MoveUp(){
		clearMergeTable();
		boolean move=false;
		for(int i=0;i<m_tablesize;i++){
			Vector<Integer> tempv=new Vector<Integer>();
			tempv.add(0);
			boolean previousmerge=false;
			for(int j=0;j<m_tablesize;j++){
				if(m_pad.get(j).get(i)==0) continue;
				if(m_pad.get(j).get(i).intValue()==tempv.lastElement().intValue()){
					if(previousmerge==false){	//enable merging
						tempv.remove(tempv.size()-1);
						tempv.add(m_pad.get(j).get(i)*2);
						previousmerge=true;
						mMerge[tempv.size()-2][i]=1;
						UpdateStatus(m_pad.get(j).get(i)*2);
					}
					else{
						tempv.add(m_pad.get(j).get(i));
						previousmerge=false;
					}
				}
				else{
					tempv.add(m_pad.get(j).get(i));
					previousmerge=false;
				}
				// Destination row is size-2, so this is zero or positive as tiles rise.
				m_yMove[j][i]=2-tempv.size()+j;
				if(m_yMove[j][i]!=0) move=true;
			}
			for(int j=0;j<m_tablesize;j++){
				if(j+1<=tempv.size()-1)
					m_pad.get(j).set(i, tempv.elementAt(j+1));
				else
					m_pad.get(j).set(i, 0);
			}
		}
		if(move==true){
			GenerateNewNumber();
			newnumber=true;
		}
		else
			newnumber=false;
	}
	public void MoveLeft(){
		clearMergeTable();
		boolean move=false;
		for(int i=0;i<m_tablesize;i++){
			Vector<Integer> tempv=new Vector<Integer>();
			tempv.add(0);
			boolean previousmerge=false;
			for(int j=0;j<m_tablesize;j++){
				if(m_pad.get(i).get(j)==0) continue;
				if(m_pad.get(i).get(j).intValue()==tempv.lastElement().intValue()){
					if(previousmerge==false){	//enable merging
						tempv.remove(tempv.size()-1);
						tempv.add(m_pad.get(i).get(j)*2);
						previousmerge=true;
						mMerge[i][tempv.size()-2]=1;
						UpdateStatus(m_pad.get(i).get(j)*2);
					}
					else{
						tempv.add(m_pad.get(i).get(j));
						previousmerge=false;
					}
				}
				else{
					tempv.add(m_pad.get(i).get(j));
					previousmerge=false;
				}
				// Example row 0,2,0,2: at j=1 the list is [0,2] and the shift is 2-1-2=-1; at j=3
				// the 2s merge into [0,4], mMerge[i][0] is set, and the shift is -3.
				m_xMove[i][j]=tempv.size()-j-2;
				if(m_xMove[i][j]!=0) move=true;
			}
			for(int j=0;j<m_tablesize;j++){
				if(j+1<=tempv.size()-1)
					m_pad.get(i).set(j, tempv.elementAt(j+1));
				else
					m_pad.get(i).set(j, 0);
			}
		}
		if(move==true){
			GenerateNewNumber();
			newnumber=true;
		}
		else
			newnumber=false;
	}
	public void MoveRight(){
		clearMergeTable();
		boolean move=false;
		for(int i=0;i<m_tablesize;i++){
			Vector<Integer> tempv=new Vector<Integer>();
			tempv.add(0);
			boolean previousmerge=false;
			for(int j=m_tablesize-1;j>=0;j--){
				if(m_pad.get(i).get(j)==0) continue;
				if(m_pad.get(i).get(j).intValue()==tempv.lastElement().intValue()){
					if(previousmerge==false){	//enable merging
						tempv.remove(tempv.size()-1);
						tempv.add(m_pad.get(i).get(j)*2);
						previousmerge=true;
						mMerge[i][5-tempv.size()]=1;
						UpdateStatus(m_pad.get(i).get(j)*2);
					}
					else{
						tempv.add(m_pad.get(i).get(j));
						previousmerge=false;
					}
				}
				else{
					tempv.add(m_pad.get(i).get(j));
					previousmerge=false;
				}
				// With four columns the destination is 5 minus the list size, so this shift is
				// zero or positive.
				m_xMove[i][j]=5-tempv.size()-j;
				if(m_xMove[i][j]!=0) move=true;
			}
			for(int j=m_tablesize-1;j>=0;j--){
				if(m_tablesize-j<=tempv.size()-1)
					m_pad.get(i).set(j, tempv.elementAt(m_tablesize-j));
				else
					m_pad.get(i).set(j, 0);
			}
		}
		if(move==true){
			GenerateNewNumber();
			newnumber=true;
		}
		else
			newnumber=false;
	}
	public boolean full(){
		for(int i=0;i<m_tablesize;i++)
			for(int j=0;j<m_tablesize;j++)
				if(m_pad.get(i).get(j)==0) return false;
		return true;
	}
	/**
	 * True when no two horizontal or vertical neighbours are equal (zeros included); together with
	 * full() this means no move can change the board.
	 */
	public boolean adjacent_notsame(){
		for(int i=0;i<m_tablesize;i++)
			for(int j=0;j<m_tablesize;j++){
				if(j+1<m_tablesize && m_pad.get(i).get(j).intValue()==m_pad.get(i).get(j+1).intValue()) return false;
				if(i+1<m_tablesize && m_pad.get(i).get(j).intValue()==m_pad.get(i+1).get(j).intValue()) return false;
			}
		return true;
	}
	public void GenerateNewNumber(){
		if(full()) return;
		// Keeps drawing random cells until an empty one turns up; the full() check above ensures
		// the loop can end.
		int pos=new Random().nextInt(m_tablesize*m_tablesize);
		while(m_pad.get(pos/m_tablesize).get(pos%m_tablesize)!=0)
			pos=new Random().nextInt(m_tablesize*m_tablesize);
		// A 2 has a 9 in 10 chance; otherwise a 4 is placed.
		if(new Random().nextInt(10)<9)
			m_pad.get(pos/m_tablesize).set(pos%m_tablesize, 2);
		else
			m_pad.get(pos/m_tablesize).set(pos%m_tablesize, 4);
		m_posofnewnumber[0]=pos/m_tablesize;
		m_posofnewnumber[1]=pos%m_tablesize;
	}
	/**
	 * Reports whether the most recent move by any instance spawned a tile, since the flag is
	 * static.
	 */
	public boolean IfNewNumber(){
		return newnumber;
	}
}
