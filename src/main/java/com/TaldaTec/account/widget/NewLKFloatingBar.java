/*
 * Shows an always-on-top floating icon and a slide-out menu bar as two separate windows through
 * WindowManager, held as one static instance returned by create(). create() first fills the shared
 * static window params and screen size, then the constructor builds the icon, the menu with forum,
 * user-centre and hide buttons, and the starting corner. show() and hide() add and remove both
 * windows. Tapping the icon toggles the menu with a scale animation, while dragging moves the icon
 * window, and on release a WindowAnimation slides it to the nearer screen edge. The menu window's
 * position is recomputed from the icon's y and the side it sits on.
 */
package com.taldatec.account.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldatec.account.utils.RTools;
import com.taldatec.common.AppEnvironment;
import com.taldatec.common.Logger;
import com.taldatec.common.Utils;
import com.taldatec.platform.LKPlatform;

/**
 * floatingbar of sdk
 *
 */
public class NewLKFloatingBar extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Shared through the static fields below and set only by initParams, which create() runs
	 * before the constructor.
	 */
	private static WindowManager windowManager;

	private static WindowManager.LayoutParams iconparams; // layout of icon, in order to set position
	private static WindowManager.LayoutParams toolbarparams; // layout of menu bar, in order to set position
	
	private ImageButton icon;
	private RelativeLayout rootContainer;
	private RelativeLayout root;
	private RelativeLayout toolbar;
	
	/**
	 * The single instance returned by create(); onDestroy clears it.
	 */
	private static NewLKFloatingBar myFloat;
	/**
	 * Static, so it describes whichever instance myFloat holds. show(), hide(), onDestroy and the
	 * hide button all test and flip it before touching the windows.
	 */
	private static boolean isFloatVisible = false; // status of floatingbar
	/**
	 * Also gates dragging: while the menu is open, touches are neither intercepted nor used to
	 * move the icon.
	 */
	public boolean isToolbarVisible; // status of menu bar
	
	private Context context;
	
	public static int m_screenWidth;		//save the screen width
	public static int m_screenHeight;		//save the screen height

	/**
	 * Set false by createFloatButton when the config turns the forum off; setFloatButtonLayout
	 * reads it to choose margins.
	 */
	boolean isShowForumBtn = true;
	
	ImageButton forumBtn;
	ImageButton userCenterBtn;
	ImageButton hideBtn;
	
	/**
	 * Raw screen coordinates of the last touch point. Each drag step moves the icon by the
	 * difference and then stores the new point.
	 */
	private int mPrevX = 0;
	private int mPrevY = 0;
	
	/**
	 * Only left versus right changes the menu's side and animation; top versus bottom matters only
	 * to setupWindowLayout for the starting y.
	 */
	final private int LEFTTOP = 1;
	final private int RIGHTTOP = 2;
	final private int LEFTBOTTOM = 3;
	final private int RIGHTBOTTOM = 4;
	private int direction = LEFTBOTTOM;
	
	/**
	 * View ids given to the three menu buttons; the RIGHT_OF rules chain on them and onClick
	 * dispatches on them.
	 */
	private static final int mBtnForumId = 1;
	private static final int mBtnUCenterId = 2;
	private static final int mBtnHideId = 3;
	
	
	/**
	 * Measured width of the menu window, filled by the global layout listener. It is needed to put
	 * the menu against the right edge and to pivot the right-side scale animation.
	 */
	private int mToolbarWidth;
	
	private int ICONSIZE; // the pixel size of ICON
	private int ICONSIZEDP; // the dp size of ICON
	

	/**
	 * Each frame moves the icon from the release x toward its edge and drags the menu with it.
	 * Left: release at 300, progress 0.5 gives x 150. Right: screen 1080, icon 120, release at
	 * 700, progress 0.5 gives 700 + 260 * 0.5 = 830.
	 */
	private WindowAnimation.AnimationCallback m_AnimationCallback = new WindowAnimation.AnimationCallback(){

		public void callback(float per, int m_start) {
			int x;
			if(direction == LEFTTOP || direction == LEFTBOTTOM){
				x = (int) (m_start * (1 - per));
			}else{
				x = (int)((m_start + (m_screenWidth - ICONSIZE - m_start) * per));
			}
			updateIconParams(x, iconparams.y);
			updateToolbarParams();
		}
	};
	
	public void onDestroy() {
		// A bar still showing (the login already cleared, so onPause kept it) goes with its
		// activity, and the next bar starts hidden.
		if (isFloatVisible) {
			isFloatVisible = false;
			windowManager.removeView(rootContainer);
			windowManager.removeView(this);
		}
		rootContainer = null;
		root = null;
		icon = null;
		// The next create() builds a new bar for the next game activity
		myFloat = null;
	}

	// constructor
	@SuppressWarnings("deprecation")
	private NewLKFloatingBar(Context c, int direction) {
		super(c);
		context = c;
		// initialize pixel size of ICON
		int id = context.getResources().getIdentifier("lksdk_float_iconsize", "dimen", context.getPackageName());
		// The icon size comes from a dimen resource looked up by name at run time. ICONSIZEDP is
		// the same size rounded to dp and is used for the menu offset.
		ICONSIZE = (int) context.getResources().getDimension(id);
		
		ICONSIZEDP = px2dip(context, ICONSIZE);
		
		Logger.d("ICONSIZE" + ICONSIZE + " : " + "ICONSIZEDP"+ICONSIZEDP);
		
		this.direction = direction;

		this.setPadding(0, 0, 0, 0);
		createview(c, direction);
		// setupWindowLayout writes into the static iconparams, so initParams must have run first;
		// create() keeps that order.
		setupWindowLayout(direction);
	}

	// set position of window;
	private void setupWindowLayout(int direction) {

		/**
		 * set params of icon
		 */
		iconparams.width = LayoutParams.WRAP_CONTENT;
		iconparams.height = LayoutParams.WRAP_CONTENT;
		
		toolbarparams.width = LayoutParams.WRAP_CONTENT;
		toolbarparams.height = LayoutParams.WRAP_CONTENT;
		
		// Places the icon in the chosen corner. For example, RIGHTBOTTOM on a 1080x1920 screen
		// with a 120 px icon gives x 960, y 1800. The menu's position is set later by
		// updateToolbarParams.
		switch (direction) {
		case LEFTTOP:
			iconparams.x = 0;
			iconparams.y = 0;
			break;
		case RIGHTTOP:
			iconparams.x = m_screenWidth - ICONSIZE;
			iconparams.y = 0;
			break;
		case LEFTBOTTOM:
			
			iconparams.x = 0;
			iconparams.y = m_screenHeight - ICONSIZE;
			break;
		case RIGHTBOTTOM:
			iconparams.x = m_screenWidth - ICONSIZE;
			iconparams.y = m_screenHeight - ICONSIZE;
			break;
		
		}

	}

	/**
	 * initialize all parts of floatingbar
	 */
	private static void initParams(Context c) {
		// Both windows are non-focusable and not touch-modal, so touches outside them and key
		// input still reach the activity below. Gravity LEFT|TOP makes x and y offsets from the
		// top-left corner.
		windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		iconparams = new WindowManager.LayoutParams();
		iconparams.format = PixelFormat.RGBA_8888;
		iconparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		iconparams.gravity = Gravity.LEFT | Gravity.TOP;

		toolbarparams = new WindowManager.LayoutParams();
		toolbarparams.format = PixelFormat.RGBA_8888;
		toolbarparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		toolbarparams.gravity = Gravity.LEFT | Gravity.TOP;
		
		// Screen size is copied from AppEnvironment on each create, so it must be known before the
		// bar is built.
		m_screenWidth = AppEnvironment.screenWidth;
		m_screenHeight = AppEnvironment.screenHeight;
	}

	private void createview(Context c, int direction) {
		createIcon();
		createToolbar();
	}
	
	
	private void createToolbar() {
		rootContainer = new RelativeLayout(context);
		rootContainer.setBackgroundColor(Color.TRANSPARENT);
		
		rootContainer.setPadding(0, 0, 0, 0);
		
		// The menu layout is inflated by resource name; its child tagged ll_toolbar_left receives
		// the buttons, so animating root moves them too.
		root = (RelativeLayout) inflate(context,RTools.getLayout(context, "lksdk_account_float_layout"),null);
		
		// The height equals the icon size and the menu is centred vertically, so it lines up with
		// the icon.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,	// width
				ICONSIZE 	// height
				);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.setMargins(0,  0, 0, 0);
		
		rootContainer.addView(root, layoutParams);
		// Starts GONE; showToolbar makes it visible.
		rootContainer.setVisibility(View.GONE);
		
		rootContainer.invalidate();
		ViewTreeObserver vto = rootContainer.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			public void onGlobalLayout() {
				// Measuring with UNSPECIFIED gives the menu's natural width. When the width has
				// changed, it is stored and the window is moved. Once a layout reports the same
				// width as before, the listener removes itself.
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				rootContainer.measure(w, h);
				
				if (mToolbarWidth != rootContainer.getMeasuredWidth()) {
					mToolbarWidth = rootContainer.getMeasuredWidth();
					updateToolbarParams();
				} else {
					rootContainer.getViewTreeObserver()
							.removeOnGlobalLayoutListener(this);
				}

			}
		});
		
		toolbar = (RelativeLayout) root.findViewWithTag("ll_toolbar_left");
		
		createFloatButton();
		
	}
	
	
	private void createFloatButton() {
		// Forum visibility follows the config at build time; the button is still created and
		// added, only hidden.
		if(!AppEnvironment.getConfig().isShowForum()){
			isShowForumBtn = false;
			Logger.d("Server claims do not show forumBtn");
		}
		
		forumBtn = new ImageButton(context);
		forumBtn.setBackgroundColor(Color.TRANSPARENT);
		forumBtn.setPadding(0, 0, 0, 0);
		int resId = RTools.getDrawable(context,"lksdk_account_float_player_forum_icon_pressed");
		forumBtn.setImageResource(resId);
		forumBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LayoutParams forumParams = new RelativeLayout.LayoutParams(
				Utils.dip2px(context, 35),Utils.dip2px(context, 35));
		forumBtn.setId(mBtnForumId);
		
		toolbar.addView(forumBtn,forumParams);
		forumBtn.setVisibility(isShowForumBtn?VISIBLE:GONE);

		userCenterBtn = new ImageButton(context);
		userCenterBtn.setBackgroundColor(Color.TRANSPARENT);
		userCenterBtn.setPadding(0, 0, 0, 0);
		resId = RTools.getDrawable(context,"lksdk_account_float_user_center_icon_pressed");
		userCenterBtn.setImageResource(resId);
		userCenterBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LayoutParams userCenterParams = new RelativeLayout.LayoutParams(
				Utils.dip2px(context, 35),Utils.dip2px(context, 35));
		
		userCenterBtn.setId(mBtnUCenterId);
		toolbar.addView(userCenterBtn,userCenterParams);

		hideBtn = new ImageButton(context);
		hideBtn.setBackgroundColor(Color.TRANSPARENT);
		hideBtn.setPadding(0, 0, 0, 0);
		resId = RTools.getDrawable(context,"lksdk_account_float_hide_float_icon_enabled");
		hideBtn.setImageResource(resId);
		hideBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LayoutParams hideParams = new RelativeLayout.LayoutParams(
				Utils.dip2px(context, 35),Utils.dip2px(context, 35));
		
		hideBtn.setId(mBtnHideId);
		toolbar.addView(hideBtn,hideParams);
		
		setFloatButtonLayout();
		setFloatButtonListener();
	}
	

	/**
	 * The margins depend on isShowForumBtn. When the forum button is GONE, the larger left margins
	 * keep the remaining buttons spaced clear of the icon.
	 */
	public void setFloatButtonLayout(){
		
		((LayoutParams)forumBtn.getLayoutParams()).setMargins(0, 0, 0, 0);
		
		((LayoutParams)forumBtn.getLayoutParams()).setMargins(Utils.dip2px(context, 30), 0, 0, 0);
		((LayoutParams)forumBtn.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		
		((LayoutParams)userCenterBtn.getLayoutParams()).setMargins(isShowForumBtn?Utils.dip2px(context, 10):Utils.dip2px(context, 40), 0, 0, 0);
		((LayoutParams)userCenterBtn.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, mBtnForumId);
		
		((LayoutParams)hideBtn.getLayoutParams()).setMargins(isShowForumBtn?Utils.dip2px(context, 10):Utils.dip2px(context, 20), 0, 0, 0);
		((LayoutParams)hideBtn.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, mBtnUCenterId);
	}

	private void setFloatButtonListener() {
		userCenterBtn.setOnClickListener(this);
		forumBtn.setOnClickListener(this);
		hideBtn.setOnClickListener(this);	
	}

	private void createIcon() {
		icon = new ImageButton(context);
		icon.setBackgroundColor(Color.TRANSPARENT);
		icon.setPadding(0, 0, 0, 0);
		icon.setImageResource(RTools.getDrawable(context, "lksdk_account_float_icon_bt"));
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ICONSIZE, ICONSIZE);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		params.setMargins(0, 0, 0, 0);
		
		// A tap that onInterceptTouchEvent does not take reaches this listener and opens or closes
		// the menu.
		icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggleState();
			}
		});
		addView(icon, params);
	}

	/**
	 * when drag, the distance is less than the threshold value, think of
	 * it as a click;
	 */
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This works only while the menu is closed. DOWN stores the raw point, and a MOVE more
		// than 10 px from it on either axis returns true. That takes the gesture from the icon
		// button, so onTouchEvent drags the window instead of the tap toggling the menu. For
		// example, down at (100,500) and move to (108,515) gives a y change of 15 > 10, so it
		// becomes a drag.
		boolean result = false;
		if(!isToolbarVisible) {
			final int action = ev.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mPrevX = (int) ev.getRawX();
				mPrevY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if(Math.abs(ev.getRawX() - mPrevX) > 10 || Math.abs(ev.getRawY() - mPrevY) > 10) {
					return true;
				}
			}
		}
		return result;
	}
	
	@Override
	public boolean performClick() {
		// Returns true whatever the superclass returns; onTouchEvent calls it on DOWN.
		super.performClick();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		// Skipped entirely while the menu is open, so the icon cannot be dragged then.
		if (!isToolbarVisible) {
			final int action = event.getAction();
			final int curX = (int) event.getRawX();
			final int curY = (int) event.getRawY();

			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				performClick();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isToolbarVisible) {
					// Moves by the change since the last event, not since DOWN. For example, icon
					// x 0, last raw x 100 and now 130 gives x 30.
					updateIconParams(iconparams.x + curX - mPrevX, iconparams.y
							+ curY - mPrevY);
					mPrevX = curX;
					mPrevY = curY;
				}
				break;
			case MotionEvent.ACTION_UP: // 1
			case MotionEvent.ACTION_CANCEL: //3
			   // Release or cancel snaps the icon to the nearer side.
			   restorePosition(curX);
			   break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void restorePosition(float curX) {
		// The side is chosen by the release point's raw x against half the screen width: on 1080
		// px, a release at 600 goes right and one at 540 goes left. Only LEFTTOP or RIGHTTOP is
		// stored, so the vertical corner is dropped after the first drag. The animation then
		// rewrites iconparams.x each frame, starting from the release x.
		if (curX > m_screenWidth/2) {
            direction = RIGHTTOP;
			iconparams.x = m_screenWidth - ICONSIZE;
			WindowAnimation windowAnimation = new WindowAnimation(m_AnimationCallback, (int) curX);
			icon.startAnimation(windowAnimation);
			
		} else { // left
			
			direction = LEFTTOP;
			iconparams.x = 0;
			WindowAnimation windowAnimation = new WindowAnimation(m_AnimationCallback, (int) curX);
			icon.startAnimation(windowAnimation);
		}

	}

	private void toggleState() {
		if (isToolbarVisible)
			hideToolbar(direction);
		else
			showToolbar(direction);
	}

	/**
	 * update position of toolbar
	 */
	private void updateToolbarParams() {
		Logger.d("updateToolbarParamsupdateToolbarParams");
		// The menu takes the icon's y, raised to 0 if the icon was dragged above the top.
		toolbarparams.y = iconparams.y;
		if (toolbarparams.y < 0)
			toolbarparams.y = 0;
		
		// On the left, the menu starts (ICONSIZEDP/2 - 5) dp from the edge; for example, a 50 dp
		// icon gives 20 dp, which is 40 px at density 2. On the right, it ends that far from the
		// right edge, which needs mToolbarWidth.
		if(direction == LEFTTOP || direction == LEFTBOTTOM){
			toolbarparams.x = dip2px(context, ICONSIZEDP/2 - 5);
		}else{
			toolbarparams.x = m_screenWidth - (mToolbarWidth + dip2px(context, ICONSIZEDP/2 - 5));
		}
	
		windowManager.updateViewLayout(rootContainer, toolbarparams);
	}

	/**
	 * update position of icon
	 * 
	 * @param x
	 * @param y
	 */
	private void updateIconParams(int x, int y) {
		iconparams.x = x;
		iconparams.y = y;
		// Moves the icon window only; callers that need the menu to follow also call
		// updateToolbarParams, as the slide animation does.
		windowManager.updateViewLayout(NewLKFloatingBar.this, iconparams);
	}


	/**
	 * static method,
	 */
	public static NewLKFloatingBar create(Context c,int direction) {
		// Singleton: later calls ignore both the context and the direction and return the first
		// instance, until onDestroy has let its views go (a new game activity gets a new bar).
		if (myFloat == null || myFloat.icon == null) {
			initParams(c);
			myFloat = new NewLKFloatingBar(c, direction);
		}
		return myFloat;
	}

	/**
	 * check if the floating window is showing.
	 */
	public boolean isShowing() {
		return isFloatVisible;
	}

	/**
	 * show window on the screen
	 */
	public void show() {

		// Guarded by the static flag, so repeated calls add nothing. Each view is removed first if
		// it still has a parent, so it is added once. The menu window is added before the icon
		// window, and the icon window gets a fixed ICONSIZE square.
		if (!isFloatVisible) {
			Logger.d("isFloatVisibleisFloatVisibleisFloatVisible: "+isFloatVisible);
			isFloatVisible = true;
			if (rootContainer != null) {
				ViewParent parent = rootContainer.getParent();
				if (parent != null) {
					windowManager.removeView(rootContainer);
				}
				windowManager.addView(rootContainer, toolbarparams);
			}

			iconparams.width = ICONSIZE;
			iconparams.height = ICONSIZE;
			
			if (this.getParent() != null) {
				windowManager.removeView(this);
			}

			if (context != null) {
				windowManager.addView(this, iconparams);
			}
		}
	}

	/**
	 * hide window from the screen
	 */
	public void hide() {
		// With the menu open, removal is left to the end of hideToolbar's animation, which sees
		// isFloatVisible already false; otherwise both windows go at once.
		if (isFloatVisible) {
			isFloatVisible = false;
			if (isToolbarVisible) {
				Logger.d("hidehide isToolbarVisible:"+isToolbarVisible);
				hideToolbar(direction);
			} else {
			    windowManager.removeView(rootContainer);
			    windowManager.removeView(this);
			}
		}
	}

	/**
	 * hide toolbar
	 * @param direction 
	 */
	private void hideToolbar(int direction) {
		// The flag flips before the 250 ms animation starts, so a second call during it does
		// nothing.
		if (isToolbarVisible) {
			isToolbarVisible = false;
			if(direction != LEFTTOP && direction != LEFTBOTTOM ){	//right
				// Scales x from 1 to 0 with the pivot at mToolbarWidth, so the menu shrinks toward
				// the right edge. The left branch uses the default pivot 0 and shrinks toward the
				// left.
				ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 1,
						mToolbarWidth, 0);
				animation.setDuration(250);
				animation.setInterpolator(new AnticipateOvershootInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						// When the animation ends, the menu is hidden. If the bar was hidden
						// meanwhile by hide() or the hide button, both windows are removed. The
						// icon drawable returns to level 0.
						rootContainer.setVisibility(View.INVISIBLE);
						toolbar.setVisibility(View.INVISIBLE);
						
						if (!isFloatVisible) {
							windowManager.removeView(rootContainer);
							windowManager.removeView(NewLKFloatingBar.this);
						}
						icon.setImageLevel(0);
		
					}
				});
				root.startAnimation(animation);
			} else {	//left
				ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 1);
				animation.setDuration(250);
				animation.setInterpolator(new AnticipateOvershootInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					public void onAnimationEnd(Animation animation) {
						
						rootContainer.setVisibility(View.INVISIBLE);
						toolbar.setVisibility(View.INVISIBLE);
						
						if (!isFloatVisible) {
							windowManager.removeView(rootContainer);
							windowManager.removeView(NewLKFloatingBar.this);
						}
						icon.setImageLevel(0);
		
					}
				});
				root.startAnimation(animation);
			}
		}
	}

	/**
	 * show toolbar
	 * 
	 * @param direction
	 *            the direction of toolbar
	 */
	private void showToolbar(int direction) {
		// Level 2 (right) or 1 (left) picks the icon drawable for the open state, and the
		// background matching that side is set.
		if (!isToolbarVisible) {
			isToolbarVisible = true;
			if(direction != LEFTTOP && direction != LEFTBOTTOM ){	//right
				// Grows out from the right edge by pivoting at mToolbarWidth.
				ScaleAnimation animation = new ScaleAnimation(0, 1, 1, 1,
						mToolbarWidth, 0);
				animation.setDuration(250);
				animation.setInterpolator(new AnticipateOvershootInterpolator());
				icon.setImageLevel(2);
				rootContainer.setVisibility(View.VISIBLE);
				toolbar.setVisibility(View.VISIBLE);
				toolbar.setBackgroundResource(RTools.getDrawable(context, "lksdk_account_float_bg_right"));
				root.startAnimation(animation);
			}else {	//left
				ScaleAnimation animation = new ScaleAnimation(0, 1, 1, 1);
				animation.setDuration(250);
				animation.setInterpolator(new AnticipateOvershootInterpolator());
				root.startAnimation(animation);
				icon.setImageLevel(1);
				rootContainer.setVisibility(View.VISIBLE);
				toolbar.setVisibility(View.VISIBLE);
				toolbar.setBackgroundResource(RTools.getDrawable(context, "lksdk_account_float_bg_left"));
			}
		}
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round; for example, 131 px at density 2 is 65.5, which
		// becomes 66.
		return (int) (pxValue / scale + 0.5f);
	}
	
	public int dip2px(Context context,float dipValue){
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 35 dp at density 2.75 is 96.25, plus 0.5 truncates to 96.
		return (int)(dipValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the fixed button ids. The user-centre call casts context to Activity, so
		// the bar must be created with an Activity. The hide button acts only while the bar is
		// visible: it clears the flag first, so the menu's closing animation removes both windows,
		// and the bar stays hidden until show() runs again.
		int id= v.getId();
		if(mBtnUCenterId == id){
			LKPlatform.LKUserCenter((Activity) context);
		}else if(mBtnForumId == id){
			
			LKPlatform.LKForum();
			
		}else if(mBtnHideId == id && isFloatVisible){
			isFloatVisible = false;
			hideToolbar(direction);
			Toast.makeText(context, "下次登录时，悬浮框会重新显示", Toast.LENGTH_SHORT).show();
		}
	}
}
