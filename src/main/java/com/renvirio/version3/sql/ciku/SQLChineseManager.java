/*
 * Supplies candidate words for a pinyin or stroke input method from the SQLite tables ci (entries
 * of two or more characters) and zi (single characters), and records new words and frequency
 * changes. Lookups fill the shared word pool from WordBuffer through the inherited pool helpers:
 * getSomeWords and getAllWords handle typed input, and the association methods handle the word
 * just committed. beforeShowWords then puts extra candidates at the front: a cut first word, a
 * sentence from the native decoder, a contact name and, in mixed input, an English word. Writes
 * are queued as SQL strings on SQLBuffer's transaction rather than run at once. Static state is
 * shared: newestInput holds the latest input and is null after association, associateWords caches
 * frequent characters, and calls that carry an id give up once it no longer equals
 * ControlInfoCenter.ThreadID.
 */
package com.renvirio.version3.sql.ciku;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.renvirio.lib.base.IBuildCommand;
import com.renvirio.lib.main.PinYinOrBiHuaHandler;
import com.renvirio.lib.main.PinYinOrBiHuaVectors;
import com.renvirio.lib.main.SQLCommander;
import com.renvirio.lib.queryinf.QueryInfoStructure;
import com.renvirio.version3.MainService;
import com.renvirio.version3.MyNativeDecoder;
import com.renvirio.version3.buffer.ExecutorBuffer;
import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.buffer.WordBuffer;
import com.renvirio.version3.information.ControlInfoCenter;
import com.renvirio.version3.information.InformationCenter;
import com.renvirio.version3.provider.ErrorReportProvider;
import com.renvirio.version3.sql.core.SQLManagerCore;
import com.renvirio.version3.structure.EnglishWordStructure;
import com.renvirio.version3.structure.WordStructure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

public class SQLChineseManager extends SQLManagerCore {
    /**
     * Size of the byte buffer handed to the native decoder; at most 27 input characters are
     * copied, so the last byte always stays zero.
     */
    private static final int                PY_STRING_MAX           = 28;
    /**
     * Loaded once by checkAssociateWords with up to 200 of the most frequent zi rows, then reused
     * by both association methods without reloading.
     */
    private static Vector<WordStructure>    associateWords;
    /**
     * Set to true while createNewWord checks for a duplicate and queues its insert, and reset to
     * false on both of its normal exits.
     */
    public static boolean                   isWritingDataBase       = false;
    /**
     * Set by getSomeWords and cleared by both association methods; beforeShowWords adds no extra
     * candidates while it is null.
     */
    private static PinYinOrBiHuaVectors     newestInput;
    private static SQLChineseManager        managerCore             = new SQLChineseManager();
    /**
     * Maps a name's toneless pinyin, syllables joined by apostrophes, to the name itself;
     * addContactWord looks names up by this key.
     */
    Map<String , String>                    contacts                = new HashMap<String , String>();

    public static SQLChineseManager getInstance() {
        return managerCore;
    }

    /**
     * Only names of two or more characters, all in the range U+4E00 to U+9FA5, are kept; a name
     * already stored as a value is skipped, and a name whose pinyin conversion fails is dropped
     * silently.
     */
    public void addContacts( List<String> strings ) {
        Pattern pattern = Pattern.compile( "[\u4E00-\u9FA5]+" );
        for ( String name : strings ) {
            if ( !contacts.containsValue( name ) && name.length() >= 2 && pattern.matcher( name ).matches() ) {
                try {
                    // Two names with the same pinyin share one key, so the later name replaces the
                    // earlier one.
                    contacts.put( PinyinHelper.convertToPinyinString( name , "'" , PinyinFormat.WITHOUT_TONE ) , name );
                } catch ( PinyinException e ) {
                }
            }
        }
    }

