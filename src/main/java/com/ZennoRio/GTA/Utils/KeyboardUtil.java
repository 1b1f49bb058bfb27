/*
 * Drives an on-screen KeyboardView in the activity and forwards its keys as raw KeyEvents to
 * WhaleCloud.getInstance().sendKeyBoardStatus, not into a local text field. The constructor loads
 * one letter layout, one number layout and four punctuation layouts, shows the letter layout and
 * attaches the anonymous listener, which does all the work. Control codes 10003 to 10008 and 10030
 * to 10032 only switch layouts, toggle case or hide the view in onKey, and onPress and onRelease
 * filter them out. Every other code is sent as a down event on press and an up event on release,
 * and some codes are wrapped between down and up events for code 160. The isupper flag, flipped by
 * changeKey, is shared with the listener and decides whether letter codes get that wrapping.
 */
package com.ZennoRio.GTA.Utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ZennoRio.GTA.R;
import com.briteto.jyengine.WhaleCloud;

import java.util.List;

/**
 * One instance owns the view's listener and the case state, and a view holds a single action
 * listener, so a second instance built on the same activity would replace the first one's
 * listener.
 */
public class KeyboardUtil
{
	// 自定义键盘
	// 标点符号 Keycode -7
	public final static int KEYCODE_PUN = -7;
	public boolean isnun = false;
	public boolean ispun = false;
	/**
	 * Starts false, so the letter layout first shows the labels from its XML and letter codes are
	 * sent unwrapped. Only changeKey flips it. onPress and onRelease read it in their default
	 * branches, so the press and release of one key must see the same value for the 160 events to
	 * pair up.
	 */
	public boolean isupper = false;// 是否大写


	/**
	 * Looked up once in the constructor and then used by the listener, showKeyboard and
	 * hideKeyboard; it is never reassigned.
	 */
	private KeyboardView keyboardView;
	/**
	 * The letter, number and four punctuation layouts are each built once in the constructor and
	 * reused on every switch.
	 */
	private Keyboard letterKeyboard, numberKeyboard;// 字母键盘 数字键盘
	private Keyboard punctuationKeyboard1, punctuationKeyboard2, punctuationKeyboard3, punctuationKeyboard4;// 标点符号1-4
	private EditText ed;
	private Activity act;
	private Context ctx;

	/**
	 * The listener field has an initializer, so it is already built when this body runs and can be
	 * attached at the end. ctx loads the layout XML and act supplies the view.
	 */
	public KeyboardUtil(Activity act, Context ctx)
	{
		this.act = act;
		this.ctx = ctx;
		// 关联qwerty.xml(键盘样式文件)
		letterKeyboard = new Keyboard(ctx, R.xml.qwerty);
		numberKeyboard = new Keyboard(ctx, R.xml.symbols);// 数字
		punctuationKeyboard1 = new Keyboard(ctx, R.xml.punctuate1);// 标点符号1
		punctuationKeyboard2 = new Keyboard(ctx, R.xml.punctuate2);// 标点符号2
		punctuationKeyboard3 = new Keyboard(ctx, R.xml.punctuate3);// 标点符号3
		punctuationKeyboard4 = new Keyboard(ctx, R.xml.punctuate4);// 标点符号4
		// findViewById returns null when the current content view has no R.id.keyboard_view, and
		// the next call would then throw, so the activity's content view must be set before this
		// constructor runs.
		keyboardView = act.findViewById(R.id.keyboard_view);
		// 将自定义的字母键盘设置给键盘控件
		keyboardView.setKeyboard(letterKeyboard);
		// 启用键盘，关闭按键预览
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		// 设置键盘监听
		keyboardView.setOnKeyboardActionListener(listener);
	}

