/*
 * Keeps the current candidate list, its paging state and the learning of new word pairs.
 * shiftWordPool swaps wordPool for a list from a small buffer. wordsPageNumbers records where each
 * shown page ends, and the current, previous and next page starts are derived from it. setLastWord
 * pairs each committed word with the one before it and, on the SQL thread pool, either stores the
 * pair in the cache table or turns a repeated pair into a new word.
 */
package com.renvirio.version3.buffer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvirio.lib.base.ObjectBuffer;
import com.renvirio.lib.bihua.BiHuaFilterList;
import com.renvirio.lib.main.PinYinOrBiHuaHandler;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.ciku.SQLChineseManager;
import com.renvirio.version3.structure.WordStructure;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

public final class WordBuffer {

	/**
	 * Time of the last pair check; the gap since then feeds isWorthWord and is written on the SQL
	 * thread.
	 */
	static long lastTime;

	private static List<WordStructure> wordPool;  
	
	private static ObjectBuffer<List<WordStructure>> wordPoolBuffer = new ObjectBuffer<List<WordStructure>>(BiHuaFilterList.class, 4);
	
	/**
	 * Each entry is the exclusive end index in wordPool of one shown page, and the last entry
	 * belongs to the current page; pages of 5 and 4 words give [5, 9].
	 */
	private static Vector<Integer> wordsPageNumbers = new Vector<Integer>(4, 4);
	
	private static WordStructure lastWord;
	
	public static boolean isWordPoolNotEmpty(){
		return (wordPool != null) && wordPool.size() > 0;
	}
	
	/**
	 * The start is the second-to-last end, or 0 with at most one page; if it equals the pool size
	 * the current page would be empty, so the last entry is dropped and the search repeats. With
	 * [5, 9] and 5 words, 9 is dropped and 0 is returned.
	 */
	public static int getThisStarPosition(){
		int start = 0;
		if(wordsPageNumbers.size()> 1){
			start = wordsPageNumbers.get(wordsPageNumbers.size() - 2);
		}
		if(start == wordPool.size()){
			wordsPageNumbers.remove(wordsPageNumbers.size() - 1);
			start = getThisStarPosition();
		}
		return start;
	}
	
	/**
	 * With [5, 9, 12] this returns 5, the start of the page before the current one.
	 */
	public static int getLastStartPosition(){
		if(wordsPageNumbers.size() == 1){
			return -1;
		}else if(wordsPageNumbers.size() < 3){
			return 0;
		}
		return wordsPageNumbers.get(wordsPageNumbers.size() - 3);
	}
	
	public static void decreaseOnePage(){
		wordsPageNumbers.remove(wordsPageNumbers.size() - 1);
	}
	
	public static boolean isFinishGetWords(){
		return wordsPageNumbers.size()>0;
	}
	
	/**
	 * Returns 0 before any page, or -1 when the last page already reaches the end of wordPool.
	 */
	public static int getNextStartPosition(){
		if(wordsPageNumbers.isEmpty()){
			return 0;
		}
		int last = wordsPageNumbers.get(wordsPageNumbers.size() - 1);
		if(last == wordPool.size()){
			return -1;
		}else{
			return last;
		}
	}
	
	/**
	 * With [5] and 4 more words, 9 is appended.
	 */
	public static void increaseOnePage(int size){
		wordsPageNumbers.add(getNextStartPosition() + size);
	}
	
	
	
	public static void resetPageNumber(){
		wordsPageNumbers.clear();
	}
	
	public static void setLeastPageNumber(int value){
		wordsPageNumbers.set(wordsPageNumbers.size() -1 , value);
	}
	
	public static WordStructure getLastWord(){
		return lastWord;
	}
	