    /**
     * Opens the writable database and delegates; any exception is reported and the result is
     * false.
     */
    public static boolean createNewWord( Vector<WordStructure> newCreateWord , int provenance ) {
        try {
            return createNewWord( newCreateWord , SQLBuffer.getSqlCikuHelper().getWritableDatabase() , provenance );
        } catch ( Exception e ) {
            ErrorReportProvider.report( e );
        }
        return false;
    }

    /**
     * Joins every word in the vector into one entry. Decoder sentences (attr 4) get their sheng
     * and yun from a Transformer run over fresh pinyin, while other words use their stored sheng
     * and yun. Returns false if a conversion fails or the joined text is longer than 20
     * characters, and true once the entry exists or its insert is queued.
     */
    private static boolean createNewWord( Vector<WordStructure> newCreateWord , SQLiteDatabase database , int provenance ) {
        StringBuilder sqlWord = new StringBuilder();
        StringBuilder sqlSheng = new StringBuilder();
        StringBuilder sqlYun = new StringBuilder();
        for ( int i = 0 ; i < newCreateWord.size() ; i++ ) {
            WordStructure word = newCreateWord.get( i );
            // attr 4: sentence produced by the native decoder
            if ( word.getAttr() == 4 ) {
                try {
                    String pinyin = PinyinHelper.convertToPinyinString( word.getShowWord() , "'" , PinyinFormat.WITHOUT_TONE );
                    Transformer transformer = new Transformer();
                    // The Transformer reads a line of the form "pinyin word", split first on the
                    // space and then on the apostrophes between syllables.
                    transformer.setLine( pinyin + " " + word.getShowWord() );
                    transformer.setFirstSign( " " );
                    transformer.setSecondSign( "'" );
                    transformer.invoke();
                    sqlWord.append( word.getWordAfterHide() );
                    sqlSheng.append( transformer.getShengMu() );
                    sqlYun.append( transformer.getYunMu() );
                } catch ( PinyinException e ) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                sqlWord.append( word.getWordAfterHide() );
                sqlSheng.append( word.getShengmu() );
                sqlYun.append( word.getYunmu() );
            }
        }
        // The waiting list is cleared before the length check, so words that form an entry that is
        // too long are still dropped from it.
        WordBuffer.clearWordsOfWaitingToCreate();
        if ( sqlWord.length() > 20 ) {
            return false;
        }
        isWritingDataBase = true;
        StringBuilder insertSql = new StringBuilder();
        // A row with the same str, sheng and yun already exists, so nothing is inserted and the
        // call counts as a success.
        Cursor checkCursor = database.rawQuery( "select * from ci where str = ? and sheng = ? and yun = ?;" ,
                                                new String[] { sqlWord.toString() , sqlSheng.toString() , sqlYun.toString() } );
        if ( checkCursor.moveToNext() ) {
            checkCursor.close();
            isWritingDataBase = false;
            return true;
        }
        insertSql.setLength( 0 );
        // The insert is only queued on the shared transaction. New words start at frequency 200,
        // spe is sheng followed by yun, and attr records the provenance. Every string value goes
        // through sqlEscapeString.
        SQLBuffer.getTransaction().addOperation( insertSql
                .append( "insert into ci(str,sheng,yun,fre,spe,attr)values(" )
                .append( DatabaseUtils.sqlEscapeString( sqlWord.toString() ) )
                .append( "," )
                .append( DatabaseUtils.sqlEscapeString( sqlSheng.toString() ) )
                .append( "," )
                .append( DatabaseUtils.sqlEscapeString( sqlYun.toString() ) )
                .append( ",200," )
                .append( DatabaseUtils.sqlEscapeString( sqlSheng.toString() + sqlYun.toString() ) )
                .append( "," )
                .append( provenance )
                .append( ");" )
                .toString() );
        isWritingDataBase = false;
        checkCursor.close();
        return true;
    }