	// 键盘大小写切换
	private void changeKey()
	{
		// Only the letter layout is relabelled. The other layouts keep the labels given in
		// their XML.
		List<Keyboard.Key> keylist = letterKeyboard.getKeys();
		// Each call flips isupper and rewrites the labels to match, so two calls restore the
		// starting state; the label case tracks the flag only while nothing else edits these
		// labels.
		if (isupper)
		{// 大写切换小写
			isupper = false;
			for (Keyboard.Key key : keylist)
			{
				// Keys with icons and no label are skipped. Other labels are changed only when
				// isLetter accepts them.
				if (key.label != null && isLetter(key.label.toString()))
				{
					// Example: label "Q" becomes "q", while a null label or one such as "123" is
					// left alone by the check above.
					key.label = key.label.toString().toLowerCase();
				}
			}
		}
		else
		{// 小写切换大写
			isupper = true;
			for (Keyboard.Key key : keylist)
			{
				if (key.label != null && isLetter(key.label.toString()))
				{
					key.label = key.label.toString().toUpperCase();
				}
			}
		}
	}

	/**
	 * 点击键盘时调用
	 * 符号键：按下时先发送 160，松开时最后发送 160
	 */
	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener()
	{
		@Override
		public void swipeUp()
		{
		}

		@Override
		public void swipeRight()
		{
		}

		@Override
		public void swipeLeft()
		{
		}

		@Override
		public void swipeDown()
		{
		}

		@Override
		public void onText(CharSequence text)
		{

		}

		// Mirrors onPress in reverse: the mapped code is released before 160, so each wrapped key
		// closes inside its wrapping. Example: releasing 10009 sends UP 220 and then UP 160,
		// matching the DOWN 160 and DOWN 220 sent on press.
		@Override
		public void onRelease(int primaryCode)
		{
			// The layout and case control codes that onKey handles send nothing on release, which
			// matches the same list in onPress.
			if (primaryCode == 10003 || primaryCode == 10004
					|| primaryCode == 10005 || primaryCode == 10006
					|| primaryCode == 10007 || primaryCode == 10008
					|| primaryCode == 10030 || primaryCode == 10031
					|| primaryCode == 10032)
			{
			}
			else
			{
				// One timestamp serves as both down time and event time for every event this
				// release sends, so release events carry the release time, not the time of the
				// earlier press.
				long when = SystemClock.uptimeMillis();
				switch (primaryCode)
				{
					case 10009:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 220, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					case 10010:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 219, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));

						break;

					case 10011:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 221, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));

						break;

