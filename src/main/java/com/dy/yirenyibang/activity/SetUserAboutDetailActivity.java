/*
 * Lets the user edit a free-text introduction passed in as the "about" extra and returns the
 * edited text to the caller. Confirming sets RESULT_OK with the new text under the same key before
 * closing; the back button closes without setting a result, so the caller sees the default
 * cancelled result.
 */
package com.dy.yirenyibang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.yirenyibang.R;

/**
 * 个人介绍详情
 */
public class SetUserAboutDetailActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout llLeft;
    private TextView ivRight;
    private TextView tvTitle;
    private EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_about_detail);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        llLeft = (LinearLayout)findViewById(R.id.ll_title_bar_left_tv);
        ImageView ivLeft = (ImageView)findViewById(R.id.iv_title_bar_left_tv);
        ivRight = (TextView)findViewById(R.id.tv_title_bar_right_tv);
        ivRight.setText(getResources().getText(R.string.ok));
        ivLeft.setBackgroundResource(R.drawable.home_back);
        tvTitle = (TextView)findViewById(R.id.tv_title_bar_title_tv);
        editText = (EditText)findViewById(R.id.set_my_about_detail_et);
    }

    private void initData() {
        Intent intent = getIntent();
        String about = intent.getStringExtra("about");
        editText.setText(about);
        // Places the cursor after the last character; for example, a 12-character introduction
        // puts the cursor at index 12.
        editText.setSelection(about.length());
        tvTitle.setText(getResources().getText(R.string.about));
    }

    private void initListener() {
        ivRight.setOnClickListener(this);
        llLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_title_bar_right_tv :
                Intent intent = new Intent();
                // SetUserIntroductionActivity reads this key when the result arrives for
                // REQUEST_CODE_SET_USER_ABOUT.
                intent.putExtra("about",editText.getText().toString());
                setResult(RESULT_OK,intent);
                // falls through to close the page after saving

            case R.id.ll_title_bar_left_tv :
                finish();
                break;
        }
    }
}