    /**
     * Clearing newestInput first keeps beforeShowWords from adding input-based extras to the
     * association list. A stale id returns before the pool is touched.
     */
    public static void getSomeAssociateWord( String endWord , PinYinOrBiHuaHandler handler , int id ) {
        newestInput = null;
        if ( id != ControlInfoCenter.ThreadID ) {
            return;
        }
        List<WordStructure> list = WordBuffer.shiftWordPool();
        // Fetches up to 20 ci entries that start with endWord, most frequent first.
        AssociateStructure associate = new AssociateStructure( endWord ).invoke( 20 );
        Cursor cursor = associate.getCursor();
        int hiddenNumber = associate.getHideNumber();
        int wordswidth = associate.getWordswidth();
        if ( cursor.moveToNext() ) {
            // The helper returns the new total width, which decides below whether showWords is
            // called.
            wordswidth = managerCore.putSomeWordsToPool( cursor , list , hiddenNumber , wordswidth , id );
        }
        checkAssociateWords();
        // Tops the pool up to 20 entries with cached frequent characters; for example, 15 entries
        // from ci get 5 more from associateWords.
        for ( int i = 0 , all = list.size() ; all < 20 && i < associateWords.size() ; all++ , i++ ) {
            list.add( associateWords.get( i ) );
        }
        handler.clearInputInfo();
        if ( wordswidth <= InformationCenter.candidateWidth ) {
            managerCore.showWords( id );
        }
        cursor.close();
    }

    /**
     * Same lookup without thread checks or display: up to 100 ci entries, then every cached
     * frequent character appended with no cap.
     */
    public static void getAllAssociateWordWithoutMultiThread( String endWord ) {
        newestInput = null;
        List<WordStructure> list = WordBuffer.shiftWordPool();
        AssociateStructure associate = new AssociateStructure( endWord ).invoke( 100 );
        int hiddenNumber = associate.getHideNumber();
        Cursor cursor = associate.getCursor();
        if ( cursor.moveToNext() ) {
            managerCore.putAllWordsToPool( cursor , list , hiddenNumber );
        }
        checkAssociateWords();
        list.addAll( associateWords );
        cursor.close();
    }

    /**
     * Runs the zi query only on the first call; group by str keeps one row per character before
     * the 200-row limit.
     */
    private static void checkAssociateWords() {
        if ( associateWords == null ) {
            associateWords = new Vector<WordStructure>( 200 );
            Cursor cursor = SQLBuffer.getSqlCikuHelper()
                    .getWritableDatabase()
                    .rawQuery( "select * from zi group by str order by fre desc limit 200;" , null );
            // Moves the cursor onto its first row before the helper reads it, as the other callers
            // do once moveToNext succeeds.
            cursor.moveToNext();
            managerCore.putAllWordsToPool( cursor , associateWords , 0 );
            cursor.close();
        }
    }

    /**
     * Runs the commands SQLCommander builds for the current input one by one and adds their rows
     * to the pool. Returns without showing once the width passes candidateWidth or the id goes
     * stale, and shows the pool only when it ends within the width.
     */
    public static void getSomeWords( PinYinOrBiHuaHandler handler , int id ) {
        try {
            if ( id != ControlInfoCenter.ThreadID ) {
                return;
            }
            newestInput = handler.getPinYinOrBiHuaVectors();
            // Yun-based queries are used only when the input contains no strokes.
            boolean isYunMu = !handler.isHasBiHua();
            SQLCommander sqlCommander = new SQLCommander( newestInput );
            // Pool from WordBuffer for this handler's input; each query below appends to it.
            List<WordStructure> list = WordBuffer.shiftWordPool( handler );
            SQLiteDatabase database = SQLBuffer.getSqlCikuHelper().getReadableDatabase();
            Iterator<IBuildCommand> iterator = sqlCommander.getBuildCommands().iterator();
            int added = 0;
            while ( iterator.hasNext() ) {
                String sqlcommand = sqlCommander.getSQLCommond( iterator.next() , isYunMu );
                if ( sqlcommand == null ) {
                    continue;
                }
                Cursor cursor = database.rawQuery( sqlcommand , null );
                if ( cursor.moveToNext() ) {
                    // The running width is threaded through each call, so the candidateWidth limit
                    // applies across all queries.
                    added = managerCore.putSomeWordsToPool( cursor , list , 0 , added , id );
                }
                cursor.close();
                if ( added > InformationCenter.candidateWidth || id != ControlInfoCenter.ThreadID ) {
                    return;
                }
            }
            if ( added <= InformationCenter.candidateWidth && id == ControlInfoCenter.ThreadID ) {
                managerCore.showWords( id );
            }
        } catch ( Exception e ) {
            ErrorReportProvider.report( e );
        }
    }

