/*
 * Shows one full-screen WebView in one of two modes: a run of ad pages with a bottom bar, a "don't
 * show again today" checkbox and a next/close button, or a single notice page with top back and
 * close buttons. onCreate reads intent extras and the "Efun.web.show" preferences through
 * getParams, measures the screen and builds the root layout in getDis, adds the WebView, then
 * picks the mode and adds that mode's controls. The static jurdgeShow and isYeaterday keep a
 * once-per-day rule in those preferences: checking the box stores isShow=1, and the first check on
 * a later day clears it. Every path that leaves the screen calls finish and then EfunOpenWeb's
 * close callback.
 */
package com.talnora.web.ads.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunScreenUtil;
import com.talnora.core.tools.EfunStringUtil;
import com.talnora.web.ads.core.EfunOpenWeb;
import com.talnora.web.ads.util.EfunAdsWallUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KRADSWebView extends Activity{

	/**
	 * Set by getDis from the default display; nearly every size and margin below is a fraction of
	 * screenHeight.
	 */
	private int screenWidth;
	private int screenHeight;

	WebView wv;
	ProgressBar pb;
	WebSettings webSettings;
	RelativeLayout rl_mainBody;
	RelativeLayout.LayoutParams wv_layotparams;
	ImageView text,box,iv,top_title,background_buttom;

	static long CurrentTime;//当前时间
	static String beforTime,current;
	/**
	 * Both are created in getParams and shared by every instance and by the static jurdgeShow,
	 * which writes through ed.
	 */
	static SharedPreferences.Editor ed;
	public static SharedPreferences sharedata;
	
	/**
	 * true means unchecked. Closing the last ad while this is false stores isShow=1.
	 */
	boolean flag = true;//标记checkbox的初始点击状态
	/**
	 * Snapshot of arrayList taken when ads mode starts; the close handler indexes it with
	 * currentIndex.
	 */
	Object[] adsURL = null;
	/**
	 * Pages left including the one shown: adsURL.length in ads mode, -1 in notice mode.
	 */
	int remainingCount = 0;
	int currentIndex = 0;
	/**
	 * Static copy of the stored "isShow" flag, last refreshed by jurdgeShow; 1 means the user
	 * opted out for today.
	 */
	static int isShow = 0;
	static boolean isSystemNotice;
	boolean isPortrait;
	public static final int FILECHOOSER_RESULTCODE = 1;  
	
	static String checkBoxText;
	
	static String noticeUrl;//系统公告页面需要打开的URL
	boolean isTopFlag = false;//判断公告页面打开的头部关闭按钮还是底部关闭按钮  
	/**
	 * Replaced on each getParams call with the intent's "URLLIST" extra, which may be null.
	 */
	static ArrayList<String> arrayList = new ArrayList<String>();
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//判断屏幕的横竖屏幕
		isPortrait = EfunScreenUtil.getInStance(this).isPortrait(KRADSWebView.this);
		Log.i("efun", "是否是竖屏："+isPortrait );
		//解析ads（广告）和System（系统公告）传递的参数
		getParams(KRADSWebView.this);
		//判断屏幕尺寸
		getDis();

		//打开系统公告或是广告页面
		if(isSystemNotice){
			// getDis has already created rl_mainBody and the screen size, and both WebView
			// builders depend on them.
			addSystemWebView();
		}else {
			addAdsWebView();
		}
		
		Log.e("efun", (arrayList == null || arrayList.isEmpty())+"_"+isShow+"_"+!isSystemNotice);
		// Ads open only when URLs were passed, isShow was 0 at the last jurdgeShow call and the
		// notice mode is off. isShow is static, so it keeps the value from that call.
		if(arrayList != null && arrayList.size() > 0&& isShow == 0&&!isSystemNotice) {//只打开广告页面
			Log.i("efun","只打开广告推广页面");
			initButtom(isPortrait);
			//初始化checkbox
			showCheckBox(flag, isPortrait);
			adsURL = arrayList.toArray();//广告URL数组
			wv.loadUrl(adsURL[0].toString());
			// With three URLs this starts at 3, so the close button advances twice and closes on
			// the third click.
			remainingCount = adsURL.length;
		}else if(EfunStringUtil.isNotEmpty(noticeUrl)&&isSystemNotice) {//只打开公告页面
			Log.i("efun","只打开公告页面");
			isTopFlag = true;
			//初始化头部返回键
			initTop(isPortrait);
			wv.loadUrl(noticeUrl);
			// The decrementing close handler is attached only in ads mode, so this value is not
			// counted down here.
			remainingCount = -1;
		}else {
			// Nothing to show: close at once and report it through the same callback the close
			// buttons use.
			finish();
			EfunOpenWeb.getCloseCallBack().webViewClosed();
		}
		
		
		//为了等着上面两步中WebView加载数据，故统一设置进度条
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		pb = new ProgressBar(this, null, android.R.attr.progressBarStyle);      //进度条，在初始化的时候设置成显示
		// On a 1080x1920 screen the left margin is 540-49=491 and the top margin is 960-240=720,
		// roughly centring the spinner.
		layoutParams.setMargins(screenWidth/2-screenWidth/22, screenHeight/2-screenHeight/8, 0, 0);
		pb.setLayoutParams(layoutParams);
		// Added after the WebView, so the RelativeLayout draws it on top. setContentView runs only
		// once every child is in place.
		rl_mainBody.addView(pb);
		setContentView(rl_mainBody);//窗体中设置自定义的view的
		
		
		
		// Hides the spinner at 100% progress and replaces the page's JavaScript dialogs with
		// native AlertDialogs.
		wv.setWebChromeClient(new WebChromeClient() {
			@Override  
			public void onProgressChanged(WebView view, int newProgress) {  
				//设置的进度条 自动进行更新  
				if(newProgress==100){  
					pb.setVisibility(View.GONE);  
				}else{  
					pb.setVisibility(View.VISIBLE);  
				}  
			}
			//android js调用alert弹出框
			@Override
			public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
				Log.i("webdebug", "onJsAlert");
				// OK confirms the JsResult and NO cancels it, so the script blocked in alert()
				// resumes either way.
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(KRADSWebView.this)
				.setTitle("Notification")
				.setMessage(message)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						result.confirm();
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						result.cancel();
						paramDialogInterface.dismiss();
					}
				});
				
				// Not cancelable, so back or an outside tap cannot dismiss the dialog without
				// resolving the JsResult.
				localBuilder.setCancelable(false);
				AlertDialog dialog = localBuilder.create();
				dialog.show();
				// Returning true tells the WebView this client shows the dialog and will resolve
				// the result itself.
				return true;
			}
			//android 调用confirm弹出框
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,final JsResult result) {
				Log.i("webdebug", "onJsConfirm");
				// Same dialog as alert. The page's confirm() receives true from OK and false from
				// NO.
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(KRADSWebView.this)
				.setTitle("Notification")
				.setMessage(message)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						result.confirm();
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						result.cancel();
						paramDialogInterface.dismiss();
					}
				});
				
				localBuilder.setCancelable(false);
				AlertDialog dialog = localBuilder.create();
				dialog.show();
				return true;
			}
			
			//android 调用prompt弹出框
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,String defaultValue, final	JsPromptResult result) {
				Log.i("webdebug", "onJsPrompt");
				// The field is prefilled with the page's default value, and OK hands its current
				// text back to prompt().
				final EditText input = new EditText(KRADSWebView.this);
				input.setText(defaultValue);
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(KRADSWebView.this)
				.setTitle("Notification")
				.setMessage(message)
				.setView(input)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						result.confirm(input.getText().toString());
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						result.cancel();
						paramDialogInterface.dismiss();
					}
				});
				
				localBuilder.setCancelable(false);
				AlertDialog dialog = localBuilder.create();
				dialog.show();
				return true;
			}

			// Keeps the WebView's callback in mUploadMessage and opens an image picker.
			// onActivityResult matches FILECHOOSER_RESULTCODE and delivers the pick.
			private void openFile(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;  
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
				i.addCategory(Intent.CATEGORY_OPENABLE);  
				i.setType("image/*");  
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}
			
			//android 调用input弹出框
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// None of these openFileChooser overloads carries @Override; all three route to
				// openFile whatever the accept type or capture arguments.
				Log.i("webdebug", "openfile 3");
				openFile(uploadMsg);
			}
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				Log.i("webdebug", "openfile 2");
				openFile(uploadMsg);
			}
			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				Log.i("webdebug", "openfile 1");
				openFile(uploadMsg);
			}
		});
		
		wv.setWebViewClient(new WebViewClient() {
			//点击上个页面，再次点击返回键可以返回原限页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView, so the history builds up for the back
				// button and the back key.
				wv.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {// 点击按钮进入完成之后的回调函数
				super.onPageFinished(view, url);// 记住,要调用父类的
				//页面加载完成后再加载网络图片
				webSettings.setBlockNetworkImage(false);

			}
		});
	}
	
	
	/**
	 * Static so it can run with any Activity. It fills the shared statics that onCreate and
	 * jurdgeShow read: the preferences, the ad URLs, noticeUrl, the checkbox text and the stored
	 * last time.
	 */
	public static void getParams(Activity act){
		//存储时间，用来做时间比较
		sharedata = act.getSharedPreferences("Efun.web.show", Context.MODE_PRIVATE);
		ed = act.getSharedPreferences("Efun.web.show", Context.MODE_PRIVATE).edit();

		arrayList = act.getIntent().getStringArrayListExtra("URLLIST");
		
		noticeUrl=act.getIntent().getStringExtra("noticeUrl");
   		// The mode comes from the preferences, not from the intent.
   		isSystemNotice =  sharedata.getBoolean("isSystemNotice", false);
   		beforTime = sharedata.getString("beforTime", "");
   		checkBoxText = act.getIntent().getStringExtra("chekboxText");
	}
	
	
	/**
	 * 广告是否显示判断逻辑。主要是时间的获取逻辑。
	 * 返回是否显示的标记，true显示，false不显示
	 * @return
	 */
	public static boolean jurdgeShow(){
		
		// Relies on getParams having already set sharedata, ed and beforTime. Returns true unless
		// the stored isShow is 1 after the day check.
		boolean flag = false;//默认不显示
		
		CurrentTime = System.currentTimeMillis();//获取当前时间
		
		// beforTime holds epoch milliseconds as a string. A non-numeric value throws inside the
		// try, is logged, and skips the reset.
		if(!EfunStringUtil.isEmpty(beforTime)){//从文件中取值，如果存在上次时间

			//判读是否是在昨天，如果显示图片，是的，就显示到今天
		   	try {
		   		// A result of 0 (yesterday) or 1 (earlier) means the saved time falls before today's
		   		// midnight, which clears isShow and saves the current time as the new day's start.
		   		if(isYeaterday(new Date(Long.parseLong(beforTime)),new Date(CurrentTime))>=0){
		   			
	   				// Only the preferences get the new time; the static beforTime keeps its old
	   				// value until getParams reads it again.
	   				ed.putString("beforTime", String.valueOf(CurrentTime));
	   				ed.putInt("isShow", 0);
					ed.commit();
					
		   			Log.i("efun", "昨天已经过去了！广告可以显示出来。");
		   			
		   		}else{
		   			
		   			Log.i("efun", "今天还没过完！");
		   			
		   		}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else{
			// First run: the time is stored and isShow is left as stored, which defaults to 0, so
			// ads show.
			Log.i("efun", "第一次启动当前时间:"+CurrentTime);
			
			//第一次使用时间，直接存放即可。作为下次获取时间的凭借
			ed.putString("beforTime", String.valueOf(CurrentTime));
			
			ed.commit();
		}
			
	    // Read after the possible reset above, so a new day returns true even if yesterday's
	    // opt-out was saved.
	    isShow = sharedata.getInt("isShow", 0);
		
	    if(isShow==1){
	    	Log.i("efun", "玩家今天勾选了不显示，并且系统公告页面为空！");
	    }else{
	    	flag = true;
	    }
		
		return flag;
	}
	
	/**
	 * 判读是否是在昨天
	 * 
	 * @param date
	 * @param today
	 * @return
	 * @throws ParseException
	 */
	private static int isYeaterday(Date date,Date today) throws ParseException {
		  // A null today falls back to the current time.
		  Date date2 = today;
		  if (today == null) {
		   date2 = new Date();
		  }    
		  // Formatting to a day string and parsing it back gives today's midnight in the default
		  // time zone.
		  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");    
		    
		  String todayStr = simpleDateFormat.format(date2);
		      
		  Date date3 = simpleDateFormat.parse(todayStr);    
		  // With midnight M: a date 3 hours before M gives 0, one 30 hours before gives 1, and one
		  // 2 hours after M gives -1.
		  if (date3.getTime() - date.getTime() > 0 && date3.getTime() - date.getTime() <= 24 * 60 * 60 * 1000l) 
			  	return 0;// 昨天 
		  else if(date3.getTime() - date.getTime() <= 0){     
			  return -1;// 今天 
		  }else                                      
			  return 1;// 更早 
	}
	
	/**
	 * Notice-mode header: the back button at the top left and a close button at the top right that
	 * ends the screen.
	 */
	private void initTop(boolean isPortrait) {
		// 返回
		initBackButton();
		//关闭
		iv = new ImageView(this);
		RelativeLayout.LayoutParams closeLayout;
		if(isPortrait){
			// On a 1920-pixel-high portrait screen the button is 76x60 with 32-pixel margins.
			closeLayout = new RelativeLayout.LayoutParams(screenHeight/25, screenHeight/32);
		}else{
			closeLayout = new RelativeLayout.LayoutParams(screenHeight/17, screenHeight/22);
		}
		closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		closeLayout.rightMargin = screenHeight/10/6;
		closeLayout.topMargin = screenHeight/10/6;
		iv.setLayoutParams(closeLayout);
		// The drawable switches to the "down" image while pressed or focused.
		iv.setBackgroundDrawable(new SetImageView(this).setClickState("efun_kr_close_top_down", "efun_kr_close_top_up"));
		rl_mainBody.addView(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				EfunOpenWeb.getCloseCallBack().webViewClosed();
			}
		});
	}
	
	//初始化底部层的内容
	private void initButtom(boolean isPortrait) {
		// Ads-mode footer: a background bar, the shared back button, and a close button whose
		// click moves on to the next ad or ends the screen.
		RelativeLayout.LayoutParams bacLayout;
		background_buttom = new ImageView(this);
		if(isPortrait){
			// The bar heights match what addAdsWebView subtracts from the WebView: 96 pixels on a
			// 1920-pixel portrait screen, leaving 1824 for the page.
			bacLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight/20);
		}else{
			bacLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight/14);
		}
		bacLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Fixed id; addAdsWebView passes this same number to its parent-top rule.
		background_buttom.setId(5555446);
		background_buttom.setLayoutParams(bacLayout);
		background_buttom.setBackgroundResource(getIDByName("efun_kr_bc_buttom"));
		rl_mainBody.addView(background_buttom);
		// Clickable views consume taps, so touches on the bar and the empty root area do nothing.
		background_buttom.setClickable(true);//拦截点击事件
		rl_mainBody.setClickable(true);//拦截点击事件
		//返回
		initBackButton();
		
		//关闭按钮
		iv = new ImageView(this);
		RelativeLayout.LayoutParams closeLayout;
		if(isPortrait){
			closeLayout = new RelativeLayout.LayoutParams(screenHeight/27, screenHeight/34);
		}else{
			closeLayout = new RelativeLayout.LayoutParams(screenHeight/19, screenHeight/23);
		}
		closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		closeLayout.rightMargin = screenHeight/13/6;
		closeLayout.bottomMargin = screenHeight/15/6;
		iv.setLayoutParams(closeLayout);
		iv.setBackgroundDrawable(new SetImageView(this).setClickState("efun_web_close_down", "efun_web_close_up"));
		rl_mainBody.addView(iv);
		// Only ads mode gets the counting close handler. initTop's close button finishes directly.
		onCloseButtonClick();
	}
	

	private void onCloseButtonClick() {
		
		// Each click counts down one page. With 3 URLs, clicks one and two load indexes 1 and 2,
		// and click three closes the screen.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				remainingCount --;
				if(remainingCount>0){
					currentIndex ++;
					wv.loadUrl(adsURL[currentIndex].toString());
					Log.i("efun", adsURL[currentIndex].toString());
				}else {
					// false means the box was checked, so isShow=1 is saved and jurdgeShow returns
					// false until a later day resets it.
					if(flag==false){//点击不再显示后再存储值
						ed.putInt("isShow", 1);
						ed.commit();
						Log.i("efun", "checkbox改变，今天内不再弹出广告！");
					}
					finish();
					EfunOpenWeb.getCloseCallBack().webViewClosed();
				}
			}
		});
	}
	
	private void showCheckBox(boolean flags, boolean isPortrait) {
		
		// Adds the opt-out checkbox at the bottom left. Next to it goes either the intent's
		// checkbox text or, when that is empty, the "efun_kr_word" image.
		box = new ImageView(this);
		RelativeLayout.LayoutParams checkRL;
		if(isPortrait){
			checkRL = new RelativeLayout.LayoutParams(screenHeight/27, screenHeight/27);
		}else{
			checkRL = new RelativeLayout.LayoutParams(screenHeight/20, screenHeight/20);
		}
		checkRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		checkRL.leftMargin = screenHeight/15/6;
		if(isPortrait){
			checkRL.bottomMargin = screenHeight/15/10;
		}else{
			checkRL.bottomMargin = screenHeight/12/6;
		}
		// The label is placed with RIGHT_OF 12, so this id ties it to the box.
		box.setId(12);
		box.setBackgroundResource(getIDByName("efun_kr_checkbox_no"));
		box.setLayoutParams(checkRL);
		
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//记录checkbox的状态
				if(flag){//弹出没有勾选
					// Each tap flips flag and swaps the drawable. The stored value is written only
					// on the final close.
					box.setBackgroundResource(getIDByName("efun_kr_checkbox_yes"));
					flag = false;
				}else{//弹出勾选
					box.setBackgroundResource(getIDByName("efun_kr_checkbox_no"));
					flag = true;
				}
			}
		});
	
		rl_mainBody.addView(box);

		
		int textWidthLand = 0, textHightLand = 0;
		
		if(isPortrait){
			// Integer steps, portrait at 1920 pixels high: 1920/33=58, 58*4/5=46,
			// 46*259/40f=297.85, which becomes 297 wide by 46 high, the image's 259:40 shape.
			textWidthLand = (int) (screenHeight/33*4/5*259/40f);
			textHightLand = screenHeight/33*4/5;
			if(!EfunStringUtil.isEmpty(checkBoxText)){
				textHightLand = (int) (screenHeight/33*4/2.5);
			}
		}else{
			textWidthLand = (int) (screenHeight/20*4/5*259/40f);
			textHightLand = screenHeight/20*4/5;
			if(!EfunStringUtil.isEmpty(checkBoxText)){
				textHightLand = (int) (screenHeight/33*4/1.5);
			}
		}
		
		// The text view wraps its width but takes the computed height. In portrait at 1920 that is
		// 58*4/2.5=92 pixels.
		if(!EfunStringUtil.isEmpty(checkBoxText)){
			TextView checkBoxTextUI = new TextView(this);
			RelativeLayout.LayoutParams textRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, textHightLand);
			textRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			textRL.addRule(RelativeLayout.RIGHT_OF, 12);
			checkBoxTextUI.setText(checkBoxText);
			checkBoxTextUI.setSingleLine();
			checkBoxTextUI.setTextSize(EfunAdsWallUtil.setTextSize(getBaseContext(), 4));
			checkBoxTextUI.setTextColor(Color.BLACK);
			checkBoxTextUI.setLayoutParams(textRL);
			rl_mainBody.addView(checkBoxTextUI);
		}else{
		
		RelativeLayout.LayoutParams textRL = new RelativeLayout.LayoutParams(textWidthLand, textHightLand);
		textRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		textRL.addRule(RelativeLayout.RIGHT_OF, 12);
		textRL.leftMargin = screenHeight/10/6;
		textRL.bottomMargin = screenHeight/10/6;
		text = new ImageView(this);
		text.setLayoutParams(textRL);
		text.setBackgroundResource(getIDByName("efun_kr_word"));
		rl_mainBody.addView(text);
		
		}
		
	}

	/**  
	 * 广告使用h5渲染
	 */
	private void addAdsWebView(){
		// Ads mode: the WebView is shorter than the screen by the bottom bar's height.
		if(isPortrait){
			wv_layotparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					screenHeight - screenHeight/20);
		}else{
			wv_layotparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					screenHeight - screenHeight/14);
		}
		// Reuses an existing WebView; the chrome and view clients are attached later in onCreate.
		if(wv==null)
			wv = new WebView(this);
		webSettings = wv.getSettings();  
		webSettings.setJavaScriptEnabled(true);  
		//先阻止加载网络图片，页面加载完成后再放开
		webSettings.setBlockNetworkImage(true);
		// Network images start blocked; onPageFinished unblocks them.
		wv_layotparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 5555446);
		wv.setLayoutParams(wv_layotparams);
		rl_mainBody.addView(wv);
	}
	
	/**  
	 * 系统公告使用系统渲染
	 */
	private void addSystemWebView(){
		// Notice mode: the WebView fills the whole root layout. The top buttons are added later
		// and are drawn over it.
		wv_layotparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		if(wv==null)
			wv = new WebView(this);
		webSettings = wv.getSettings();  
		webSettings.setJavaScriptEnabled(true);  
		//先阻止加载网络图片，页面加载完成后再放开
		webSettings.setBlockNetworkImage(true);
		wv_layotparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		wv.setLayoutParams(wv_layotparams);
		rl_mainBody.addView(wv);
	}
	

	/**
	 * 获取屏幕的宽度和高度的方法
	 */
	private void getDis() {
		// Creates rl_mainBody here, so this must run before any view is added.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		rl_mainBody = new RelativeLayout(this);
		rl_mainBody.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));		
	}

	private int getIDByName(String picName) {
		// getIdentifier returns 0 when no drawable has that name.
		return getResources().getIdentifier(picName, "drawable", getPackageName());

	}
	
	public ValueCallback<Uri> mUploadMessage;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A cancelled pick or empty result delivers null. Clearing the callback afterwards means
		// each request is answered once.
		if (requestCode == FILECHOOSER_RESULTCODE) {  
			if (null == mUploadMessage)  
				return;  
			Uri result = intent == null || resultCode != RESULT_OK ? null  
					: intent.getData();  
			mUploadMessage.onReceiveValue(result);  
			mUploadMessage = null;  
		}  
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//系统返回键功能需要和页面中的返回按钮保持一致
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();  //goBack()表示返回WebView的上一页面
			Log.e("efun", "onKeyDown......");
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			// With no page to go back to, back closes the screen and fires the close callback like
			// the close buttons.
			finish();
			EfunOpenWeb.getCloseCallBack().webViewClosed();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initBackButton() {
		//返回
		final ImageView view = new ImageView(this);
		// Shared by both modes. Its click goes back in the WebView history unless the notice URL
		// is showing.
		view.setBackgroundDrawable(new SetImageView(this).setClickState("efun_kr_back_web_down", "efun_kr_back_web_up"));

		RelativeLayout.LayoutParams backLayout;
		if(isPortrait){
			backLayout = new RelativeLayout.LayoutParams(screenHeight/20, screenHeight/24);
		}else{
			backLayout = new RelativeLayout.LayoutParams(screenHeight/14, screenHeight/19);
		}
		backLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		if(isPortrait){
			backLayout.leftMargin = screenHeight/13/5;
			backLayout.topMargin = screenHeight/8/11;
		}else{
			backLayout.leftMargin = screenHeight/12/6;
			backLayout.topMargin = screenHeight/10/11;
		}
		view.setLayoutParams(backLayout);
		rl_mainBody.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//公告首页不再后退
				if(wv.getUrl().equals(noticeUrl)){
					
				}else{
					wv.goBack();  //goBack()表示返回WebView的上一页面
				}
			}
		});
	}
	
	/**
	 * A View subclass used only for its Context, so drawables can be looked up by name without an
	 * Activity.
	 */
	public static class SetImageView extends View {
		public SetImageView(Context context) {
			super(context);
		}
		
		public StateListDrawable setClickState(String down,String up) {
			// StateListDrawable uses the first matching state in the order added. Pressed and
			// focused sets therefore come before the plain enabled set, which would otherwise
			// match them too.
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(View.PRESSED_ENABLED_STATE_SET, this.getResources().getDrawable(this.getIDByName(down)));
			drawable.addState(View.ENABLED_FOCUSED_STATE_SET, this.getResources().getDrawable(this.getIDByName(down)));
			drawable.addState(View.ENABLED_STATE_SET, this.getResources().getDrawable(this.getIDByName(up)));
			drawable.addState(View.FOCUSED_STATE_SET, this.getResources().getDrawable(this.getIDByName(down)));
			drawable.addState(View.EMPTY_STATE_SET, this.getResources().getDrawable(this.getIDByName(up)));
			return drawable;
		}
		
		private int getIDByName(String picName) {
			return this.getResources().getIdentifier(picName, "drawable", this.getContext().getPackageName());
		}
	}
}
