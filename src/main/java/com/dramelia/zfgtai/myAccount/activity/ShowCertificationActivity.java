/*
 * Shows the user's verified identity and bound bank card, read from the launching Intent's
 * "bankInfomation" and "property" extras. initView caches views and builds the help popup,
 * initLogic fills the name, ID number, bank name, masked card number and bank logo, and initEvent
 * wires the clicks. Two tabs sit over a two-page MyHorizontalScrollView. Tapping a tab recolours
 * both tabs and scrolls, and the scroll view's page callbacks recolour the tabs on a swipe, so
 * both paths keep the highlight on the visible page. A contact dialog offers a dial button, and
 * resume and pause are reported to TCAgent.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.view.MyHorizontalScrollView;
import com.tendcloud.tenddata.TCAgent;

/**
 * 银行个人基本信息 银行卡基本信息
 *
 */
public class ShowCertificationActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView iv_publicback;
    private ImageView iv_help;
    private ImageView iv_bank_pic; //银行图片
    private ImageView iv_delete;  //关闭帮助

    private TextView iv_publititle;
    private TextView tv_smrz_name;   //真实姓名
    private TextView tv_smrz_cd;    //真实身份证号
    private TextView tv_smrz_bank;   //绑定银行卡
    private TextView tv_smrz_bankNumber;
    private TextView tv_smrz_bankTag;  //银行卡提示
    private TextView tv_smrz_cdTag;   //身份证提示

    private View v_smrz_bankLine;
    private View v_smrz_cdLine;

    private Button bt_chat;

    private Property property;
    private BankInfomation bankInfomation;
    private RelativeLayout rl_bankTag;
    private RelativeLayout rl_CDTag;
    private MyHorizontalScrollView msc;
    private LinearLayout ll_parent;
    //弹出框
    private PopupWindow pw;
    /**
     * Inflated once in initPop and reused: showPw animates it each time the help popup opens, and
     * its close icon dismisses pw.
     */
    private View popView;
    private Animation scaleAnimation;



    /**
     * Logo drawables matched by index to the codes in bankdms; setBankPic loops only up to this
     * array's length, so codes at later indexes in bankdms never select a logo.
     */
    private static final int[] bankids = {R.drawable.icbc, R.drawable.boc, R.drawable.ccb, R.drawable.psbc, R.drawable.citic, R.drawable.ceb, R.drawable.hxb, R.drawable.cmbchina, R.drawable.cib, R.drawable.spdb, R.drawable.pab, R.drawable.gdb, R.drawable.cmbc, R.drawable.abc,R.drawable.bocm,R.drawable.shb,R.drawable.cmbc};
    /**
     * Bank codes compared with BankInfomation.getBankCode(); a code listed twice is matched at
     * both indexes, and the loop keeps the last hit.
     */
    private static final String[] bankdms = {"ICBC", "BOC", "CCB", "POST", "CITIC", "CEB", "HXB", "CMBCHINA", "CIB", "SPDB", "PAB", "GDB", "CMBC", "ABC","BOCO","SHB","CMBC","BCOM","PSBC"};
    private static final String[] bankll = {"01020000", "01040000", "01050000", "01000000", "03020000", "03030000", "03040000", "03080000", "03090000", "03100000", "03070000", "03060000", "03050000", "01030000","03010000"};


    @Override
    public void initView() {
        setContentView(R.layout.myproperty_shiming);
        iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
        iv_help = (ImageView) findViewById(R.id.iv_onekeyshare);
        iv_bank_pic = (ImageView) findViewById(R.id.iv_bank_pic);
        iv_publititle = (TextView) findViewById(R.id.tv_publictitle);
        tv_smrz_name = (TextView) findViewById(R.id.tv_smrz_username);
        tv_smrz_cd = (TextView) findViewById(R.id.tv_smrz_cdnumber);
        tv_smrz_bank = (TextView) findViewById(R.id.tv_smrz_bank);
        tv_smrz_bankNumber = (TextView) findViewById(R.id.tv_smrz_banknumber);
        tv_smrz_bankTag = (TextView) findViewById(R.id.tv_smrz_bankTag);
        v_smrz_bankLine = findViewById(R.id.v_smrz_line1);
        tv_smrz_cdTag = (TextView) findViewById(R.id.tv_smrz_info);
        v_smrz_cdLine = findViewById(R.id.v_smrz_line2);
        bt_chat = (Button) findViewById(R.id.bt_smrz_chatkf);
        ll_parent = (LinearLayout) findViewById(R.id.ll_smrz_parent);
        rl_bankTag = (RelativeLayout) findViewById(R.id.rl_smrz_bankTag);
        rl_CDTag = (RelativeLayout) findViewById(R.id.rl_smrz_info);
        msc = (MyHorizontalScrollView) findViewById(R.id.msv_pc_scroll);
        // Built here, before any click handler is registered, so the help button can show pw
        // without a null check.
        initPop();
    }


    private void initPop() {
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanim);
        popView = View.inflate(context, R.layout.popview_yqgz, null);
        LinearLayout ll_gz = (LinearLayout) popView.findViewById(R.id.ll_shuoming);
        ll_gz.setBackgroundResource(R.drawable.smrz_help);
        iv_delete = (ImageView) popView.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closePop();
            }
        });
        pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  //创建pw,必须指定宽高
        // Outside touches only dismiss a PopupWindow that has a background; the second
        // setBackgroundDrawable call replaces this one with a transparent ColorDrawable.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void initLogic() {
        bankInfomation = (BankInfomation) getIntent().getSerializableExtra("bankInfomation");
        property = (Property) getIntent().getSerializableExtra("property");

        // Name and ID number are shown only when the bind flag is "1" and both extras are present;
        // setBankPic below runs either way and needs just the two extras.
        if (property != null && "1".equals(property.getIsBindBank()) && bankInfomation != null) {  //已绑卡
            tv_smrz_name.setText(bankInfomation.getName());
            tv_smrz_cd.setText(bankInfomation.getIdcard());
        }
        setBankPic();
    }

    private void setBankPic() {

        if (bankInfomation != null && property != null) {

            if (!TextUtils.isEmpty(bankInfomation.getBankName())) {
                tv_smrz_bank.setText(bankInfomation.getBankName());
            }

            // Only the card's last digits come from the data; the masked prefix is fixed text.
            tv_smrz_bankNumber.setText("**** **** **** "
                    + bankInfomation.getCardLast());

            // Pay types "0" and "1" run the same logo lookup; any other value leaves the bank logo
            // unset, while the name and card number are already shown.
            if ("0".equals(property.getPayType())) {
                // There is no break after a match, so every index is checked and a later equal
                // code overrides an earlier one.
                for (int i = 0; i < bankids.length; i++) {
                    if (bankdms[i].equals(bankInfomation.getBankCode())) {
                        iv_bank_pic.setBackgroundResource(bankids[i]);
                    }
                }
                return;
            }
            if ("1".equals(property.getPayType())) {
                for (int i = 0; i < bankids.length; i++) {
                    if (bankdms[i].equals(bankInfomation.getBankCode())) {
                        iv_bank_pic.setBackgroundResource(bankids[i]);
                    }
                }
            }

        }
    }

    @Override
    public void initEvent() {
        iv_publicback.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        bt_chat.setOnClickListener(this);
        rl_bankTag.setOnClickListener(this);
        rl_CDTag.setOnClickListener(this);
        // Swipes reach the tabs through these callbacks, while tab taps call the same recolouring
        // methods directly in onClick.
        msc.setOnViewChangedListener(new MyHorizontalScrollView.OnViewChangedListener() {
            @Override
            public void secondViewShow() {
                changeCDTag();
            }

            @Override
            public void firstViewShow() {
                changeBankTag();
            }
        });
    }


    private void showPw(View v, int x, int y) {
        // The view argument supplies the window the popup attaches to, with zero offsets; popView
        // restarts the scale animation on every show.
        pw.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y); //弹出框显示的位置
        popView.startAnimation(scaleAnimation);  //给我弹出框设置动画
    }

    private void closePop() {
        // Guards against a call before initPop or while the popup is already hidden.
        if (pw != null&&pw.isShowing()) {
            pw.dismiss();
        }
    }

    /**
     * Makes the ID tab active and the bank tab muted; changeBankTag is its exact mirror, so
     * together they keep one tab highlighted.
     */
    private void changeCDTag() {
        tv_smrz_bankTag.setTextColor(Color.parseColor("#a5a5a5"));
        v_smrz_bankLine.setBackgroundColor(Color.parseColor("#a5a5a5"));
        tv_smrz_cdTag.setTextColor(Color.parseColor("#333333"));
        v_smrz_cdLine.setBackgroundColor(Color.parseColor("#fd8026"));
    }

    private void changeBankTag() {
        tv_smrz_bankTag.setTextColor(Color.parseColor("#333333"));
        v_smrz_bankLine.setBackgroundColor(Color.parseColor("#fd8026"));
        tv_smrz_cdTag.setTextColor(Color.parseColor("#a5a5a5"));
        v_smrz_cdLine.setBackgroundColor(Color.parseColor("#a5a5a5"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publicback://标题栏返回键
                finish();
                break;
            case R.id.iv_onekeyshare: //帮助文档
                showPw(ll_parent, 0, 0);
                break;
            case R.id.rl_smrz_bankTag://银行卡提示
                changeBankTag();
                // Recolour first, then scroll; if the scroll also fires firstViewShow, that only
                // sets the same colours again.
                msc.scrollToFirstView();
                break;
            case R.id.rl_smrz_info: //身份证提示
                changeCDTag();
                msc.scrollToSecondView();
                break;
            case R.id.bt_smrz_chatkf:
                lxwm();
                break;
            default:
                break;
        }
    }

    private void lxwm() {
        // A new view and dialog are built on every tap, and outside touches are turned off,
        // leaving the go-back button to dismiss it.
        final View lxView = View.inflate(this, R.layout.lxwm, null);
        final Dialog lxDialog = DialogUtils.createDialog(context, lxView);
        lxDialog.setCanceledOnTouchOutside(false);
        lxDialog.show();

        Button bt_callme = (Button) lxView.findViewById(R.id.bt_callMe);
        bt_callme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call, and the dialog stays open behind it.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
                context.startActivity(intent);
            }
        });
        Button bt_goback = (Button) lxView.findViewById(R.id.bt_goback);
        bt_goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lxDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with TCAgent.onPause below so analytics sees each visible period of this screen.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