    public static void updateWords( final WordStructure updateWord , final PinYinOrBiHuaVectors updateBastCollect ) {
        try {
            ExecutorBuffer.SQLTHREADPOOL_EXECUTOR.execute( new Runnable() {
                @Override
                public void run() {
                    try {
                        if ( updateWord.isAutoGenerete() ) {
                            createNewWord( updateWord , null );
                        } else {
                            updateWordsWithoutMultiThread( updateWord , updateBastCollect );
                        }
                    } catch ( Exception e ) {
                        ErrorReportProvider.report( e );
                    }
                }
            } );
        } catch ( Exception e ) {
            ErrorReportProvider.report( e );
        }
    }

    /**
     * Decoder sentences are left unchanged. The new frequency moves halfway to the table maximum
     * when that maximum is more than 5 above it, and otherwise rises by one. For example, old 100
     * with max 1000 gives 550, and old 100 with max 103 gives 101. The result is always at least
     * old + 1, and updates stop once it would pass 2147483637, which keeps it below the int
     * maximum.
     */
    public static void updateWordsWithoutMultiThread( WordStructure updateWord , PinYinOrBiHuaVectors updateBastCollect ) {
        if ( updateWord.getAttr() == 4 ) return;
        String yun = QueryInfoStructure.toQueryInformation( updateBastCollect ).getSpecialString().toString();
        String tableName = getTableName( updateWord );
        int oldfrequent = updateWord.getFrequent();
        // Per-table maximum frequency cached by SQLBuffer; it is unboxed below, so it must not be
        // null.
        Integer maxFre = SQLBuffer.getMaxFre( tableName );
        int newFre;
        if ( maxFre > oldfrequent + 5 ) {
            newFre = (maxFre + oldfrequent) / 2;
        } else {
            newFre = oldfrequent + 1;
        }
        newFre = newFre > oldfrequent ? newFre : oldfrequent + 1;
        if ( newFre > 2147483637 ) return;
        // Raises the cached maximum so later bumps in this table compare against the new top.
        if ( newFre > maxFre ) {
            SQLBuffer.reFreshMaxFre( tableName , newFre );
        }
        updateWord.setFrequent( newFre );
        updateWordByItself( updateWord , updateBastCollect.getSpecialString( updateWord.getShengmu() + updateWord.getYunmu() , yun ) );
    }

    /**
     * Queues an update of fre, and of spe when one is given, for the row that matches the word's
     * sheng, yun and str; getWord supplies the match text.
     */
    public static void updateWordByItself( WordStructure updateWord , String spe ) {
        StringBuilder sbUpdate = new StringBuilder().append( "update " ).append( getTableName( updateWord ) ).append( " set " );
        if ( spe != null ) {
            sbUpdate.append( " spe =" ).append( DatabaseUtils.sqlEscapeString( spe ) ).append( " ," );
        }
        sbUpdate.append( " fre = " )
                .append( updateWord.getFrequent() )
                .append( " where sheng =" )
                .append( DatabaseUtils.sqlEscapeString( String.valueOf( updateWord.getShengmu() ) ) )
                .append( " and yun =" )
                .append( DatabaseUtils.sqlEscapeString( String.valueOf( updateWord.getYunmu() ) ) )
                .append( " and str =" )
                .append( DatabaseUtils.sqlEscapeString( String.valueOf( updateWord.getWord() ) ) )
                .append( ";" );
        SQLBuffer.getTransaction().addOperation( sbUpdate.toString() );
    }

