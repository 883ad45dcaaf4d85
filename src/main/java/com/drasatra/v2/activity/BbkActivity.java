/*
 * Shows the user's monthly points, a title tier picked from those points, and a list of the top
 * scanners in the shop's parent area for the current month. onCreate reads the points from the
 * intent extras. If the cached shop has no name, it first fetches the profile, stores the user and
 * shop, and then asks for the ranking; otherwise it asks for the ranking at once. Both server
 * replies arrive in onEvent, where they are routed by their Constants request code.
 */
package com.drasatra.v2.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.drasatra.R;
import com.drasatra.activity.AbsActivity;
import com.drasatra.util.GsonUtil;
import com.drasatra.util.MsgEvent;
import com.drasatra.v2.adapter.BbkAdapter;
import com.drasatra.v2.data.BbkUserBean;
import com.drasatra.v2.data.Restaurant;
import com.drasatra.v2.data.User;
import com.drasatra.v2.response.BaseResponse;
import com.drasatra.v2.response.BbkResponse;
import com.drasatra.v2.response.LoginResponse;
import com.drasatra.v2.util.API;
import com.drasatra.v2.util.AssetUtils;
import com.drasatra.v2.util.Constants;
import com.drasatra.v2.util.ToastUtils;
import com.drasatra.v2.util.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class BbkActivity extends AbsActivity {
    /**
     * The intent-extra key under which the caller passes the month's points.
     */
    public static String MONTH_POINTS = "MONTH_POINTS";

    private ListView winnerListView;

    private ArrayList<BbkUserBean> mBbkBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_bibikan);

        winnerListView = (ListView) findViewById(R.id.winner_list);
        Bundle bundle = getIntent().getExtras();
        // The extras must carry MONTH_POINTS as a decimal integer string, because it is passed to
        // Integer.valueOf below.
        String points = bundle.getString(MONTH_POINTS);
        TextView jifenTextView = (TextView) findViewById(R.id.jifen);
        jifenTextView.setText(points);

        TextView chenghaoTextView = (TextView) findViewById(R.id.chenghao);
        // Integer.valueOf throws a NumberFormatException if the extra is missing or not a number.
        chenghaoTextView.setText(getHonor(Integer.valueOf(points)));

        winnerListView = (ListView) findViewById(R.id.winner_list);

        Restaurant shop = UserUtils.getShop(this);

        // An empty shop name means the shop is not cached. The profile is fetched first
        // (GET_USER_INFO), and its reply then starts the ranking request.
        if(TextUtils.isEmpty(shop.getName())){
            getProfile();
        }else{
            // The ranking area is the parent id of the shop's city, parsed as an int, so a
            // non-numeric parent id throws an exception.
            getBbkRequest(Integer.parseInt(AssetUtils.findCity(this, shop.getArea_id()).getParent_id()));
        }

    }


    private void getProfile() {
        httpGetRequest(API.getUrl(API.GET_USER_INFO), Constants.GET_USER_INFO);
    }

    private void getBbkRequest(int areaid) {
        // Requests the range from the first of the current month to today. Calendar.MONTH is
        // zero-based, hence the +1. Month and day are not zero-padded, so single digits are sent
        // as one digit.
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        month = month + 1;
        int year = cal.get(Calendar.YEAR);

        RequestParams params = new RequestParams();
        params.put("datefrom", year + "-" + month + "-" + "1");
        params.put("dateto", year + "-" + month + "-" + day);
        // Asks for the top 10 entries.
        params.put("count", 10);
        // An areaid of zero or less leaves out the area filter.
        if(areaid>0)
            params.put("areaid", areaid);
        httpGetRequest(API.getUrl(API.GET_SCAN_RANK), params, Constants.GET_SCAN_RANK);
    }

    @Override
    public void onEvent(MsgEvent event) {
        // Hides the progress dialog for every event, whatever its type.
        showDialog(false, "", "");
        switch (event.getWhat()) {
            case Constants.GET_USER_INFO:
                LoginResponse loginResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(), LoginResponse.class);
                if (loginResponse.isOk()) {
                    UserUtils.saveUser(this, new User(loginResponse));
                    UserUtils.saveShop(this, loginResponse.getShop());
                    // Uses the same parent-area lookup as onCreate, but on the shop that was just
                    // fetched.
                    getBbkRequest(Integer.parseInt(AssetUtils.findCity(this, loginResponse.getShop().getArea_id()).getParent_id()));
                } else {
                    Toast.makeText(this, loginResponse.getErrorMsg(), Toast.LENGTH_LONG).show();
                }
                break;
            case Constants.GET_SCAN_RANK:
                // The TypeToken keeps the generic ArrayList<BbkUserBean> type so Gson can build
                // the list.
                Type type = new TypeToken<ArrayList<BbkUserBean>>() {}.getType();
                try {
                    // The reply is first parsed as BbkResponse to read its status, and the same
                    // JSON is parsed again as a list when the status is ok. If the status parse
                    // throws, the catch parses the body as a list directly.
                    BaseResponse baseResponse = GsonUtil.parseObjectFromJson(event.getObj().toString(), BbkResponse.class);
                    if(baseResponse.isOk()){
                        mBbkBeans = GsonUtil.parseObjectFromJson(event.getObj().toString(), type);
                    }else{
                        ToastUtils.showToast(this, baseResponse.getErrorMsg());
                    }

                } catch (Exception e) {
                    mBbkBeans = GsonUtil.parseObjectFromJson(event.getObj().toString(), type);
                }
                // The adapter is set only for a non-empty list. Otherwise whatever the ListView
                // already shows is left in place.
                if (mBbkBeans != null && mBbkBeans.size() > 0) {
                    BbkAdapter adapter = new BbkAdapter(this, mBbkBeans);
                    winnerListView.setAdapter(adapter);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Each bound is exclusive, so 12 points falls in the third tier (below 15), 100 or more gives
     * the last tier, and negative values give the first.
     */
    private String getHonor(int point){
        String honor = "";
        if(point<5){
            honor = "码码虎虎";
        }else if(point<10){
            honor = "快码加鞭";
        }else if(point<15){
            honor = "手强码壮";
        }else if(point<20){
            honor = "一码当先";
        }else if(point<30){
            honor = "码不停蹄";
        }else if(point<40){
            honor = "码到成功";
        }else if(point<100){
            honor = "天码行空";
        }else{
            honor = "百码奔腾";
        }
        return honor;
    }

    /**
     * Builds a sentence in which the credits and the percentage are shown in red at 1.2 times the
     * normal size. The offsets come from the fixed text lengths: with credits "8", start1 is 5 and
     * the span covers 5 to 6. start2 is 5 + 1 + 5 + area.length(), so a null area throws an
     * exception.
     */
    private SpannableString buildTitle(String credits, String area, String percentage) {
        String title = "您本月获得" + credits + "积分，打败" + area + percentage + "的小伙伴。";
        int start1Length = ("" + credits).length();
        int start1 = "您本月获得".length();
        int start2Length = ("" + percentage).length();
        int start2 = "您本月获得".length() + start1Length + "积分，打败".length() + area.length();
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), start1, start1 + start1Length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), start1, start1 + start1Length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), start2, start2 + start2Length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), start2, start2 + start2Length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public String getHeader() {
        return "比比看";
    }

    @Override
    public boolean showBackButton() {
        return true;
    }
}
