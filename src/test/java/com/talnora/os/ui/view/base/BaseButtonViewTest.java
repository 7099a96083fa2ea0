/*
 * Builds BaseButtonView instances on a Unity activity, sets content, icons, sizes, text size and
 * colour keys, and calls invalidateView. It then inspects the children that call lays out: content
 * first, then the right icon, then the left. Controls.instance().setTextViewColor is shared global
 * state, so restoreControls puts it back to false after every test.
 */
package com.talnora.os.ui.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviren.pusher.R;
import com.talnora.os.control.Controls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Host;

@RunWith(RobolectricTestRunner.class)
public class BaseButtonViewTest {
	private Activity activity;

	@Before
	public void startGame() throws Exception {
		activity = Host.startUnity();
	}

	@After
	public void restoreControls() {
		Controls.instance().setTextViewColor(false);
	}

	private BaseButtonView textButton(String color) {
		BaseButtonView button = new BaseButtonView(activity);
		// The content name efunGameCode gives a TextView as child 0, and it shows kr_demo.
		button.setContentName("efunGameCode");
		button.setContentNameColor(color);
		button.invalidateView();
		return button;
	}

	/**
	 * Returns one rule from a child's RelativeLayout params: RelativeLayout.TRUE means the rule is
	 * set, and 0 means it is not.
	 */
	private static int rule(android.view.View view, int verb) {
		return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(verb);
	}

	@Test
	public void textButtonCentresItsTextBetweenBothIcons() {
		BaseButtonView button = new BaseButtonView(activity);
		button.setBtnType(BaseButtonView.BUTTON_TYPE_ALL);
		button.setContentName("efunGameCode");
		button.setLeftName("efun_kr_back_web_up");
		button.setLeftSize(new int[] { 30, 20 });
		button.setRightName("efun_web_close_up");
		button.setRightSize(new int[] { 40, 20 });
		button.invalidateView();

		TextView text = (TextView) button.getChildAt(0);
		assertEquals("kr_demo", text.getText().toString());
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		assertEquals(RelativeLayout.TRUE, rule(text, RelativeLayout.CENTER_IN_PARENT));
		ImageView right = (ImageView) button.getChildAt(1);
		ImageView left = (ImageView) button.getChildAt(2);
		assertEquals(RelativeLayout.TRUE, rule(right, RelativeLayout.ALIGN_PARENT_RIGHT));
		// Both icons are inset by marginSize, which must be above 0, and the right icon's width is
		// the 40 from its {40, 20} size.
		assertEquals(button.marginSize, ((ViewGroup.MarginLayoutParams) right.getLayoutParams()).rightMargin);
		assertEquals(40, right.getLayoutParams().width);
		assertEquals(RelativeLayout.TRUE, rule(left, RelativeLayout.ALIGN_PARENT_LEFT));
		assertEquals(button.marginSize, ((ViewGroup.MarginLayoutParams) left.getLayoutParams()).leftMargin);
		assertTrue(button.marginSize > 0);
	}

	@Test
	public void themedColoursFollowTheKeyOnlyWhenControlsAsks() {
		// Colour keys are ignored while setTextViewColor is false, so the text stays white. Once
		// it is true, titlecolor and threelogin map to ui_titlecolor and ui_threelogin. A null key
		// gives a colour list that is white normally and 0xFFFFD54F when pressed.
		assertEquals(Color.WHITE, ((TextView) textButton("titlecolor").getChildAt(0)).getCurrentTextColor());
		Controls.instance().setTextViewColor(true);
		assertEquals(activity.getColor(R.color.ui_titlecolor), ((TextView) textButton("titlecolor").getChildAt(0)).getCurrentTextColor());
		assertEquals(activity.getColor(R.color.ui_threelogin), ((TextView) textButton("threelogin").getChildAt(0)).getCurrentTextColor());
		TextView other = (TextView) textButton(null).getChildAt(0);
		assertEquals(0xFFFFFFFF, other.getTextColors().getDefaultColor());
		assertEquals(0xFFFFD54F, other.getTextColors().getColorForState(new int[] { android.R.attr.state_pressed }, 0));
	}

	@Test
	public void imageContentTakesItsSizeAndTypeZeroItsMargins() {
		BaseButtonView button = new BaseButtonView(activity);
		// Image content with no size wraps its content and gets a top margin of 2; with {259, 40}
		// and BUTTON_TYPE_LEFT it is 259 wide and the top margin drops to 0.
		button.setImagetoNull("");
		button.setContentName("efun_kr_word");
		button.invalidateView();
		ViewGroup.MarginLayoutParams plain = (ViewGroup.MarginLayoutParams) button.getChildAt(0).getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, plain.width);
		assertEquals(2, plain.topMargin);

		button = new BaseButtonView(activity);
		button.setImagetoNull("");
		button.setContentName("efun_kr_word");
		button.setContentSize(new int[] { 259, 40 });
		button.setBtnType(BaseButtonView.BUTTON_TYPE_LEFT);
		button.invalidateView();
		ViewGroup.MarginLayoutParams sized = (ViewGroup.MarginLayoutParams) button.getChildAt(0).getLayoutParams();
		assertEquals(259, sized.width);
		assertEquals(0, sized.topMargin);
	}

	@Test
	public void phoneTextIsTwelveWhenATextSizeIsSet() {
		BaseButtonView button = new BaseButtonView(activity);
		button.setContentName("efunGameCode");
		button.setTextSize("16");
		button.invalidateView();
		assertTrue(button.isPhone);
		// Pixels divided by scaledDensity give sp, so a requested 16 shows as 12 once isPhone is
		// set.
		assertEquals(12f, ((TextView) button.getChildAt(0)).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
	}
}