					case 10012:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 189, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));

						break;

					case 10013:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 222, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));

						break;

					case 10014:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 192, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));

						break;

					case 10015:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 49, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					case 10016:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 50, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					case 10017:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 51, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));

						break;

					case 10018:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 191, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));

						break;

					case 10019:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 53, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					case 10020:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 54, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					case 10021:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 55, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					case 10022:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 57, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					case 10023:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 48, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					case 10024:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 188, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					case 10025:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 190, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					case 10026:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 52, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						break;

					// Codes outside 10009 to 10026 land here. With isupper set and a code from 65
					// to 90, the release is UP code and then UP 160. Otherwise only UP code goes
					// out, so no 160 is sent for letters in lowercase or for keys that aren't
					// letters.
					default:
						if (isupper && isLetterKeyCode(primaryCode))
						{
							WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, primaryCode, 0));

							WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, 160, 0));
						}
						else
						{
							WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_UP, primaryCode, 0));
						}
						break;
				}
			}
		}

		// Sends the down half of each key. For codes 10009 to 10026 it first sends DOWN 160 and
		// then DOWN with that key's fixed code, which replaces the layout code; the raw code such
		// as 10015 is never sent. Example: 10015 gives DOWN 160 and then DOWN 49.
		@Override
		public void onPress(int primaryCode)
		{
			if (primaryCode == 10003 || primaryCode == 10004
					|| primaryCode == 10005 || primaryCode == 10006
					|| primaryCode == 10007 || primaryCode == 10008
					|| primaryCode == 10030 || primaryCode == 10031
					|| primaryCode == 10032)
			{
			}
			else
			{
				// Read once per press, so both events of a pair share the same down and event
				// time.
				long when = SystemClock.uptimeMillis();
				switch (primaryCode)
				{
					case 10009:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 220, 0));
						break;

					case 10010:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 219, 0));
						break;

					case 10011:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 221, 0));
						break;

					case 10012:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 189, 0));
						break;

					case 10013:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 222, 0));
						break;

					case 10014:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 192, 0));
						break;

					case 10015:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 49, 0));
						break;

					case 10016:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 50, 0));
						break;

					case 10017:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 51, 0));
						break;

					case 10018:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 191, 0));
						break;

					case 10019:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 53, 0));
						break;

					case 10020:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 54, 0));
						break;

					case 10021:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 55, 0));
						break;

					case 10022:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 57, 0));
						break;

					case 10023:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 48, 0));
						break;

					case 10024:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 188, 0));
						break;

					case 10025:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 190, 0));
						break;

					case 10026:
						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

						WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 52, 0));
						break;

					// Letter codes are wrapped only while isupper is true. With isupper set,
					// pressing 65 sends DOWN 160 and then DOWN 65; with it clear, only DOWN 65
					// goes out. Any other code not in the table passes through unchanged.
					default:
						if (isupper && isLetterKeyCode(primaryCode))
						{
							WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, 160, 0));

							WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, primaryCode, 0));
						}
						else
						{
							WhaleCloud.getInstance().sendKeyBoardStatus(new KeyEvent(when, when, KeyEvent.ACTION_DOWN, primaryCode, 0));
						}
						break;
				}
			}
		}

		// Handles only the control codes: each one picks a layout or hides the view and sends
		// nothing to WhaleCloud. Codes not listed here do nothing in this method, since their
		// events already went out from onPress and onRelease. Switching layouts leaves isupper as
		// it is.
		@Override
		public void onKey(int primaryCode, int[] keyCodes)
		{
			// Hiding only changes visibility, so the listener stays attached and showKeyboard
			// brings back whichever layout was showing.
			if (primaryCode == 10004)
			{
				// 点击隐藏键盘按钮--隐藏键盘
				hideKeyboard();
			}
			else if (primaryCode == 10003)
			{ // 标点符号1
				keyboardView.setKeyboard(punctuationKeyboard1);
			}
			else if (primaryCode == 10008)
			{ // 返回字母键盘
				keyboardView.setKeyboard(letterKeyboard);
			}
			else if (primaryCode == 10032)
			{ // 大小写切换
				// changeKey relabels letterKeyboard in place. Setting letterKeyboard again makes the
				// view pick up the new labels. It also returns to the letter layout even when the
				// toggle came from another layout.
				changeKey();
				keyboardView.setKeyboard(letterKeyboard);
			}
			else if (primaryCode == 10006)
			{ // 标点符号1
				// 10006 leads to the same first punctuation layout as 10003.
				keyboardView.setKeyboard(punctuationKeyboard1);
			}
			else if (primaryCode == 10007)
			{ // 标点符号2
				keyboardView.setKeyboard(punctuationKeyboard2);
			}
			else if (primaryCode == 10030 || primaryCode == 10005)
			{ // 标点符号3
				// Two codes, 10030 and 10005, share the third punctuation layout.
				keyboardView.setKeyboard(punctuationKeyboard3);
			}
			else if (primaryCode == 10031)
			{ // 标点符号4
				keyboardView.setKeyboard(punctuationKeyboard4);
			}
		}
	};

	/**
	 * 打开键盘
	 */
	public void showKeyboard()
	{
		// GONE and INVISIBLE both count as hidden; when the view is already visible, this does
		// nothing.
		int visibility = keyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE)
			keyboardView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard()
	{
		// INVISIBLE hides the view but keeps its space in the layout, unlike GONE; a view that is
		// already GONE stays GONE here.
		int visibility = keyboardView.getVisibility();
		if (visibility == View.VISIBLE)
			keyboardView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 判断是否是字母
	 */
	private boolean isLetter(String str)
	{
		// Tests by substring search against the lowercase alphabet, so a label matches when its
		// lowercase form occurs anywhere in this string. "Q" passes, "Shift" and "123" do not, and
		// a run such as "xyz" would also pass.
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		if (wordstr.indexOf(str.toLowerCase()) > -1)
		{
			return true;
		}
		return false;
	}

	/**
	 * 判断是否是字母
	 */
	private boolean isLetterKeyCode(int keycode)
	{
		// Accepts the 26 codes from 65 to 90 inclusive. The listener uses this only to decide
		// whether to wrap a code in 160 events, never to change the code itself.
		if (keycode >= 65 && keycode <= 90)
		{
			return true;
		}
		return false;
	}
}
