/*
 * Lets the user pick one of three counts, each shown as the text of a row. Tapping a row shows
 * only that row's check mark, parses its number and saves it under "select_number" in the "numb"
 * preferences. The check marks start from the layout's own state, not from the saved value.
 */
package com.talneren.rendajingji;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Activity_Loadnumber extends Activity implements View.OnClickListener {

	private LinearLayout backloadnum,loadnumone,loadnumtwo,loadnumthree;
	private  TextView texttwo,textthree,textfive;
	private String text;
	private SharedPreferences select_number;
	/**
	 * Holds the last count parsed from a row's text.
	 */
	private   int num;
	private ImageView chooseone,choosetwo,choosethree; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadnumber);
		select_number = getSharedPreferences("numb", MODE_PRIVATE);
		initview();
		addListener();

	}

	public void initview() {
		backloadnum = (LinearLayout) findViewById(R.id.backloadnum);
		chooseone = (ImageView) findViewById(R.id.chooseone);
		choosetwo = (ImageView) findViewById(R.id.choosetwo);
		choosethree = (ImageView) findViewById(R.id.choosethree);
		loadnumone = (LinearLayout) findViewById(R.id.loadnumone);
		loadnumtwo = (LinearLayout) findViewById(R.id.loadnumtwo);
		loadnumthree = (LinearLayout) findViewById(R.id.loadnumthree);
		texttwo = (TextView) findViewById(R.id.texttwo);
		textthree = (TextView) findViewById(R.id.textthree);
		textfive = (TextView) findViewById(R.id.textfive);
		
	}

	public void addListener() {
		backloadnum.setOnClickListener(this);
		loadnumone.setOnClickListener(this);
		loadnumtwo.setOnClickListener(this);
		loadnumthree.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backloadnum:
			finish();
			break;
		case R.id.loadnumone:
			 chooseone.setVisibility(View.VISIBLE);
			 choosethree.setVisibility(View.GONE);
			 choosetwo.setVisibility(View.GONE);
			 text=texttwo.getText().toString();
			 // Integer.valueOf throws NumberFormatException if the row text is not a plain
			 // integer.
			 num=Integer.valueOf(text);
			 save(num);
			 break;
		case R.id.loadnumtwo:
			 chooseone.setVisibility(View.GONE);
			 choosethree.setVisibility(View.GONE);
			 choosetwo.setVisibility(View.VISIBLE);
			 text=textthree.getText().toString();
			 num=Integer.valueOf(text);
			 save(num);
			break;
		case R.id.loadnumthree:
			 chooseone.setVisibility(View.GONE);
			 choosethree.setVisibility(View.VISIBLE);
			 choosetwo.setVisibility(View.GONE);
			 text=textfive.getText().toString();
			 num=Integer.valueOf(text);
			 save(num);
			break;
		}
	}
	
	/**
	 * Writes the chosen count with commit, which saves to disk before returning.
	 */
	public  void save(int count){
		Log.i("inff", count+"----");
		select_number.edit().putInt("select_number", count).commit();
	}
}
