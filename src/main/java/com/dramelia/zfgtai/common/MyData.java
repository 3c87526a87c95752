/*
 * Holds process-wide static configuration and state: the server base address, endpoint paths, full
 * request URLs built from them, and flags, timers and caches that any class can read or overwrite.
 * Most path constants I_X are joined to HTTP to form a matching U_X URL when the class is
 * initialized. Fields without final can be reassigned at runtime, so their values depend on
 * whatever code last wrote them.
 */
package com.dramelia.zfgtai.common;

import java.util.HashMap;
import java.util.Map;

public class MyData {
	//独立组帧请将应用名写在*处/zfgtaiService
	public static final String BASESPACE="/zfgtaiService";
	//App启动图
	public static final String I_SPALSHPIC ="/Product/startPage?type=1"; 
	 //协议主机头
	public static final String PROTOCOL="http://";
	/**
	 * IP supplies the host part of HTTP.
	 */
	public static final String IP="www.api-host.example",PORT="8088";
	 //应用基地址
	public static final String HTTP=PROTOCOL+IP+BASESPACE;
	public static final String I_LOGIN ="/Product/login"; 
	/**
	 * Global step flags shared across screens; they start as shown and keep whatever value was
	 * last assigned until the process restarts.
	 */
	public static boolean
	isgo=true,//找密码前一步验证码是否正确
	zcishit=false,
	rzishit=false,
	zhishit=false,
	jyshit=false;
	public static boolean isBuy=false;//去投资前一步是否成功
	public static final String I_CPLB ="/Product/loadIndexProduct";
	
	
	public static final String I_CPXQ = "/Product/getProductById";
	
	public static final String I_REGISTE ="/Product/phoneRegisterUser";
	// 协议请求地址
	public static final String I_TRADEDETAIL ="/Product/User/findFundRecord";
	public static final String I_SETTRADEPASSWORD ="/Product/User/updatePayPwd";
	public static final String I_GERENZICHAN ="/Product/User/showMyAccount";
	public static final String I_inWallet ="/Product/User/saveShiftTo";//转入随心存(秒币钱包)
	public static final String I_outWallet ="/Product/User/saveRollOut";//随心存转出（秒币钱包）
	/**
	 * Ends with ?, so U_BANNER expects parameters appended straight after it without another ?.
	 */
	public static final String I_BANNER ="/Product/bannerImg?";
	public static final String I_MOREDETAIL ="/Product/loadProductByType";
	public static final String I_BEFOREBUYNOW ="/Product/User/nowInvest";
	public static final String I_BUYXINSHOUPRODUCT ="/Product/User/buyFreshProject";//新手购买
	public static final String I_BUYNOMALPRODUCT ="/Product/User/buyProject";//普通理财，精选推荐购买
	public static final String I_BUYTRANSFER ="/Product/User/transferPossession";//转让项目购买(收益权专区)
	/**
	 * Private paths like this are reachable from other classes only through their U_ counterparts
	 * below.
	 */
	private static final String I_GETOTHERBANG ="/Product/User/bankInfo";//根据绑定状态获取支持的银行列表信息
	public static final String I_CHONGZHIHISRORY ="/Product/User/findCzRecord";
	public static final String I_KITINGHISRORY ="/Product/User/findTxRecord";
	public static final String I_REQWITHDRAW2 ="/Product/User/requestWithdraw";
	public static final String I_REQWITHDRAW ="/Product/User/reqWithdraw";
	public static final String I_WITH ="/Product/User/baofooWithdrawals";
	public static final String I_REQRECHARGE ="/Product/User/reqRecharge";
	public static final String I_ISCODERIGHT ="/Product/findPwdYzmIsRight";
	public static final String I_TUCAOUS ="/Product/User/commentsByUsers";
	public static final String I_MyWallet ="/Product/User/myCoinPause";//我的秒币钱包
	public static final String I_autoWallet ="/Product/User/saveAutoShiftTo";//随心存自动转入秒币钱包
	public static final String I_BAOFOO ="/Product/User/baofooRequestPay";
	public static final String I_BOUNDBANK ="/Product/User/requestbindbankcard";
	public static final String I_CONFIRMBINDBANK ="/Product/User/confirmbindbankcard";//确认绑卡
	public static final String I_MY_INVESTORS ="/Product/User/loadInvestorsRecord";
	private static final String I_SIGN ="/Product/User/saveMSignIn";
	public static final String I_SHAREHUODONG ="/Product/User/saveMShare";
	private static final String I_MYCHANGE ="/Product/User/findMCoinPayList";
	private static final String I_MIAOBI ="/Product/User/findMCoinRecordList";
	private static final String I_DUIHUAN ="/Product/User/SaveMCoinPay";
	private static final String I_DELETEADDRESS ="/Product/User/updateMUsersAddress";
	private static final String I_ADDADDRESS ="/Product/User/saveMUsersAddress";
	
