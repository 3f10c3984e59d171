/*
 * Offers the two ways to register a device. "Avancerad" opens DeviceSettingActivity with editflag
 * false and request code Constant.TYPE_ADD, and "snabb" opens RegisterViaImeiActivity. Each path
 * finishes this screen, so the back stack does not return here. RegisterViaImeiActivity instead
 * restarts this screen on back.
 */
package com.fenmenix.sveafordon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenmenix.sveafordon.R;
import com.fenmenix.sveafordon.activity.sub.DeviceSettingActivity;
import com.fenmenix.sveafordon.constant.Constant;

public class ChoosePageActivity extends AppCompatActivity implements View.OnClickListener{

    private Context mContext;
    private TextView txtAvancerad,txtSnabb,txtTillbaka,txtKlicka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_page);
        mContext = this;

        txtAvancerad = (TextView)findViewById(R.id.txt_avancerad);
        txtSnabb = (TextView)findViewById(R.id.txt_snabb);
        txtTillbaka = (TextView)findViewById(R.id.txt_tillbaka_till);
        txtKlicka = (TextView)findViewById(R.id.txt_klicka_har);

        String mystring=getString(R.string.s_click_here);
        SpannableString content=new SpannableString(mystring);
        // The UnderlineSpan covers the whole string, from 0 to its length, with no flags.
        content.setSpan(new UnderlineSpan(),0,mystring.length(),0);
        txtKlicka.setText(content);

        txtAvancerad.setOnClickListener(this);
        txtSnabb.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_avancerad:
                Intent intent = new Intent(mContext, DeviceSettingActivity.class);
                intent.putExtra("editflag",false);
                startActivityForResult(intent, Constant.TYPE_ADD);
                finish();
                break;

            case R.id.txt_snabb:
                startActivity(new Intent(this, RegisterViaImeiActivity.class));
                // Finishing means RegisterViaImeiActivity's onBackPressed has to start a new
                // instance of this screen to come back.
                finish();

                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour, which finishes the screen, and only adds a log line.
        super.onBackPressed();
        Log.i("Back", "select page");

    }
}
