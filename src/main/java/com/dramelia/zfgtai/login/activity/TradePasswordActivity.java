package com.dramelia.zfgtai.login.activity;

/**
 * 设置/重置交易密码（忘记交易密码、绑卡成功后进入）。
 * 与 NewSetTradePasswordActivity 是同一个界面：两处调用方传来的 username 就是当前登录的手机号
 * （sp 中的 phoneNumber），提交 MyData.U_SETTRADEPASSWORD 时带上 authorization。
 */
public class TradePasswordActivity extends NewSetTradePasswordActivity {
}