	private static final String I_GETADDRESS ="/Product/User/findMUsersAddressList";
	private static final String I_GETPRODETAIL ="/Product/findMProduct";
	private static final String I_GETMALLPRODUCT ="/Product/findMProductList";
	private static final String I_BUYJIJINPRODUCT ="/Product/User/buyFundProject";
	public static final String I_MONEYDETAIL ="/Product/User/myCoinPauseFunRecord";
	public static final String I_MYPROFIT ="/Product/User/myCoinPauseShouyi";
	public static final String I_UPDATEPWD ="/Product/User/updatePwd";

	
	public static final String I_GETBUYHISTORY ="/Product/loadInvestorsByProductId";//最近购买记录
	public static final String I_GETCODE ="/Product/findPwdSendYzm";
	public static final String I_GETHOTPRODUCT ="/Product/findRecommendProduct";
	public static final String I_UPDATEPASSWORD ="/Product/findPwdUpdatePwd";
	/**
	 * Mutable global that starts empty and holds whatever authorization value code last assigned.
	 */
	public static String AUTHORIZATION = "";
	public static final String I_TRANSFERLIST ="/Product/loadTransferProduct";//查询受让的项目列表
	public static final String I_TRANSFERDETAIL ="/Product/getTransferProductById";//根据id查询受让的项目列表
	public static final String I_TRANSFERPRODUCT ="/Product/User/transferProduct";//根据id挂转让项目
	public static final String I_TRANSFERRECORD ="/Product/User/transferProductByUsers";//转让记录
	/**
	 * Same path as I_TRANSFERRECORD, so U_BUYTRANSFERRECORD and U_TRANSFERRECORD start as
	 * identical URLs.
	 */
	public static final String I_BUYTRANSFERRECORD ="/Product/User/transferProductByUsers";//购买记录
	public static final String I_SETCHANNEL ="/Product/activity";
	public static final String I_INVESTORFUNDRECORD ="/Product/User/loadInvestorsFundRecord";
	/**
	 * Like I_BANNER it ends with ?, so U_ACTIVITYCENTER is ready for a query to be appended.
	 */
	public static final String I_ACTIVITYCENTER ="/Product/showNotice?";
	/**
	 * Static and separate from the per-activity IMEI field in BaseActivity; nothing in this class
	 * fills it.
	 */
	public static String IMEI = "";
	/**
	 * Starts as the string 0 until reassigned.
	 */
	public static String CHANNEL = "0";
	public static final String I_ALLCOUPON ="/Product/User/findCouponGroupStatus";
	public static final String I_COUPONDETAILS ="/Product/User/findCouponByStatus";
	/**
	 * Like TEMP_TIME_STRING and PHONE, a global string that starts empty and holds whatever was
	 * last stored.
	 */
	public static String CODE_STATUS = "";
	/*页面刷新的限定时间*/
    public static int	zcleftTime=120,rzleftTime=120,zhleftTime=120,jyleftTime=120;
    public static String TEMP_TIME_STRING = "";
    public static final String I_LLPAYKITING="/Product/User/llReqWithdraw";
	public static final String I_LLPAYCHONGZHI="/Product/User/llReqRecharge";//连连支付充值接口
	public static final String I_REQRECHARGE2 ="/Product/User/requestRecharge";//宝付充值申请接口
	public static final String I_REQRECHARGE3 ="/Product/User/confirmRecharge";//宝付充值确认接口
    
    /**
     * Process-wide map any class can put into or read from; entries stay until removed or until
     * the process ends.
     */
    public static  Map<String, Object> DATAS = new HashMap<String, Object>();  //缓存数据
	/* URL地址*/
	
	public static String PREV_WINDOW="com.dramelia.zfgtai.index.activity.MainActivity";//前一个页面(用做金额计算计算的时候)
	
	public static String PHONE="";//零时保存电话号码
	
//Activity单出来用于刷新的URL*****************************************************************************************************
	
	public static final String U_BANNER = HTTP + I_BANNER;//首页滑动图片
	public static final String U_PRODUCT = HTTP + I_CPLB;
	public static final String U_LOGIN = HTTP + I_LOGIN;
	public static final String U_PROPERTY = HTTP + I_GERENZICHAN;
	public static String U_REGISTER = HTTP + I_REGISTE;
	public static String U_GETCODE = HTTP + I_GETCODE;
	public static  String U_BUYTRANSFER = HTTP + I_BUYTRANSFER;
	/**
	 * Built from I_GETCODE, so it equals U_GETCODE unless one of them is reassigned.
	 */
	public static String U_FINDPASSWORD = HTTP + I_GETCODE;
	public static String U_UPDATEPASSWORD = HTTP + I_UPDATEPASSWORD;
	public static String U_UPDATEPWD = HTTP + I_UPDATEPWD;
	public static String U_KITINGHISRORY = HTTP + I_KITINGHISRORY;
	
	public static String U_GETHOTPRODUCT = HTTP + I_GETHOTPRODUCT;
	public static String U_GETSPLASHPIC = HTTP + I_SPALSHPIC;
	
