/*
 * Shows every symbol loaded for the ciku named cikuName as a check box, using each symbol's
 * frequency field as its checked flag: 0 means checked and any other value unchecked. The bulk
 * actions (move to front, delete) walk the loaded list and act on each checked symbol. They then
 * end the SQLBuffer transaction and reload the list, so the grid shows the database as it now
 * stands. Export writes the checked contents, one per line, to a timestamped .txt file through
 * IOProvider.
 */
package com.renvirio.version3;

import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.renvirio.version3.buffer.SQLBuffer;
import com.renvirio.version3.provider.IOProvider;
import com.renvirio.version3.structure.SymbolStructure;

import java.util.Vector;

class Adapter extends BaseAdapter {
    private final String cikuName;
    private Vector<SymbolStructure> structures;

    Adapter(String cikuName) {
        super();
        this.cikuName = cikuName;
        renewSymbol();
    }

    private void renewSymbol() {
        // Replaces the whole vector, so checked flags set on the old objects are lost on every
        // reload.
        structures = SymbolStructure.allQuery(cikuName, true);
    }

    // A frequency of 0 marks a symbol as checked.
    public void checkAll(Boolean isChecked) {
        for (SymbolStructure structure : structures) {
            if (isChecked) structure.setFre(0);
            else structure.setFre(1);
        }
    }

    public void checkReverse() {
        for (SymbolStructure structure : structures) {
            // Any nonzero frequency counts as unchecked and becomes 0; a 0 becomes 1.
            if (structure.getFre() == 0)
                structure.setFre(1);
            else structure.setFre(0);
        }
    }

    @Override
    public int getCount() {
        return structures.size();
    }

    @Override
    public Object getItem(int i) {
        return structures.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SymbolStructure structure = structures.get(i);
        // A new box is built on every call and the recycled view is ignored. The box keeps
        // position i so the shared listener can find its symbol again.
        SymbolCheckBox checkBox = new SymbolCheckBox(viewGroup.getContext(), i);
        checkBox.setText(structure.getContent());
        checkBox.setChecked(false);
        if (structure.getFre() == 0)
            checkBox.setChecked(true);
        // The listener is attached after the initial state is set, so drawing the box never writes
        // back into the symbol.
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        return checkBox;
    }
    /**
     * Shared by all boxes: it maps a box back to its symbol by stored position and stores the new
     * state as frequency 0 or 1. Any exception, such as a box that is not a SymbolCheckBox, is
     * only printed.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    try {
                        SymbolCheckBox checkBox = (SymbolCheckBox) compoundButton;
                        SymbolStructure structure = (SymbolStructure) getItem(checkBox.getI());
                        if (isChecked)
                            structure.setFre(0);
                        else structure.setFre(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };

    public void putCheckedAhead() {
        for (SymbolStructure structure : structures)
            if (structure.getFre() == 0)
                structure.toAhead(cikuName);
        // Ends the transaction once, after every checked symbol has been handled, then reloads so
        // moved symbols appear in their new order.
        SQLBuffer.getTransaction().endTransactionWithoutMutilThread();
        renewSymbol();
    }


    public void deleteChecked() {
        for (SymbolStructure structure : structures)
            if (structure.getFre() == 0)
                structure.delete(cikuName);
        SQLBuffer.getTransaction().endTransactionWithoutMutilThread();
        renewSymbol();
    }

    public String outputChecked() {
        StringBuilder builder = new StringBuilder();
        for (SymbolStructure structure : structures) {
            if (structure.getFre() == 0) {
                builder.append(structure.getContent());
                builder.append("\n");
            }
        }
        // Returns null when nothing is checked, so no empty file is written; callers test for
        // null.
        if (builder.length() == 0) return null;
        Time time = new Time();
        time.setToNow();
        // The name is a fixed prefix, then the current time in RFC 2445 form, then .txt.
        String outputTitle = "导出文件" + time.format2445() + ".txt";
        IOProvider.OutputToFileInExternalDiretory(outputTitle, builder.toString());
        return outputTitle;
    }
}
