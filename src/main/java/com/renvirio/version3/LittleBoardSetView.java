/*
 * A 2×3 grid of text fields for editing the five entries of one ContentInfo, stored as
 * space-separated tokens. The center cell is fixed to centerContent and disabled. init builds the
 * cells, and setContent splits the stored string into them through toMatrix. Any edit triggers the
 * shared watcher, which has accept rebuild the string, then writes it into the ContentInfo, saves
 * it, and refreshes IMELittleKeysMatrix.
 */
package com.renvirio.version3;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;

import com.renvirio.version3.information.IMELittleKeysMatrix;
import com.renvirio.version3.sql.ciku.SQLCikuContentHelper;
import com.renvirio.version3.sql.core.ContentInfo;

public class LittleBoardSetView extends GridLayout {

    final int row=2;
    final int column=3;

	int size=50;
	String centerContent=",";
	ContentInfo content=ContentInfo.CHINESE_LITTLEKEYS_LEFT;
	/**
	 * Shared scratch buffer that both toMatrix and accept overwrite.
	 */
	String[][] matrix=new String[row][column]; //小键盘的2行3列矩阵

	public LittleBoardSetView(Context context) {
		super(context);
		init(null, 0);
	}

	public LittleBoardSetView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(attrs, 0);
    }

	public LittleBoardSetView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs,int defStyle){
		//获取自定义属性
		TypedArray array=getContext().obtainStyledAttributes(attrs,R.styleable.LittleBoardSetView,defStyle,0);

		// Attributes are read by position in R.styleable.LittleBoardSetView: 2 is size, 0 is the
		// center text, and 1 is the ContentInfo constant name.
		size=array.getInteger(2,50);
		centerContent=array.getString(0);
		content=ContentInfo.valueOf(array.getString(1));

		array.recycle();

		setRowCount(row);
		setColumnCount(column);

		//生成各个输入框
		myTextWatcher watcher=new myTextWatcher(this);
		for(int i=0;i<row;i++){
		    for(int j=0;j<column;j++){
		        InnerView v=new InnerView(getContext());
		        v.setIndex(i,j);
		        if(i==1&&j==1){
		            v.setText(centerContent);
		            v.setEnabled(false);
                }
		        // Cells are 1.3 times wider than tall; a size of 50 gives 65 by 50 px.
		        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams((int)(size*1.3),size);
		        v.setLayoutParams(params);
		        addView(v);

		        // Attached before setContent, so filling the cells fires the watcher. accept
		        // rejects the content while any cell is empty and saves once every cell holds
		        // text.
		        v.addTextChangedListener(watcher);
            }
        }

		setContent(content);
	}

	private void setContent(ContentInfo info){
		String[][] source=toMatrix(info.getContent());
		for(int i=0;i<getChildCount();i++){
			InnerView v=(InnerView) getChildAt(i);
			// Each InnerView finds its own cell by stored position, not by child order.
			v.setText(source[v.getRow()][v.getColumn()]);
		}
	}

	@NonNull
	private String[][] toMatrix(String content){
		// Needs at least five space-separated tokens; extra tokens are ignored.
		String[] tokens=content.split(" ");
		int index=0;
		for(int i=0;i<matrix.length;i++){
			for(int j=0;j<matrix[i].length;j++){
				if(i==1&&j==1) matrix[i][j]=centerContent;
				else{
					matrix[i][j]=tokens[index];
					index++;
				}
			}
		}
		return matrix;
	}

	private class myTextWatcher implements TextWatcher{

        LittleBoardSetView v;

		myTextWatcher(LittleBoardSetView v){
			this.v=v;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			// Skipped in the layout editor, where there is no database or keyboard to update.
			if(isInEditMode()) return; //在布局编辑器中不执行变更
			// The same ContentInfo object held by the view is changed in place.
			ContentInfo changed=v.content;

            String aStr=accept();
            if(aStr==null) return; //拒绝此次变更
            changed.setContent(aStr);

            SQLCikuContentHelper changer=new SQLCikuContentHelper(v.getContext());
            changer.saveContent(changed);
            IMELittleKeysMatrix.refreshLittleKey();
		}
	}

    /**
     * Cells a b c / d , f produce "a b c d f"; the center cell is left out.
     */
    private String accept(){
        for(int i=0;i<getChildCount();i++){
            InnerView v=(InnerView) getChildAt(i);
            String str=v.getText().toString().trim();

            // An empty cell or an inner space would break the space-split format that toMatrix
            // reads back.
            if(str.equals("")||str.contains(" ")){
                return null;
            }

            matrix[v.getRow()][v.getColumn()]=str;
        }

        StringBuilder builder=new StringBuilder();
        for(int i=0;i<matrix.length;i++){
            for(int j=0;j<matrix[i].length;j++) {
                if(i==1&&j==1) continue;
                builder.append(matrix[i][j]);
                // Stops after the last cell so the string has no trailing space.
                if(i==matrix.length-1&&j==matrix[i].length-1) break;
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * EditText that remembers its grid row and column.
     */
    private class InnerView extends EditText{

        int row;
        int column;

        public int getRow(){
            return row;
        }

        public int getColumn(){
            return column;
        }

        public void setIndex(int row,int column){
            this.row=row;
            this.column=column;
        }

        public InnerView(Context context){
            super(context);
        }

        public InnerView(Context context,AttributeSet attrs){
            super(context, attrs);
        }

        public InnerView(Context context,AttributeSet attrs,int defStyle){
            super(context, attrs, defStyle);
        }
    }

}