	public static void setLastWord(WordStructure wordStructure){
		try {
			if(wordStructure == null){
				lastWord = null;
				return;
			}
			final WordStructure word1 = lastWord;
			// A fresh copy is stored, so later changes to the caller's object do not affect
			// lastWord.
			final WordStructure word2 = new WordStructure();
			word2.setInfo(wordStructure.getWord(), wordStructure.getShengmu(), wordStructure.getYunmu(), wordStructure.getFrequent(), 0, wordStructure.getAttr());
			// A pair is learned only when a previous word exists and the new word's getHideNumber
			// is 0; the work runs on the SQL executor and reports errors instead of throwing.
			if(word1 != null && wordStructure.getHideNumber() == 0){
				ExecutorBuffer.SQLTHREADPOOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						try {
							createNewWordFromCache(word1,word2);
						} catch (Exception e) {
							ErrorReportProvider.report(e);
						}
					}
				});
				
			}
			lastWord = word2;
		} catch (Exception e) {
			ErrorReportProvider.report(e);
		}
	}
	
	/**
	 * Both words must pass the random isWorthWord test. A pair already in cache has its row
	 * deleted and becomes a new word through SQLChineseManager. An unseen pair is inserted with an
	 * id one above the current maximum. Writes are queued on SQLBuffer's transaction, not executed
	 * here.
	 */
	private static void createNewWordFromCache(WordStructure last ,WordStructure recent){
		long now = System.currentTimeMillis();
		boolean isLastWorth = isWorthWord(last, (now - lastTime));
		boolean isNowWorth = isWorthWord(recent, (now - lastTime));
		// lastTime is updated whatever the outcome, so the next gap is measured from this check.
		lastTime = now;
		if(isLastWorth && isNowWorth){
			StringBuilder words = new StringBuilder(last.getWord());
			words.append(recent.getWord());
			//转义单引号，避免拼接SQL出错
			String escapedWords = words.toString().replace("'", "''");
			StringBuilder sql = new StringBuilder("select * from cache where str ='");
			sql.append(escapedWords);
			sql.append("';");
			SQLiteDatabase db = SQLBuffer.getSqlCikuHelper().getWritableDatabase();
			Cursor cursor = db.rawQuery(sql.toString(), null);
			if(cursor.moveToNext()){//已存在于缓存中
				int id = cursor.getInt(0);
				sql.setLength(0);
				sql.append("delete from cache where id =").append(id).append(";");
				SQLBuffer.getTransaction().addOperation(sql.toString());
				SQLChineseManager.createNewWord(last, recent);
				cursor.close();
			}else{//不存在于缓存中
				cursor.close();
				cursor = db.rawQuery("select max(id) from cache ;",null);
				int id;
				if(cursor.moveToNext()){
					id = cursor.getInt(0);
				}else{
					id = 0;
				}
				id++;
				sql.setLength(0);
				sql.append("insert into cache(id,str) values(").append(id).append(",'").append(escapedWords).append("');");
				SQLBuffer.getTransaction().addOperation(sql.toString());
				cursor.close();
			}
		}
	}
	
	/**判断一个词是否值得用于造新词
	 * 概率为当前词频占最大词频的比值（最大0.99）的 (2 + 间隔时间 / (500ms * 词长)) 次方。
	 */
	private static boolean isWorthWord(WordStructure word, long gapTime){
		double sum = getMaxFre(word);
		double chance = Math.random();
		double fre = word.getFrequent();
		double ratio = fre/sum;
		ratio = ratio > 0.99 ? 0.99 : ratio ;
		double t = gapTime;
		double dt = word.getLengthForShow() * 500.0;
		// Example: frequency 50 of a maximum 100 gives ratio 0.5; a word with display length 2
		// after a 1000 ms gap gives dt 1000 and power 3, so the chance is 0.125.
		double power = 2+t/dt;
		double ret = Math.pow(ratio,power);
		return chance < ret;
	}

	/**
	 * Words longer than one character are compared with table ci, single characters with zi.
	 */
	private static int getMaxFre(WordStructure word){
		if(word.getWord().length() > 1){
			return SQLBuffer.getMaxFre("ci");
		}else{
			return SQLBuffer.getMaxFre("zi");
		}
	}
	
	public static void ClearCache(){
		try {
			SQLiteDatabase db = SQLBuffer.getSqlCikuHelper().getWritableDatabase();
			Cursor cursor = db.rawQuery("select max(id) from cache ;",null);
			int num = 0;
			if(cursor.moveToNext()){
				num = cursor.getInt(0);
				cursor.close();
			}
			StringBuilder sql = new StringBuilder();
			// Keeps about the newest 4096 ids: with a maximum id of 10000, ids below 5904 are
			// deleted; above half of Integer.MAX_VALUE the whole table is emptied instead.
			if(num > Integer.MAX_VALUE / 2){
				sql.append("delete from cache;");	
			}else{
				num -= 4096;
				sql.append("delete from cache where id < ").append(num).append(";");
			}
			db.execSQL(sql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * clone returns a Vector because Stack extends Vector.
	 */
	private static Stack<WordStructure> wordsWaitToCreate = new Stack<WordStructure>();

	public static void clearWordsOfWaitingToCreate(){
		wordsWaitToCreate.clear();
	}
	
	public static void addToWordsOfWaitingToCreate(WordStructure pushedElement){
		wordsWaitToCreate.push(pushedElement);
	}
	
	@SuppressWarnings("unchecked")
	public static Vector<WordStructure> getCloneOfWordsOfWaitingToCreate(){
		return (Vector<WordStructure>) wordsWaitToCreate.clone();
	}
	public static boolean isHaveWordsWaitToCreate(){
		return !wordsWaitToCreate.isEmpty();
	}
	
	
	public static void removeLastElementWordsOfWaitingToCreate(){
		if(isHaveWordsWaitToCreate()){
			wordsWaitToCreate.pop();
		}
	}
	
	/**
	 * When info reports strokes, the new pool is cast to BiHuaFilterList, the class wordPoolBuffer
	 * was built with, and given info's first and last filters.
	 */
	public static List<WordStructure> shiftWordPool(PinYinOrBiHuaHandler info){
		shiftWordPool();
		if(info.isHasBiHua()){
			BiHuaFilterList<WordStructure> biHua = (BiHuaFilterList<WordStructure>) wordPool;
			biHua.setFirstZiFilter(info.getFisrtZiFilter());
			biHua.setLastZiFilter(info.getLastZiFilter());
		}
		return wordPool;
	}
	
	public static List<WordStructure> shiftWordPool(){
		// Buffered lists are reused, so clearing removes words left from an earlier use.
		wordPool = wordPoolBuffer.obtain();
		wordPool.clear();
		return wordPool;
	}
	
	/**
	 * An out-of-range index returns a new empty WordStructure instead of throwing.
	 */
	public static WordStructure getWord(int index){
		if(index >= 0 && index <= wordPool.size() - 1){
			return wordPool.get(index);
		}
		return new WordStructure();
	}
	
	public static List<WordStructure> getWordPool() {
		return wordPool;
	}
	
	public static void removeWord(WordStructure remove){
		wordPool.remove(remove);
	}
	
	public static int getWordsSize(){
		return wordPool.size();
	}
	
	/**
	 * If the word is absent, remove does nothing and the word is still inserted at the front.
	 */
	public static void toTheHead(WordStructure word){
		wordPool.remove(word);
		wordPool.add(0, word);
	}
}
