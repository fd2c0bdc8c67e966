/*
 * Builds a labelled input row: a left label, an EditText, optional tips and clear icons, and a
 * divider drawn along the bottom edge. The constructor reads styled attributes into fields, then
 * initView inflates the layout and applies them, so every field initView reads must be set before
 * it runs. A single TextWatcher shows or hides the clear icon, reports every text change to the
 * InputViewListener and, in credit-card validity mode, reshapes the text into two digits, a slash
 * and two digits. The same listener also receives taps on the tips icon.
 */
package com.garreria.zjrapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreria.zjrapp.R;

public class InputInfoView extends FrameLayout{

    private String leftText;
    private int  leftTextSize;
    private int leftTextColor;

    private String contentText;

    private String hintText;
    private int  hintTextSize;
    private int hintTextColor;


    private boolean showTips;

    private boolean showClear;

    private int  inputType = InputType.TYPE_CLASS_TEXT;

    public static int TYPE_CLASS_TEXT=0x00001;
    public static int TYPE_CLASS_NUMBER=0x00002;
    public static int TYPE_NUMBER_FLAG_SIGNED=0x1000;
    public static int TYPE_NUMBER_FLAG_DECIMAL=0x2000;
    public static int TYPE_CLASS_DATETIME=0x00004;
    public static int TYPE_TEXT_VARIATION_PASSWORD=0x000080;
    public static int TYPE_NUMBER_VARIATION_PASSWORD = 0x00010;
    public static int TYPE_TEXT_VARIATION_EMAIL_ADDRESS = 0x00020;

    //信用卡有效期是否需要添加/
    boolean creditValidity;

    private EditText contentEditText;
    private TextView  leftTextView;
    private ImageView tipsImage;
    private ImageView clearImage;

    private Paint dividerPaint;

    private boolean enabled = true;

    InputViewListener inputViewListener;

    public InputInfoView(Context context) {
        this(context,null);
    }