	public static String U_TRADEDETAIL = HTTP + I_TRADEDETAIL;
	public static String U_SETTRADEPASSWORD = HTTP + I_SETTRADEPASSWORD;
	
	public static String U_MOREPRODUCT = HTTP + I_MOREDETAIL;
	
	public static String U_BEFOREBUYNOW = HTTP + I_BEFOREBUYNOW;
	public static String U_BUYNOMALPRODUCT = HTTP + I_BUYNOMALPRODUCT;
	public static String U_BUYXINSHOUPRODUCT = HTTP + I_BUYXINSHOUPRODUCT;
	public static final String U_GETOTHERBANG = HTTP + I_GETOTHERBANG;
	public static String U_CHONGZHIHISRORY = HTTP + I_CHONGZHIHISRORY;
	public static String U_REQWITHDRAW = HTTP + I_REQWITHDRAW;
	public static String U_REQRECHARGE = HTTP + I_REQRECHARGE;
	public static String U_ISCODERIGHT = HTTP + I_ISCODERIGHT;
	public static String U_TUCAOUS = HTTP + I_TUCAOUS;
	public static final String U_MyWallet = HTTP + I_MyWallet;
	public static final String U_inWallet = HTTP + I_inWallet;
	public static final String U_outWallet = HTTP + I_outWallet;
	public static final String U_autoWallet = HTTP + I_autoWallet;
	public static String U_BAOFOO = HTTP + I_BAOFOO;
	public static String U_BOUNDBANK = HTTP + I_BOUNDBANK;
	public static final String U_MY_INVESTORS = HTTP + I_MY_INVESTORS;
	/**
	 * Exposes the private I_MYCHANGE path; the U_ fields from here through U_SHAREHUODONG are the
	 * only public access to their private paths.
	 */
	public static final String U_MYCHANGE= HTTP + I_MYCHANGE;
	public static final String U_MIAOBI= HTTP + I_MIAOBI;
	public static final String U_DUIHUAN= HTTP + I_DUIHUAN;
	public static final String U_GETPRODETAIL = HTTP + I_GETPRODETAIL;
	public static final String U_DELETEADDRESS = HTTP + I_DELETEADDRESS;
	public static final String U_ADDADDRESS = HTTP + I_ADDADDRESS;
	public static final String U_GETADDRESS= HTTP + I_GETADDRESS;
	public static final String U_GETMALLPRODUCT = HTTP + I_GETMALLPRODUCT;
	public static final String U_BUYJIJINPRODUCT = HTTP + I_BUYJIJINPRODUCT;
	public static final String U_SIGN = HTTP + I_SIGN;
	public static final String U_SHAREHUODONG = HTTP + I_SHAREHUODONG;
	public static String U_MONEYDETAIL= HTTP + I_MONEYDETAIL;
	public static final String U_MYPROFIT= HTTP + I_MYPROFIT;
	public static String U_CONFIRMBINDBANK=HTTP + I_CONFIRMBINDBANK;//确认绑卡
	public static String U_WITH = HTTP + I_WITH;
	public static String U_SETCHANNEL=HTTP + I_SETCHANNEL;
	public static final String U_PRODETAIL = HTTP + I_CPXQ;
	
	public static final String U_TRANSFERDETAIL = HTTP+I_TRANSFERDETAIL;
	
	public static final String U_TRANSFERLIST = HTTP+I_TRANSFERLIST;
	public static String U_GETBUYHISTORY  = HTTP+I_GETBUYHISTORY;
	public static final String U_ALLCOUPON = HTTP+I_ALLCOUPON;
	public static final String U_COUPONDETAILS = HTTP+I_COUPONDETAILS;
	/**
	 * These five URLs spell out the base address literally instead of using HTTP. The text matches
	 * HTTP today, but a change to IP or BASESPACE will not reach them.
	 */
	public static final String U_LLPAYKITING="http://www.api-host.example/zfgtaiService"+I_LLPAYKITING;//连连支付提现借口
	public static final String U_LLPAYCHONGZHI="http://www.api-host.example/zfgtaiService"+I_LLPAYCHONGZHI;//连连支付充值借口
	public static String U_REQRECHARGE2 ="http://www.api-host.example/zfgtaiService"+I_REQRECHARGE2;//宝付充值申请接口
	public static String U_REQRECHARGE3 ="http://www.api-host.example/zfgtaiService"+I_REQRECHARGE3;//宝付充值确认接口
	public static String U_REQWITHDRAW2 ="http://www.api-host.example/zfgtaiService"+I_REQWITHDRAW2;//宝付提现申请借口
	
	public static String U_BUYTRANSFERRECORD = HTTP+I_BUYTRANSFERRECORD;
	
	public static String U_TRANSFERPRODUCT=HTTP+I_TRANSFERPRODUCT;
	public static String U_TRANSFERRECORD=HTTP+I_TRANSFERRECORD;
	public static String U_INVESTORFUNDRECORD = HTTP+I_INVESTORFUNDRECORD;
	
	public static String U_ACTIVITYCENTER = HTTP+I_ACTIVITYCENTER;
}
