/*
 * Builds a composite button inside a relative layout: a centered text label or image, plus
 * optional left and right icons pinned to the edges. Callers first set the names, sizes, type and
 * styling fields through the setters, then call invalidateView(), which runs init() to create the
 * child views from the values held at that moment. Setters called later take effect only on the
 * next invalidateView().
 */
package com.talnora.os.ui.view.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.control.Controls;
import com.talnora.os.util.res.drawable.BitmapUtil;

public class BaseButtonView extends BaseRelativeLayout{
    /**
     * Only null versus non-null is read: any non-null value makes the content an image built from
     * mContentName instead of a text label.
     */
    private  String ImagetoNull;
    public String getImagetoNull() {
        return ImagetoNull;
    }

    public void setImagetoNull(String imagetoNull) {
        ImagetoNull = imagetoNull;
    }

    /**
     * Only emptiness is checked; when non-empty on a phone the label gets a fixed size of 12 sp,
     * so "16" and "20" both yield 12.
     */
    private String textSize;
    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public String getContentNameColor() {
        return contentNameColor;
    }

    public void setContentNameColor(String contentNameColor) {
        this.contentNameColor = contentNameColor;
    }

    /**
     * Picks the label color, but only when Controls reports text coloring enabled; otherwise the
     * label is plain white.
     */
    private String  contentNameColor;

    /**
     * Type 3 shows both side icons; the default 0 shows neither and gives a content image a
     * 2-pixel margin.
     */
    public static final int BUTTON_TYPE_LEFT=1;
    public static final int BUTTON_TYPE_RIGHT=2;
    public static final int BUTTON_TYPE_ALL=3;

    private int mBtnType;
    private String mLeftName;
    private String mRightName;
    private String mContentName;

    /**
     * Each array holds {width, height} in pixels; indexes 0 and 1 are read directly, so a
     * non-empty array needs at least two entries.
     */
    private int[] mLeftSize;
    private int[] mRightSize;
    private int[] mContentSize;

    private ImageView  leftIV;
    private ImageView rightIV;
    //Button
    private TextView contentTV;
    private ImageView contentIm;

    public BaseButtonView(Context context) {
        super(context);
    }
    public BaseButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BaseButtonView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void invalidateView() {
        init();
    }

    /**
     * Adds the content view first, then the right icon, then the left one; each is skipped when
     * its name is null.
     */
    private void init(){
        //create content
        if(mContentName!=null){
            // A null ImagetoNull selects the text path, where mContentName is passed through
            // createString as the label.
            if(getImagetoNull()==null){
                contentTV=new TextView(mContext);
                contentTV.setText(createString(mContentName));
                //判断颜色
                  if(Controls.instance().getTextViewColor()){
                      // "threelogin" and "titlecolor" map to fixed colors; any other value,
                      // including null, falls through to a color state list looked up by drawable
                      // id.
                      if("threelogin".equals(getContentNameColor())){
                       contentTV.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(mContext, "ui_threelogin")));
                    }else if("titlecolor".equals(getContentNameColor())){
                      contentTV.setTextColor(getResources().getColor(EfunResourceUtil.findColorIdByName(mContext, "ui_titlecolor")));
                    }else {
                      contentTV.setTextColor(getResources().getColorStateList(EfunResourceUtil.findDrawableIdByName(mContext, "efun_ui_button")));
                    }
                }else {
                    contentTV.setTextColor(Color.WHITE);
                  }
                contentTV.getPaint().setFakeBoldText(true);
                // Requires both a non-empty textSize and the inherited isPhone flag; otherwise the
                // TextView keeps its default size.
                if(!TextUtils.isEmpty(getTextSize())&&isPhone){
                    contentTV.setTextSize(12);
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                addView(contentTV,lp);
            }else{
                contentIm = new ImageView(mContext);
                contentIm.setBackgroundResource(BitmapUtil.createDrawable(mContext, mContentName));
                LayoutParams lp;
                // A null or empty size array falls back to wrap_content, so the image takes the
                // drawable's own dimensions.
                if(mContentSize==null||mContentSize.length==0){
                    lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    lp = new LayoutParams(mContentSize[0],mContentSize[1]);
                }
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                if(mBtnType==0){
                    lp.setMargins(2, 2, 2, 2);
                }
                addView(contentIm, lp);
            }

        }
        // Needs all three of a matching type (2 or 3), an icon name and a size array; missing any
        // one skips the icon silently with no error.
        if((mBtnType==BUTTON_TYPE_RIGHT||mBtnType==BUTTON_TYPE_ALL)&&
                mRightName!=null&&mRightSize!=null){
            rightIV=new ImageView(mContext);
            rightIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, mRightName));
            // The right icon is centered vertically against the right edge, inset by the inherited
            // marginSize.
            LayoutParams params= new LayoutParams(mRightSize[0],mRightSize[1]);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin=marginSize;
            addView(rightIV,params);
        }

        // Needs a matching type (1 or 3), an icon name and a size array, mirroring the right-icon
        // rule.
        if((mBtnType==BUTTON_TYPE_LEFT||mBtnType==BUTTON_TYPE_ALL)&&
                mLeftName!=null&&mLeftSize!=null){
            leftIV=new ImageView(mContext);
            leftIV.setBackgroundResource(BitmapUtil.createDrawable(mContext, mLeftName));
            LayoutParams params= new LayoutParams(mLeftSize[0],mLeftSize[1]);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin=marginSize;
            addView(leftIV,params);
        }
    }
    /**
     * Use the BUTTON_TYPE constants, or 0 for a content-only button; read only when init() runs.
     */
    public void setBtnType(int mBtnType) {
        this.mBtnType = mBtnType;
    }
    public void setLeftSize(int[] mLeftSize) {
        this.mLeftSize = mLeftSize;
    }
    public void setRightSize(int[] mRightSize) {
        this.mRightSize = mRightSize;
    }
    public void setContentSize(int[] mContentSize) {
        this.mContentSize = mContentSize;
    }
    public void setLeftName(String mLeftName) {
        this.mLeftName = mLeftName;
    }
    public void setContentName(String mContentName) {
        this.mContentName = mContentName;
    }
    public void setRightName(String mRightName) {
        this.mRightName = mRightName;
    }
}
