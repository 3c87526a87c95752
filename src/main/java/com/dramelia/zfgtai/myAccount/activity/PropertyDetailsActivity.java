/*
 * Shows a details page of account amounts taken from a Property passed in the launching Intent
 * under the key "property". initView inflates the layout and caches the six amount TextViews.
 * initLogic relies on those cached views and fills them, so it must run after initView. initEvent
 * wires the title-bar back button, and resume and pause are reported to TCAgent.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.tendcloud.tenddata.TCAgent;

/**
 * 资产信息
 *
 */
public class PropertyDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_leftMoney;   //现金余额
    private TextView tv_coupon;  //抵用券
    private TextView tv_totalMoney;
    private TextView tv_mytzje;
    private TextView tv_mywfsy;
    private TextView tv_mytotalProfit;
    /**
     * Read once from the Intent extras in initLogic; it stays null when the extra is absent, and
     * then no amount is displayed at all.
     */
    private Property property;

    @Override
    public void initView() {
        setContentView(R.layout.myproperty_details_new);
        iv_back = (ImageView) findViewById(R.id.iv_publicback);
        tv_title = (TextView) findViewById(R.id.tv_publictitle);
        tv_totalMoney = (TextView) findViewById(R.id.tv_myProperty_zcmx); //总金额
        tv_leftMoney = (TextView) findViewById(R.id.tv_myzhye); //现金余额
        tv_coupon = (TextView) findViewById(R.id.tv_tzqye);   //抵用券
        tv_mytzje = (TextView) findViewById(R.id.tv_mytzje);
        tv_mywfsy = (TextView) findViewById(R.id.tv_mywfsy);
        tv_mytotalProfit = (TextView) findViewById(R.id.tv_mytotalProfit);
        tv_title.setText(R.string.zcxq);
    }

    @Override
    public void initLogic() {
        // Each raw amount is handed to CommonUtil.calcNumber with 0.01 and "*", and the result's
        // toString is displayed. All six values are computed before any setText, so an exception
        // in one conversion leaves every field at its layout text instead of a partly filled page.
        property = (Property) getIntent().getSerializableExtra("property");
        if (property != null) {
            try {
                String tm = CommonUtil.calcNumber(property.getTotalMoney(), 0.01, "*").toString();
                String lm = CommonUtil.calcNumber(property.getLeftMoney(), 0.01, "*").toString();
                String cm = CommonUtil.calcNumber(property.getCoupon(), 0.01, "*").toString();
                String pm = CommonUtil.calcNumber(property.getFreezeMoney(), 0.01, "*").toString();
                String djs = CommonUtil.calcNumber(property.getWfsy(), 0.01, "*").toString();
                String yjs = CommonUtil.calcNumber(property.getTotalProfit(), 0.01, "*").toString();
                tv_totalMoney.setText(tm);
                tv_leftMoney.setText(lm);
                tv_coupon.setText(cm);
                tv_mytzje.setText(pm);
                tv_mywfsy.setText(djs);
                tv_mytotalProfit.setText(yjs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initEvent() {
        iv_back.setOnClickListener(this);
    }

    /**
     * Has a click-handler signature (takes the clicked View and ignores it) and opens
     * KitingActivity using the application context.
     */
    public void ljcz(View v) {
        startActivity(new Intent(getApplication(), KitingActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publicback: // 标题栏返回键
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the TCAgent.onPause call below so the analytics agent sees each visible
        // period of this page.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
