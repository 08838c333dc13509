/*
 * A two-state switch made of a colored track and a label, where each state has its own text, text
 * color and track color. Attributes seed these values, and refreshViews repaints the track and
 * label from them whenever the state or any value changes. Taps on the view or the label run
 * performToggle. It lets a pre-toggle listener veto the change, flips the state, notifies the
 * toggled listener, and then fires the view's own click handling.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNBiResponder;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.views.utils.ViewHelper;

public class LabelSwitchView extends FrameLayout
{
	@BindView(R.id.switch_track)
	FrameLayout mTrack;
	@BindView(R.id.label)
	CustomTextView mLabelText;

	private Unbinder mUnbinder;
	/**
	 * Called after a tap-driven toggle with the new state and this view.
	 */
	private MNBiConsumer<Boolean, LabelSwitchView> onToggledListener;
	/**
	 * Asked before a tap-driven toggle with the state about to be set; a false answer cancels the
	 * toggle.
	 */
	private MNBiResponder<Boolean, Boolean, LabelSwitchView> onPreToggleListener;

	private static final int labelMarginWide = ViewHelper.getDimen(R.dimen.pixel_20dp);
	private static final int labelMarginNarrow = ViewHelper.getDimen(R.dimen.pixel_2dp);
	private static final int defaultOnTextColor = ViewHelper.getColor(R.color.black);
	private static final int defaultOnTrackColor = ViewHelper.getColor(R.color.color_5);
	private static final int defaultOffTextColor = ViewHelper.getColor(R.color.grey_5);
	private static final int defaultOffTrackColor = ViewHelper.getColor(R.color.grey_6);

	private boolean toggled = false;
	/**
	 * True only while performToggle is inside callOnClick, so that the nested toggle the call
	 * would start is blocked.
	 */
	private boolean mToggling = false;
	private String onText = "";
	private String offText = "";
	private int onTextColor = defaultOnTextColor;
	private int onTrackColor = defaultOnTrackColor;
	private int offTextColor = defaultOffTextColor;
	private int offTrackColor = defaultOffTrackColor;

	public LabelSwitchView(Context context)
	{
		this(context, null);
	}

	public LabelSwitchView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public LabelSwitchView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle, 0);
	}

	public LabelSwitchView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		initView(context, attrs, defStyle, defStyleRes);
	}

	public void setOnPreToggleListener(MNBiResponder<Boolean, Boolean, LabelSwitchView> onPreToggleListener)
	{
		this.onPreToggleListener = onPreToggleListener;
	}

	public void setOnToggledListener(MNBiConsumer<Boolean, LabelSwitchView> onToggledListener)
	{
		this.onToggledListener = onToggledListener;
	}

	public boolean isToggled()
	{
		return toggled;
	}

	public void toggleOn()
	{
		setToggle(true);
	}

	public void toggleOff()
	{
		setToggle(false);
	}

	/**
	 * Setting the state directly repaints the views but neither asks nor notifies either listener.
	 */
	public void setToggle(boolean toggled)
	{
		this.toggled = toggled;
		refreshViews();
	}

	public String getOnText() {
		return onText;
	}

	public void setOnText(String onText) {
		this.onText = onText;
		refreshViews();
	}

	public String getOffText() {
		return offText;
	}

	public void setOffText(String offText) {
		this.offText = offText;
		refreshViews();
	}

	public int getOnTextColor() {
		return onTextColor;
	}

	public void setOnTextColor(int onTextColor)
	{
		this.onTextColor = onTextColor;
		refreshViews();
	}

	public int getOnTrackColor()
	{
		return onTrackColor;
	}

	public void setOnTrackColor(int onTrackColor)
	{
		this.onTrackColor = onTrackColor;
		refreshViews();
	}

	public int getOffTextColor()
	{
		return offTextColor;
	}

	public void setOffTextColor(int offTextColor)
	{
		this.offTextColor = offTextColor;
		refreshViews();
	}

	public int getOffTrackColor()
	{
		return offTrackColor;
	}

	public void setOffTrackColor(int offTrackColor)
	{
		this.offTrackColor = offTrackColor;
		refreshViews();
	}

	private void initView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		View view = inflate(context, R.layout.label_switch_view, this);
		mUnbinder = ButterKnife.bind(this, view);

		// Attribute indices: 0 = off text, 1 = off text color, 2 = off track color,
		// 3 = on text, 4 = on text color, 5 = on track color
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.LabelSwitchView, defStyle, defStyleRes);
		// getString yields null when the attribute is absent, and that null replaces the
		// empty-string defaults.
		onText = arr.getString(3);
		offText = arr.getString(0);
		// Each color is overwritten only when its attribute is present, so unset colors keep their
		// defaults.
		if (arr.hasValue(4))
			onTextColor = arr.getColor(4, defaultOnTextColor);
		if (arr.hasValue(1))
			offTextColor = arr.getColor(1, defaultOffTextColor);
		if (arr.hasValue(5))
			onTrackColor = arr.getColor(5, defaultOnTrackColor);
		if (arr.hasValue(2))
			offTrackColor = arr.getColor(2, defaultOffTrackColor);

		// The view and the label both run this same action, each wrapped in safeInvoke.
		MNAction toggleAction = this::performToggle;
		ViewHelper.setOnClickToViews(v -> runOnClickAction(toggleAction, v), this);
		mLabelText.setOnClickListenerNoDebounce(v -> runOnLabelClick(toggleAction, v));

		arr.recycle();
		// Paints the initial state once every attribute has been read.
		refreshViews();
	}

	/**
	 * The state flips before the toggled listener runs, so isToggled() already reports the new
	 * value inside it. callOnClick then runs this view's click listener, which initView set to
	 * call performToggle again. With mToggling true, that call returns at once, so one tap flips
	 * the state only once. The finally block clears the flag even if callOnClick throws.
	 */
	private void performToggle() throws Exception
	{
		// The pre-toggle listener is asked only when not already toggling, and it receives the
		// state the switch would move to.
		if (mToggling || !dispatchPreToggle(!toggled))
			return;

		setToggle(!toggled);
		MNCallback.safeInvoke(onToggledListener, toggled, this);
		mToggling = true;
		try
		{
			callOnClick();
		}
		finally
		{
			mToggling = false;
		}
	}

	private static void runOnClickAction(MNAction toggleAction, View v)
	{
		MNCallback.safeInvoke(toggleAction);
	}

	private static void runOnLabelClick(MNAction toggleAction, View v)
	{
		MNCallback.safeInvoke(toggleAction);
	}

	private void refreshViews()
	{
		// A new drawable is set on every refresh and then tinted with the track color for the
		// current state.
		mTrack.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill_no_padding));
		ColorPainter.paintColor(mTrack.getBackground(), toggled ? onTrackColor : offTrackColor);
		ColorPainter.paint(mLabelText.getBackground(), R.color.white);

		mLabelText.setTextColor(toggled ? onTextColor : offTextColor);
		mLabelText.setText(toggled ? onText : offText);
		// The wide and narrow margins swap between the first two margin arguments whenever the
		// state changes.
		ViewHelper.alterMargins(mLabelText, toggled ? labelMarginWide : labelMarginNarrow, toggled ? labelMarginNarrow : labelMarginWide, null, null);
	}

	/**
	 * With no listener set, every toggle is allowed.
	 */
	private boolean dispatchPreToggle(boolean newState)
	{
		if (onPreToggleListener == null)
			return true;

		return onPreToggleListener.accept(newState, this);
	}
}
