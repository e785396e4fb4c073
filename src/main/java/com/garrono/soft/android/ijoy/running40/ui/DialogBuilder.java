/*
 * Builds a custom Dialog from one fixed layout, filling in a title, an HTML message, a body view
 * or list, and one or two buttons. The constructor sets the layout and window size, and each
 * setter finds a child by id through getView and returns the builder for chaining. A button or
 * list-item click first dismisses the dialog, then calls the optional listener with the context,
 * builder, dialog and dialogId. create() removes the title and button areas if setTitle or
 * setButtons has not run, so it should come after the setters.
 */
package com.garrono.soft.android.ijoy.running40.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garrono.soft.android.ijoy.running40.R;

import java.util.ArrayList;

/**
 * 一个Dialog的简易Builder<br/>
 * ~~w=LayoutParams.FILL_PARENT;<br/>
 * ~~h=LayoutParams.WRAP_CONTENT;<br/>
 * @used<br/>
 * ~~DialogBuilder builder = new DialogBuilder(MainActivity.this, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);<br/>
 * ~~builder.setView(R.layout.list)<br/>
 * ~~~~.setTitle("123")<br/>
 * ~~~~.setButtons("取消","确定",null)<br/>
 * ~~~~.create().show();
 * ~~@Override
 *		public void onDialogButtonClick(Context context, DialogBuilder builder, Dialog dialog, int dialogId, int whichButton) {
 *			dialog.dismiss();
 *			if (whichButton == OnDialogButtonClickListener.BUTTON_LEFT) {
 *			} else if (whichButton == OnDialogButtonClickListener.BUTTON_RIGHT) {
 *			}
 *		}
 *
 */
public class DialogBuilder
{
	Context context;
	Dialog dialog;
	/**
	 * Set only by setButtons; create() uses null here to remove the whole button row.
	 */
	Button left;
	/**
	 * Set only by setTitle; create() uses null here to remove the title views.
	 */
	TextView title;
	int winth;
	/**
	 * Passed back to every listener so one listener can tell several dialogs apart; the
	 * three-argument constructor leaves it at 0.
	 */
	public int dialogId;

	public DialogBuilder(Context context, int dialogId, int w, int h) {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.dialog);
		// Width is always written, while a height of 0 keeps the height the window already had.
		dialog.getWindow().getAttributes().width = w;
		if(h != 0)
			dialog.getWindow().getAttributes().height = h;
		this.dialog = dialog;

		this.context = context;
		this.dialogId = dialogId;
	}

	public DialogBuilder(Context context, int w, int h) {
		 // Uses dialogId 0.
		 this(context, 0, w, h);
	}

	public DialogBuilder setTitle(Object s) {
		TextView title = getView(R.id.dialog_title);
		// parseParam accepts a string resource id (Integer) or a String; any other type gives null
		// text.
		title.setText(this.parseParam(s));
		this.title = title;
		return this;
	}

	public DialogBuilder setMessage(Object s) {
		TextView msg = getView(R.id.dialog_message);
		// The scrolling movement method lets a message longer than the view scroll inside it; the
		// text is parsed as HTML, so tags are rendered, not shown.
		msg.setMovementMethod(ScrollingMovementMethod.getInstance());
		msg.setText(Html.fromHtml(this.parseParam(s)));
		return this;
	}

	public DialogBuilder setButtons(Object bLeft, Object bRight, final OnDialogButtonClickListener listener) {
		Button btnLeft = getView(R.id.dialog_btn_left);
		btnLeft.setText(this.parseParam(bLeft));
		btnLeft.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so a listener that shows
				// another dialog will not stack it on this one.
				dialog.dismiss();
				if (listener != null)
					listener.onDialogButtonClick(context, DialogBuilder.this, dialog, dialogId, OnDialogButtonClickListener.BUTTON_LEFT);
			}
		});
		left = btnLeft;

		Button btnRight = getView(R.id.dialog_btn_right);
		// An empty right label hides the right button, for example setButtons("OK", "", l) gives a
		// single-button dialog.
		if ("".equals(this.parseParam(bRight)))
			btnRight.setVisibility(View.GONE);
		else {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(this.parseParam(bRight));
			btnRight.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null)
						listener.onDialogButtonClick(context, DialogBuilder.this, dialog, dialogId, OnDialogButtonClickListener.BUTTON_RIGHT);
				}
			});
		}
		return this;
	}

	public Dialog create() {
		ViewGroup viewGroup;
		if (left == null) {
			// setButtons never ran, so the button row is taken out of the root layout.
			ViewGroup btnsLayout = getView(R.id.dialog_btns_layout);
			viewGroup = getView(R.id.dialog_root);
			viewGroup.removeView(btnsLayout);
		}
		if (title == null) {
			TextView titleLayout = getView(R.id.dialog_title);
			// The title text and the separate dialog_title_view are both removed.
			View dialogTitleView = getView(R.id.dialog_title_view);
			viewGroup = getView(R.id.dialog_root);
			viewGroup.removeView(titleLayout);
			viewGroup.removeView(dialogTitleView);
		}
		return dialog;
	}

	public DialogBuilder setView(View v) {
		ViewGroup messageLayout = getView(R.id.dialog_message_layout);
		// Clearing first keeps one body view at a time, so a later setView or setItems replaces
		// the earlier one.
		messageLayout.removeAllViews();
		messageLayout.addView(v);
		return this;
	}

	public DialogBuilder setView(int layout) {
		ViewGroup group = getView(R.id.dialog_message_layout);
		// Inflated against the group so its layout params apply, but not attached; setView adds
		// it.
		View v = LayoutInflater.from(context).inflate(layout, group, false);
		return this.setView(v);
	}

	private String parseParam(Object param) {
		// An Integer is read as a string resource id.
		if (param instanceof Integer)
			return context.getString((Integer) param);
		else if (param instanceof String)
			return param.toString();
		else
			return null;
	}

	public interface OnDialogButtonClickListener {
		/**
		 * These values arrive as whichButton.
		 */
		int BUTTON_LEFT = 0;
		int BUTTON_RIGHT = 1;

		void onDialogButtonClick(Context context, DialogBuilder builder, Dialog dialog, int dialogId, int whichButton);
	}

	public interface OnDialogItemClickListener {
		void onDialogItemClick(Context context, DialogBuilder builder, Dialog dialog, int position);
	}

	public DialogBuilder setItems(String[] items, final OnDialogItemClickListener listener) {
		this.setView(R.layout.list);
		// R.layout.list must contain a ListView with android.R.id.list; it is found only after
		// setView has added it.
		ListView list = getView(android.R.id.list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_dialog_textview, items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the index into the items array.
				dialog.dismiss();
				if (listener != null)
					listener.onDialogItemClick(context, DialogBuilder.this, dialog, position);
			}
		});
		return this;
	}

	public DialogBuilder setItems(int arrayId, final OnDialogItemClickListener listener) {
		String items[] = context.getResources().getStringArray(arrayId);
		return setItems(items,listener);
	}
	
	public DialogBuilder setItems(ArrayList<String> sList, final OnDialogItemClickListener listener){
		// Copies the list into an array in order; a null list throws.
		String items[] = new String[sList.size()];
		for(int i = 0; i < sList.size(); i ++){
			items[i] = sList.get(i);
		}
		return this.setItems(items, listener);
	}

	/*** get the view from dialog **/
	public <T extends View> T getView(int viewId) {
		// Unchecked cast: a view of another type fails with ClassCastException where the result is
		// assigned, and an unknown id gives null.
		return (T) dialog.findViewById(viewId);
	}
}