    @NonNull
    public static String getTableName( WordStructure updateWord ) {
        if ( updateWord.getWord().length() < 2 ) {
            return "zi";
        } else {
            return "ci";
        }
    }

    /**
     * Joins up to two neighbouring words into one entry with provenance 1; null sides are left
     * out.
     */
    public static void createNewWord( WordStructure waitLeft , WordStructure waitRight ) {
        Vector<WordStructure> words = new Vector<WordStructure>( 2 );
        if ( waitLeft != null ) words.add( waitLeft );
        if ( waitRight != null ) words.add( waitRight );
        createNewWord( words , 1 );
    }

    /**
     * Fills the pool for the full candidate list and stops starting new queries once it holds
     * MAX_WORD_NUMBER words. The helper gets the threshold of 100 and the runnable; if the pool
     * ends with fewer than 100 words, the extras are added and the runnable runs here.
     */
    public static void getAllWords( PinYinOrBiHuaHandler handler , Runnable runnable ) {
        try {
            SQLCommander sqlCommander = new SQLCommander( handler.getPinYinOrBiHuaVectors() );
            List<WordStructure> list = WordBuffer.shiftWordPool( handler );
            SQLiteDatabase database = SQLBuffer.getSqlCikuHelper().getReadableDatabase();
            for ( IBuildCommand command : sqlCommander.getBuildCommands() ) {
                if ( list.size() >= InformationCenter.MAX_WORD_NUMBER ) {
                    break;
                }
                String sqlcommand = sqlCommander.getSQLCommond( command , false );
                if ( sqlcommand == null ) {
                    continue;
                }
                Cursor cursor = database.rawQuery( sqlcommand , null );
                if ( cursor.moveToNext() ) {
                    managerCore.putAllWordsToPoolAndDoSomeThing( cursor , list , 100 , runnable );
                }
                cursor.close();
            }
            if ( list.size() < 100 ) {
                managerCore.beforeShowWords();
                runnable.run();
            }
        } catch ( Exception e ) {
            ErrorReportProvider.report( e );
        }
    }

    public static void getAllAssociatedWords() {
        getAllAssociateWordWithoutMultiThread( WordBuffer.getLastWord().getShowWord() );
    }

    /**
     * All three extras are computed before any insert, so addSentence and addCutWord both see the
     * original first candidate. Inserting each at index 0 leaves the order contact, sentence, cut
     * word ahead of the query results, and an extra already in the pool is skipped.
     */
    @Override
    protected void beforeShowWords() {
        super.beforeShowWords();
        if ( newestInput == null ) {
            return;
        }
        WordStructure[] someWords = new WordStructure[] { addCutWord() , addSentence() , addContactWord() };
        List<WordStructure> list = WordBuffer.getWordPool();
        for ( WordStructure newWord : someWords ) {
            if ( newWord != null && !list.contains( newWord ) ) {
                list.add( 0 , newWord );
            }
        }
        if ( SQLCikuSeter.isUsingMixInput ) {
            WordStructure englishWord = addEnglishWord();
            // Index 2 puts the English word after the first two candidates; with zero or one
            // entries it is appended instead, so the index stays valid.
            if ( englishWord != null ) list
                    .add( list.size() <= 1 ? list.size() : 2 , // 注意：添加英文文本时，要小心。
                          englishWord );
        }
    }

    /**
     * Matches only when the input's string form equals a stored apostrophe-joined pinyin key; the
     * result is tagged attr 6.
     */
    private WordStructure addContactWord() {
        String name = newestInput.toString();
        if ( contacts.containsKey( name ) ) {
            WordStructure contact = WordStructure.Obtain().setWord( contacts.get( name ) );
            contact.setAttr( 6 );
            return contact;
        }
        return null;
    }

