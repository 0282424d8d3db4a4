/*
 * Builds the emoji keyboard view. It inflates the layout, fills the grid with recent emoji and
 * wires five tab buttons that swap the grid's adapter. Tapping an emoji types it through
 * InputMethodProvider, records it under "recent_symbol" and, unless isStay is set, returns the
 * service to its main view. The backspace button deletes through the same provider. context must
 * be the running MainService, since the click handlers cast it.
 */
package com.renvirio.version3.provider;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.renvirio.version3.MainService;
import com.renvirio.version3.R;
import com.renvirio.version3.emoji.EmojiAdapter;
import com.renvirio.version3.emoji.EmojiconTextView;
import com.renvirio.version3.emoji.item.Nature;
import com.renvirio.version3.emoji.item.Objects;
import com.renvirio.version3.emoji.item.People;
import com.renvirio.version3.emoji.item.Places;
import com.renvirio.version3.emoji.item.RecentEmoji;
import com.renvirio.version3.emoji.item.Symbols;
import com.renvirio.version3.structure.SymbolStructure;

public class EmojiViewProvider {

	public static View getEmojiView(final Context context, final boolean isStay) {
		// ids and emojicons are parallel arrays: the tab at index i loads the class at index i, so
		// both must keep the same order and length.
		final int[] ids = { R.id.emojis_tab_1_people, R.id.emojis_tab_2_nature, R.id.emojis_tab_3_objects,
				R.id.emojis_tab_4_cars, R.id.emojis_tab_5_punctuation };
		final Class[] emojicons = new Class[] { People.class, Nature.class, Objects.class,
				Places.class, Symbols.class };

		LinearLayout rootView = (LinearLayout) View.inflate(context, R.layout.emojicons, null);
		final GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
		final LinearLayout llTab = (LinearLayout) rootView.findViewById(R.id.emojis_tab);

		final OnClickListener childOnclicl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				EmojiconTextView iv = (EmojiconTextView) v;
				String emoji = iv.getText().toString();
				MainService service = (MainService) context;
				InputMethodProvider.inputString(service, emoji);

				// Recorded before any view switch, so the emoji is saved even when the panel
				// closes.
				new SymbolStructure(-1, emoji, 100).toAhead("recent_symbol");
				if (!isStay)
					service.returnToMainView();
			}

		};

		final OnClickListener tabOnclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				final int id = v.getId();

				// Finds the clicked tab's index; an unknown id leaves the grid unchanged.
				int i = 0;
				for (; i < ids.length && id != ids[i]; ++i)
					;
				if (i >= ids.length)
					return;
				EmojiAdapter adapter = new EmojiAdapter(context, emojicons[i]);
				adapter.setOnClickListener(childOnclicl);
				gridView.setAdapter(adapter);
				gridView.invalidateViews();

			}
		};

		// The first page shows recent emoji, and none of the five tabs reloads it.
		EmojiAdapter adapter = new EmojiAdapter(context, RecentEmoji.class);
		adapter.setOnClickListener(childOnclicl);
		gridView.setAdapter(adapter);
		int size = ids.length;

		for (int i = 0; i < size; i++) {
			View view = rootView.findViewById(ids[i]);
			view.setOnClickListener(tabOnclick);
		}
		rootView.findViewById(R.id.emojis_backspace).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodProvider.delete((InputMethodService) context);
			}
		});

		return rootView;
	}
}
