/*
 * Robolectric tests that drive the library's three dialogs through their real views. Each test
 * builds a dialog on a set-up activity and shows it, letting the main looper run so the layout
 * exists. It then finds the inner widget by a depth-first search of the window's decor view.
 * Touches, typed text or bar moves are fed in and a button is clicked. The test then checks the
 * dialog's response and how often the shared click listener fired. JUnit makes a new test instance
 * per test, so the click counter starts at zero in each.
 */
package com.weltanor.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weltanor.R;
import com.weltanor.common.dialogs.ColorPickerDialog;
import com.weltanor.common.dialogs.InputTextDialog;
import com.weltanor.common.dialogs.ProcentPickerDialog;
import com.weltanor.common.views.ColorPanelView;
import com.weltanor.common.views.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Built in a field initializer, so each test gets its own created, started and resumed
	 * activity for the dialogs to attach to.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	int clicks;
	/**
	 * Counts each button click the dialog forwards: a test expects 1 when OK reached the caller
	 * and 0 when cancel did not.
	 */
	DialogInterface.OnClickListener listener = (d, which) -> clicks++;

	/**
	 * Pre-order search: the view itself is tested first, then each child in index order, so the
	 * first match in layout order wins; null when no view of the type is found.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T extends View> T shown(AlertDialog d, Class<T> type) {
		d.show();
		// show() only queues part of the work; idling the main looper runs it, so the found view
		// is measured and laid out before the test touches it.
		shadowOf(Looper.getMainLooper()).idle();
		return find(d.getWindow().getDecorView(), type);
	}

	static void click(AlertDialog d, int which) {
		// Clicking the real button runs the dialog's own handler; the idle afterwards lets posted
		// work such as a dismiss or a follow-up dialog finish before the asserts.
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0; dispatchTouchEvent routes the event
		// through the normal path into the view's onTouchEvent.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void colorPickerFollowsTouchesAndOkGivesColor() {
		int initial = 0xFF336699;
		ColorPickerDialog d = new ColorPickerDialog(activity, R.drawable.tri_logo, "Colour", "Pick", listener, null, initial);
		ColorPickerView picker = shown(d, ColorPickerView.class);
		ColorPanelView panel = find(d.getWindow().getDecorView(), ColorPanelView.class);
		int w = picker.getWidth(), h = picker.getHeight();
		// Without a real size every coordinate below would land at one corner.
		assertTrue(w > 0 && h > 0);

		// the hue bar on the right, half way down: hue 180
		touch(picker, MotionEvent.ACTION_DOWN, w - 1, h / 2f);
		// An up event returns true from onTouchEvent without moving the colour, so the hue set by
		// the down event stays.
		touch(picker, MotionEvent.ACTION_UP, w - 1, h / 2f);
		assertNotEquals(initial, picker.getColor());
		// The panel's background is a ColorDrawable because ColorPanelView.setColor calls
		// setBackgroundColor, and the dialog keeps it equal to the picker's colour.
		assertEquals(picker.getColor(), ((ColorDrawable) panel.getBackground()).getColor());

		// a drag that starts in the square and leaves it at the top right: full saturation and value
		touch(picker, MotionEvent.ACTION_DOWN, 1, 1);
		// The gesture began in the square, so mTrackingHue stays false. Far right gives clamp(10)
		// = 1 for saturation, and negative y gives value 1 - clamp(-1) = 1. With hue 180 from the
		// earlier touch, HSV (180, 1, 1) is cyan.
		touch(picker, MotionEvent.ACTION_MOVE, 10 * w, -h);
		touch(picker, MotionEvent.ACTION_UP, 10 * w, -h);
		assertEquals(Color.CYAN, picker.getColor());
		assertEquals(Color.CYAN, ((ColorDrawable) panel.getBackground()).getColor());

		// Moving the picker alone leaves the response at the starting colour; only OK copies the
		// picked one in.
		assertEquals(initial, (int) d.getResponse());
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.CYAN, (int) d.getResponse());
		assertEquals(1, clicks);
	}

	@Test
	public void colorPickerCancelKeepsInitialColor() {
		ColorPickerDialog d = new ColorPickerDialog(activity, R.drawable.tri_logo, "Colour", "Pick", listener, null, Color.BLUE);
		ColorPickerView picker = shown(d, ColorPickerView.class);
		// Bottom left of the square sets saturation and value near zero, a colour far from blue,
		// before cancel.
		touch(picker, MotionEvent.ACTION_DOWN, 1, picker.getHeight() - 1);
		click(d, DialogInterface.BUTTON_NEGATIVE);
		// Cancel keeps the starting colour, forwards no click and dismisses the dialog.
		assertEquals(Color.BLUE, (int) d.getResponse());
		assertEquals(0, clicks);
		assertFalse(d.isShowing());
	}

	@Test
	public void inputTextCutsToLimitAndRefusesMatchingInput() {
		// Arguments include a limit of 5 characters and a pattern matching any text that holds a
		// digit; input matching the pattern is refused.
		InputTextDialog d = new InputTextDialog(activity, R.drawable.tri_logo, "Name", "Type", 5, ".*\\d.*", listener, null);
		EditText input = shown(d, EditText.class);
		input.setText("ab1");
		click(d, DialogInterface.BUTTON_POSITIVE);
		// "ab1" matches the pattern, so OK opens an info alert instead of accepting, and the
		// response keeps its starting value.
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Incorrect input!", ((TextView) shadowOf(info).getView()).getText().toString());
		assertEquals("nimic", d.getResponse());
		assertEquals(0, clicks);

		input = shown(d, EditText.class);
		input.setText("abcdefgh");
		// Text longer than the limit is cut to its first five characters as soon as it is set.
		assertEquals("abcde", input.getText().toString());
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("abcde", d.getResponse());
		assertEquals(1, clicks);
	}

	@Test
	public void procentPickerBarCountsStepsAndUpdatesLabel() {
		// Range 0..100, current 40, step 5: the bar gets (100 - 0) / 5 = 20 steps and starts at 40
		// / 5 = 8.
		ProcentPickerDialog d = new ProcentPickerDialog(activity, R.drawable.tri_logo, "Level", "Pick", listener, null, 0, 100, 40, 5);
		SeekBar bar = shown(d, SeekBar.class);
		assertEquals(20, bar.getMax());
		// the bar starts at the current value's step, and the response stays in the 0..100 range
		assertEquals(8, bar.getProgress());
		assertEquals(40, (int) d.getResponse());
		bar.setProgress(7);
		// Progress 7 maps back to 0 + 7 * 5 = 35.
		assertEquals(35, (int) d.getResponse());
		ViewGroup layout = (ViewGroup) bar.getParent();
		// The label is the third child of the bar's parent and repeats the mapped value.
		assertEquals("Selected value: 35", ((TextView) layout.getChildAt(2)).getText().toString());
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, clicks);
	}
}