    public InputInfoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public InputInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // With the one-argument constructor attrs is null, and each getter below then returns its
        // fallback, which is the field's current value.
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.inputInfoView,defStyleAttr,0);

        leftText = array.getString(R.styleable.inputInfoView_iv00_leftText);

        // Nothing has assigned the size and colour fields yet, so their fallbacks are 0; the hint
        // size and colour below follow the same pattern.
        leftTextSize = array.getDimensionPixelSize(R.styleable.inputInfoView_iv03_leftTextSize,leftTextSize);

        leftTextColor = array.getColor(R.styleable.inputInfoView_iv05_leftTextColor,leftTextColor);

        contentText = array.getString(R.styleable.inputInfoView_iv02_contentText);

        hintText = array.getString(R.styleable.inputInfoView_iv01_hintText);

        hintTextSize = array.getDimensionPixelSize(R.styleable.inputInfoView_iv04_hintTextSize, hintTextSize);

        hintTextColor = array.getColor(R.styleable.inputInfoView_iv06_hintTextColor, hintTextColor);

        // The integer is passed unchanged to EditText.setInputType in initView, so the attribute
        // must hold Android InputType bits; without it the fallback is TYPE_CLASS_TEXT.
        inputType = array.getInteger(R.styleable.inputInfoView_iv07_inputType,inputType);

        showTips = array.getBoolean(R.styleable.inputInfoView_iv08_showTips,showTips);

        showClear = array.getBoolean(R.styleable.inputInfoView_iv09_showClear,showClear);

        enabled = array.getBoolean(R.styleable.inputInfoView_iv10_enabled,enabled);

        array.recycle();

        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#d8d8d8"));
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(2);
        // A FrameLayout skips onDraw unless told otherwise, and onDraw draws the divider.
        setWillNotDraw(false);

        initView();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The line is centred on the bottom edge, so only the upper half of the 2-pixel stroke
        // falls inside the view.
        canvas.drawLine(0,getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), dividerPaint);
    }

    /**
     * Assigned in the constructor before initView, which inflates the layout with it.
     */
    Context context;

    /**
     * The text as it was just before the latest edit; the credit validity branch compares it with
     * the new text.
     */
    String previousText = "";

    private void initView(){

        View view = View.inflate(context, R.layout.view_input_info,null);

        addView(view);

        leftTextView  = (TextView) view.findViewById(R.id.txt_left);

        contentEditText = (EditText) view.findViewById(R.id.et_content);

        clearImage = (ImageView) view.findViewById(R.id.img_clear);

        tipsImage = (ImageView) view.findViewById(R.id.img_tips);

        // Only the disabled case is applied here; when enabled, the EditText keeps the clickable
        // and focusable state the layout gives it.
        if (!enabled){
            contentEditText.setClickable(enabled);

            contentEditText.setFocusable(enabled);
        }

        contentEditText.setInputType(inputType);

        // Setting non-empty text also applies the enabled flag to focusableInTouchMode; with empty
        // text only the changes above take effect.
        if (!TextUtils.isEmpty(contentText))
            setContentTextEnabled(contentText,enabled);

        setLeftText(leftText);

        setContentHintText(hintText);

        setShowTips(showTips);

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                previousText = s.toString();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }



            @Override
            public void afterTextChanged(Editable s) {

                // When showClear is false the clear icon keeps whatever visibility the layout
                // gives it.
                if (showClear){

                    if (s.length()>0){

                       clearImage.setVisibility(VISIBLE);

                    }else {

                      clearImage.setVisibility(GONE);
                    }
                }

                if (inputViewListener!=null){

                    if (s.length()>0)

                       inputViewListener.onContentChanged(true,s.toString());

                    else

                       inputViewListener.onContentChanged(false,s.toString());
                }


                //信用卡有效期添加/
                if (creditValidity){

                    // Each setText below re-enters this watcher; the nested pass matches no branch
                    // (for example "12/" has length 3), so it stops after one level.
                    if (previousText.length()==3&&s.length()==2){

                        // Deleting the slash from "12/" leaves "12" with a 3-character previous
                        // text, so the second digit is dropped too, leaving "1".
                        contentEditText.setText(s.toString().substring(0,1));
                    }else  if (s.length()==2){

                        // Typing the second digit turns "1" into "12", which becomes "12/".
                        contentEditText.setText(s.toString()+"/");
                    } else if (s.length()>5){

                        // A sixth character, as in "12/345", restores the previous "12/34".
                        contentEditText.setText(previousText);
                    }

                    Editable etext = contentEditText.getText();

                    // setText puts the cursor back at the start, so it is moved to the end for
                    // further typing.
                    if (etext instanceof Spannable) {
                        Selection.setSelection(etext, etext.length());
                    }
                }
            }
        });


        clearImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text runs the watcher, which hides the clear icon and reports empty
                // content to the listener.
                contentEditText.setText("");
            }
        });


        tipsImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (inputViewListener!=null)
                    inputViewListener.onTipsClick();
            }
        });


    }

    /**
     * The number class brings up a digit keyboard; the slash comes from the watcher, not from the
     * user.
     */
    public void setCreditValidity(boolean creditValidity) {
        this.creditValidity = creditValidity;

        contentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void setContentHintText(String hintText){

        contentEditText.setHint(hintText);

    }

    private void setLeftText(String leftText){
        //TODO 暂时不做其它的样式设定

          leftTextView.setText(leftText);

    }



    private void setShowClear(boolean showClear){

        this.showClear = showClear;

    }

    private void setShowTips(boolean showTips){
        //TODO 暂时不做其它的样式设定
        this.showTips = showTips;

        if (showTips)

            tipsImage.setVisibility(VISIBLE);

        else

            tipsImage.setVisibility(GONE);

    }

    public String  getContentText(){

        // The text is trimmed, so input made only of spaces comes back as "".
        return contentEditText.getText().toString().trim();
    }

    public void setContentTextEnabled(String text,boolean enabled){

        // Setting the text runs the TextWatcher before the focus flags below change.
        contentText = text;

        contentEditText.setText(contentText);

        contentEditText.setClickable(enabled);

        contentEditText.setFocusable(enabled);

        contentEditText.setFocusableInTouchMode(enabled);

    }

    public void setContextText(String contextText){

        contentText = contextText;

        contentEditText.setText(contentText);
    }

    public void setOnInputViewClickListener(InputViewListener inputViewListener){

        this.inputViewListener = inputViewListener;

    }


    public interface InputViewListener{

        void onTipsClick();

        /**
         * show is true when content is non-empty.
         */
        void onContentChanged(boolean show,String content);

    }

}