    /**
     * Single-letter input gets no English candidate; otherwise the first row of the English query,
     * if any, is read from column 0 on.
     */
    private WordStructure addEnglishWord() {
        String inputString = newestInput.toStringWithoutFormat();
        if ( inputString.length() == 1 ) {
            return null;
        }
        String sqlCommand = SQLEnglishManager.generateSQLCommand( inputString , 1 ).toString();
        EnglishWordStructure englishWord = null;
        Cursor cursor = SQLBuffer.getSqlCikuHelper().getWritableDatabase().rawQuery( sqlCommand , null );
        if ( cursor.moveToNext() ) {
            englishWord = new EnglishWordStructure();
            englishWord.readWord( cursor , 0 );
        }
        cursor.close();
        return englishWord;
    }

    /**
     * Asks the native decoder for a sentence covering the input. pos is the input index plus one,
     * unless the index already equals the size. For example, size 6 and index 2 give pos 3, and if
     * the first candidate is 3 characters long no sentence is made. Stroke input also skips the
     * decoder.
     */
    private WordStructure addSentence() {
        try {
            MyNativeDecoder decoder = MainService.getCurrentInputMethodService().getMyNativeDecoder();
            List<WordStructure> list = WordBuffer.getWordPool();
            String finalWord = list.get( 0 ).getShowWord();
            int pos = newestInput.getIndex();
            pos = pos != newestInput.size() ? pos + 1 : pos;
            if ( newestInput.getBiHuaCounter() > 0 || finalWord.length() == pos ) {
                return null;
            }
            String inputString = newestInput.toStringAccordFocusSub();
            // Each character is narrowed to one byte, and the length passed is capped at 27 to
            // match the copy.
            byte[] phonetic = new byte[PY_STRING_MAX];
            for ( int i = 0 ; i < inputString.length() && i < PY_STRING_MAX - 1 ; i++ ) {
                phonetic[i] = (byte) inputString.charAt( i );
            }
            String result = decoder.imSearch( phonetic , Math.min( inputString.length() , PY_STRING_MAX - 1 ) );
            // The sentence must be at least as long as the first candidate and must not equal any
            // candidate already in the pool.
            if ( result != null && result.length() >= finalWord.length() ) {
                WordStructure wordStructure = WordStructure.Obtain().setWord( result );
                wordStructure.setAttr( 4 );
                for ( WordStructure word : list ) {
                    if ( word.getShowWord().equals( wordStructure.getShowWord() ) ) {
                        return null;
                    }
                }
                return wordStructure;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When the first candidate shows more characters than there are input codes, a copy cut to the
     * code count is offered; for example, 2 codes and a 4-character word give cut(2).
     */
    private WordStructure addCutWord() {
        List<WordStructure> list = WordBuffer.getWordPool();
        if ( list != null && list.size() > 0 ) {
            WordStructure firstWord = list.get( 0 );
            int codeInputSize = newestInput.size();
            if ( firstWord.getLengthForShow() > codeInputSize ) {
                return firstWord.cut( codeInputSize );
            }
        }
        return null;
    }

    /**
     * Holds the ci query for words that start with content, plus content's length as the hide
     * count; the caller must close the cursor.
     */
    private static class AssociateStructure {
        private String content;
        private int    hideNumber;
        private int    wordswidth;
        private Cursor cursor;

        public AssociateStructure( String content ) {
            this.content = content;
        }

        public int getHideNumber() {
            return hideNumber;
        }

        public int getWordswidth() {
            return wordswidth;
        }

        public Cursor getCursor() {
            return cursor;
        }

        /**
         * Range query from content to the bound SQLCommander derives from it. Because the lower
         * bound is strict, content itself is never returned. Results are sorted by frequency,
         * highest first, and capped at allword rows.
         */
        public AssociateStructure invoke( int allword ) {
            hideNumber = this.content.length();
            String findStringEnd = SQLCommander.getUpString( this.content );
            wordswidth = 0;
            cursor = SQLBuffer.getSqlCikuHelper()
                    .getWritableDatabase()
                    .rawQuery( "select * from ci where str > ? and str < ? order by fre desc limit " + allword + ";" ,
                               new String[] { this.content , findStringEnd } );
            return this;
        }

    }
}
