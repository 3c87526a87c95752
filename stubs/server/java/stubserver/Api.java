// Stand-in for the app's server (not part of the app): the JSON endpoints under /Product/,
// each computing its reply from the Store and changing it by the server's rules.
package stubserver;

import com.google.gson.JsonArray;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.Json.Obj;
import stubserver.Json.Params;
import stubserver.Store.Address;
import stubserver.Store.CoinRecord;
import stubserver.Store.Coupon;
import stubserver.Store.Detail;
import stubserver.Store.Exchange;
import stubserver.Store.Investment;
import stubserver.Store.MallGood;
import stubserver.Store.Notice;
import stubserver.Store.Order;
import stubserver.Store.Product;
import stubserver.Store.Trade;
import stubserver.Store.User;
import stubserver.Store.WalletProfit;
import stubserver.Store.WalletRecord;

final class Api {

	private static final long CODE_VALID = 10 * 60 * 1000L;
	private static final long VERIFIED_VALID = 30 * 60 * 1000L;
	private static final String SALE = "营销中";

	private final Store s;
	private final SecureRandom random = new SecureRandom();

	Api(Store store) {
		this.s = store;
	}

	/** True when `key` (the path from "/Product/" on) is one of the JSON endpoints. */
	static boolean isEndpoint(String key) {
		return PUBLIC.contains(key) || key.startsWith("/Product/User/") && !key.contains(".");
	}

	private static final java.util.Set<String> PUBLIC = new java.util.HashSet<String>(java.util.Arrays.asList(
			"/Product/activity", "/Product/login", "/Product/findPwdSendYzm", "/Product/findPwdYzmIsRight",
			"/Product/phoneRegisterUser", "/Product/findPwdUpdatePwd", "/Product/findRecommendProduct",
			"/Product/loadProductByType", "/Product/loadIndexProduct", "/Product/loadTransferProduct",
			"/Product/getProductById", "/Product/getTransferProductById", "/Product/loadInvestorsByProductId",
			"/Product/showNotice", "/Product/findMProductList", "/Product/findMProduct", "/Product/bannerImg",
			"/Product/startPage"));

	synchronized Obj handle(String key, Params p) {
		long now = System.currentTimeMillis();
		s.settle(now);
		if (key.startsWith("/Product/User/")) {
			User u = s.userByToken(p.str("authorization"));
			if (u == null) {
				return Json.reply("noLogin", "请先登录");
			}
			return user(key.substring("/Product/User/".length()), p, u, now);
		}
		switch (key) {
		case "/Product/activity":
			return activity(p);
		case "/Product/login":
			return login(p);
		case "/Product/findPwdSendYzm":
			return sendCode(p, now);
		case "/Product/findPwdYzmIsRight":
			return checkCode(p, now);
		case "/Product/phoneRegisterUser":
			return register(p, now);
		case "/Product/findPwdUpdatePwd":
			return resetPassword(p, now);
		case "/Product/findRecommendProduct":
			return recommend(p, now);
		case "/Product/loadProductByType":
			return productsByType(p, now);
		case "/Product/loadIndexProduct":
			return indexProducts(p, now);
		case "/Product/loadTransferProduct":
			return transferList(p, now);
		case "/Product/getProductById":
			return productById(p, now);
		case "/Product/getTransferProductById":
			return transferById(p, now);
		case "/Product/loadInvestorsByProductId":
			return buyers(p);
		case "/Product/showNotice":
			return showNotice(p);
		case "/Product/findMProductList":
			return mallList(p, now);
		case "/Product/findMProduct":
			return mallProduct(p);
		case "/Product/bannerImg":
			return Json.reply("ok", "").put("bannerList", bannerList());
		case "/Product/startPage":
			return splash();
		default:
			return Json.reply("error", "未知接口 " + key);
		}
	}

	private Obj user(String name, Params p, User u, long now) {
		switch (name) {
		case "updatePwd":
			return updatePwd(p, u);
		case "updatePayPwd":
			return setTradePassword(p, u, now);
		case "showMyAccount":
			return showMyAccount(u, now);
		case "nowInvest":
			return nowInvest(p, u, now);
		case "buyProject":
			return buy(p, u, "0", now);
		case "buyFreshProject":
			return buy(p, u, "1", now);
		case "buyFundProject":
			return buy(p, u, "2", now);
		case "transferPossession": {
			// the app reads "end" on its first step and "status" (success/failure) on TransferPayOnlineActivity
			Obj r = buyTransfer(p, u, now);
			return r.put("status", "ok".equals(r.o.get("end").getAsString()) ? "success" : "failure");
		}
		case "requestbindbankcard":
			return requestBind(p, u, now);
		case "confirmbindbankcard":
			return confirmBind(p, u, now);
		case "baofooRequestPay":
			return rechargeOrder(u, p.lng("txn_amt", 0), "baofoo", now, "tradeNo");
		case "requestRecharge":
			return rechargeOrder(u, p.lng("money", 0), "baofoo", now, "orderid");
		case "reqRecharge": {
			String err = tradePasswordError(u, p.str("payPassword"));
			return err != null ? Json.reply("error", err) : rechargeOrder(u, p.lng("money", 0), "bank", now, "orderid");
		}
		case "llReqRecharge":
			return llRecharge(p, u, now);
		case "confirmRecharge":
			return confirmRecharge(p, u);
		case "baofooWithdrawals":
			return withdraw(u, "0".equals(u.payType) ? p.lng("trans_money", 0) : yuanToFen(p.str("trans_money")),
					p.str("payPassword"), now);
		case "reqWithdraw":
		case "requestWithdraw":
			return withdraw(u, p.lng("money", 0), p.str("payPassword"), now);
		case "llReqWithdraw":
			return llWithdraw(p, u, now);
		case "bankInfo":
			return bankInfo(p, u);
		case "findFundRecord":
			return tradeRecords(p, u);
		case "findCzRecord":
			return orderRecords(p, u, "cz");
		case "findTxRecord":
			return orderRecords(p, u, "tx");
		case "loadInvestorsRecord":
			return investorsRecord(p, u);
		case "loadInvestorsFundRecord":
			return transferableRecord(p, u, now);
		case "transferProduct":
			return transferProduct(p, u, now);
		case "transferProductByUsers":
			return transferRecords(p, u, now);
		case "findCouponByStatus":
			return couponList(p, u, now);
		case "findCouponGroupStatus":
			return couponGroups(u, now);
		case "myCoinPause":
			return wallet(u);
		case "myCoinPauseShouyi":
			return walletProfits(p, u);
		case "myCoinPauseFunRecord":
			return walletRecords(p, u);
		case "saveShiftTo":
			return walletIn(p, u, now);
		case "saveRollOut":
			return walletOut(p, u, now);
		case "saveAutoShiftTo":
			return walletAuto(p, u, now);
		case "commentsByUsers":
			return feedback(p, u, now);
		case "saveMShare":
			return share(p, u, now);
		case "saveMSignIn":
			return signIn(u, now);
		case "findMUsersAddressList":
			return addressList(p, u);
		case "saveMUsersAddress":
			return saveAddress(p, u);
		case "updateMUsersAddress":
			return updateAddress(p, u);
		case "SaveMCoinPay":
			return exchange(p, u, now);
		case "findMCoinRecordList":
			return coinRecords(p, u);
		case "findMCoinPayList":
			return exchangeRecords(p, u);
		default:
			return Json.reply("error", "未知接口 /Product/User/" + name);
		}
	}

	// ---- helpers ----------------------------------------------------------------------------

	/** One page of rows (currentPage from 1); no currentPage means every row; past the end gives noData. */
	private static Obj page(List<Obj> rows, Params p, int defaultSize, String okMessage) {
		int page = p.integer("currentPage", 0);
		int size = p.integer("pageSize", defaultSize);
		if (size <= 0) {
			size = defaultSize;
		}
		List<Obj> out = rows;
		if (page > 0) {
			int from = (page - 1) * size;
			out = from >= rows.size() ? new ArrayList<Obj>() : rows.subList(from, Math.min(rows.size(), from + size));
		}
		if (out.isEmpty()) {
			return Json.reply("noData", "无更多数据");
		}
		return Json.reply("ok", okMessage).put("list", Json.arr(out));
	}

	private static String mask(String phone) {
		if (phone == null || phone.length() < 7) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	private static String passwordError(String password, String repeat) {
		if (password == null || password.length() < 6 || password.length() > 20) {
			return "密码长度须为6-20位";
		}
		if (repeat != null && !password.equals(repeat)) {
			return "两次输入的密码不一致";
		}
		return null;
	}

	private static String tradePasswordError(User u, String given) {
		if (u.tradePassword == null) {
			return "请先设置交易密码";
		}
		if (given == null || !given.equals(u.tradePassword)) {
			return "交易密码错误";
		}
		return null;
	}

	private static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** Yuan as typed ("100", "100.5") to fen; -1 when unreadable. */
	private static long yuanToFen(String yuan) {
		if (yuan == null || yuan.trim().isEmpty()) {
			return -1;
		}
		try {
			return new java.math.BigDecimal(yuan.trim()).movePointRight(2).setScale(0, java.math.RoundingMode.DOWN)
					.longValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String ms(long t) {
		return Long.toString(t);
	}

	private static Obj errorCode(String message) {
		return Json.reply("error_code", message).put("obj", Json.obj().put("message", message));
	}

	private static String fmt(String pattern, long t) {
		return new SimpleDateFormat(pattern).format(new Date(t));
	}

	// ---- start-up, login, registration, passwords --------------------------------------------

	private Obj activity(Params p) {
		String imei = p.str("imei", "");
		s.channels.put(imei, p.str("channel", "0"));
		return Json.reply("ok", "");
	}

	private Obj login(Params p) {
		String phone = p.str("username", "");
		User u = s.users.get(phone);
		if (phone.isEmpty() || !p.has("password")) {
			return Json.reply("error", "请输入手机号和密码");
		}
		if (u == null) {
			return Json.reply("error", "该手机号尚未注册");
		}
		if (!u.password.equals(p.str("password"))) {
			return Json.reply("error", "密码错误");
		}
		String token = s.issueToken(u);
		return Json.reply("ok", "登录成功")
				.put("obj", Json.obj().put("authorization", token).put("username", u.phone)
						.put("buyFreshmanProduct", u.buyFreshmanProduct))
				.put("inviteId", u.inviteId);
	}

	/**
	 * No text message is sent. The line is printed and then appended, in UTF-8, to the file named
	 * by the system property stub.sms.file (target/stub-sms.txt by default), where the code can be
	 * read; the app's server sends it to the phone by SMS. A failed write is only reported on
	 * stderr, and newCode has already stored the code, so it still checks as valid.
	 */
	private void sms(String phone, String type, String code) {
		String line = phone + " " + type + " " + code;
		System.out.println("[stub-server] SMS " + line);
		Path f = Paths.get(System.getProperty("stub.sms.file", "target/stub-sms.txt"));
		try {
			if (f.getParent() != null) {
				Files.createDirectories(f.getParent());
			}
			try (PrintWriter w = new PrintWriter(new FileWriter(f.toFile(), StandardCharsets.UTF_8, true))) {
				w.println(line);
			}
		} catch (IOException e) {
			System.err.println("[stub-server] cannot write " + f + ": " + e);
		}
	}

	private String newCode(String phone, String type, long now) {
		String code = String.format("%06d", random.nextInt(1000000));
		Store.SmsCode c = new Store.SmsCode();
		c.code = code;
		c.time = now;
		s.smsCodes.put(phone + "|" + type, c);
		sms(phone, type, code);
		return code;
	}

	private boolean codeMatches(String phone, String type, String code, long now) {
		Store.SmsCode c = s.smsCodes.get(phone + "|" + type);
		return c != null && code != null && c.code.equals(code) && now - c.time <= CODE_VALID;
	}

	private boolean verifiedRecently(String phone, String type, long now) {
		Long t = s.verified.get(phone + "|" + type);
		return t != null && now - t <= VERIFIED_VALID;
	}

	private Obj sendCode(Params p, long now) {
		String phone = p.str("username", "");
		String type = p.str("type", "1");
		if (!isPhone(phone)) {
			return Json.reply("error", "请输入正确的手机号");
		}
		boolean exists = s.users.containsKey(phone);
		if ("1".equals(type) && exists) {
			return Json.reply("error", "该手机号已注册");
		}
		if (!"1".equals(type) && !exists) {
			return Json.reply("error", "该手机号尚未注册");
		}
		Store.SmsCode last = s.smsCodes.get(phone + "|" + type);
		if (last != null && now - last.time < 60 * 1000L) {
			return Json.reply("error", "验证码发送过于频繁，请稍后再试");
		}
		newCode(phone, type, now);
		return Json.reply("ok", "短信发送成功").put("obj", Json.obj().put("phone", phone).put("type", type));
	}

	private Obj checkCode(Params p, long now) {
		String phone = p.str("username", "");
		String type = p.str("type", "1");
		if (!codeMatches(phone, type, p.str("yzm"), now)) {
			return Json.reply("error", "验证码错误或已过期");
		}
		if ("1".equals(type) && p.has("inviteId") && s.userByInvite(p.integer("inviteId", -1)) == null) {
			return Json.reply("error", "邀请码不存在");
		}
		s.verified.put(phone + "|" + type, now);
		return Json.reply("ok", "验证成功");
	}

	private Obj register(Params p, long now) {
		String phone = p.str("username", "");
		if (!isPhone(phone)) {
			return Json.reply("error", "请输入正确的手机号");
		}
		if (s.users.containsKey(phone)) {
			return Json.reply("error", "该手机号已注册");
		}
		if (!verifiedRecently(phone, "1", now)) {
			return Json.reply("error", "请先完成短信验证");
		}
		String err = passwordError(p.str("password"), p.str("pwd"));
		if (err != null) {
			return Json.reply("error", err);
		}
		Integer invitedBy = null;
		if (p.has("inviteId")) {
			User inviter = s.userByInvite(p.integer("inviteId", -1));
			if (inviter == null) {
				return Json.reply("error", "邀请码不存在");
			}
			invitedBy = inviter.inviteId;
		}
		User u = s.addUser(phone, p.str("password"));
		u.invitedBy = invitedBy;
		for (long[] c : s.registerCoupons) {
			s.addCoupon(u, c[0], now, c[1] > 0 ? now + c[1] * Store.DAY : null);
		}
		s.verified.remove(phone + "|1");
		String token = s.issueToken(u);
		return Json.reply("ok", "注册成功")
				.put("obj", Json.obj().put("authorization", token).put("username", u.phone)
						.put("buyFreshmanProduct", u.buyFreshmanProduct))
				.put("inviteId", u.inviteId);
	}

	private Obj resetPassword(Params p, long now) {
		String phone = p.str("username", "");
		User u = s.users.get(phone);
		if (u == null) {
			return Json.reply("error", "该手机号尚未注册");
		}
		if (!verifiedRecently(phone, "2", now)) {
			return Json.reply("error", "请先完成短信验证");
		}
		String err = passwordError(p.str("password"), p.str("pwd"));
		if (err != null) {
			return Json.reply("error", err);
		}
		u.password = p.str("password");
		s.verified.remove(phone + "|2");
		return Json.reply("ok", "密码重置成功，请重新登录");
	}

	private Obj updatePwd(Params p, User u) {
		boolean trade = "1".equals(p.str("type", "0"));
		String err = passwordError(p.str("password"), p.str("pwd"));
		if (err != null) {
			return Json.reply("error", err);
		}
		if (trade) {
			if (u.tradePassword == null) {
				return Json.reply("error", "请先设置交易密码");
			}
			if (!u.tradePassword.equals(p.str("oldpwd"))) {
				return Json.reply("error", "原交易密码错误");
			}
			u.tradePassword = p.str("password");
			return Json.reply("ok", "交易密码修改成功");
		}
		if (!u.password.equals(p.str("oldpwd"))) {
			return Json.reply("error", "原密码错误");
		}
		u.password = p.str("password");
		return Json.reply("ok", "密码修改成功，请重新登录");
	}

	/** Sets the first trade password, or a new one after the SMS check of "forgot the trade password". */
	private Obj setTradePassword(Params p, User u, long now) {
		String err = passwordError(p.str("password"), p.str("pwd"));
		if (err != null) {
			return Json.reply("error", err);
		}
		boolean reset = verifiedRecently(u.phone, "3", now);
		if (u.tradePassword != null && !reset) {
			return Json.reply("error", "交易密码已设置，请通过修改交易密码更改");
		}
		u.tradePassword = p.str("password");
		s.verified.remove(u.phone + "|3");
		return Json.reply("ok", reset ? "交易密码重置成功" : "交易密码设置成功");
	}

	// ---- products -----------------------------------------------------------------------------

	private Obj productJson(Product p, long now) {
		Obj o = Json.obj().put("id", p.id).put("title", p.title).put("productType", p.productType)
				.put("productStatus", s.productStatus(p, now)).put("cpzt", s.cpzt(p, now))
				.put("cgcpType", p.cgcpType).put("label", p.label)
				.put("annualEarnings", p.annualEarnings).put("baseEarnings", p.baseEarnings)
				.put("isJiangLi", p.isJiangLi).put("jiangLiEarnings", p.jiangLiEarnings)
				.put("atleastMoney", p.atleastMoney).put("financingAmount", p.financingAmount)
				.put("leftCopies", p.leftCopies).put("tzqx", p.tzqx).put("lcqx", (long) p.tzqx)
				.put("lcqxNote", p.lcqxNote).put("wcjd", s.wcjd(p)).put("userCount", (long) p.userCount)
				.put("index", p.index).put("fxfs", p.fxfs).put("jxfs", p.jxfs)
				.put("startTime", ms(p.startTime)).put("insertTime", ms(p.insertTime))
				.put("finishTime", ms(p.finishTime)).put("endTime", ms(p.finishTime))
				.put("buyFinishTime", p.buyFinishTime).put("hdby", p.hdby).put("hdlj", p.hdlj)
				.put("tzfx", p.tzfx).put("hkly", p.hkly).put("zjbz", p.zjbz).put("cpsm", p.cpsm)
				.put("description", p.description).put("infoImg", Json.strings(p.infoImg))
				.put("lawImg", Json.strings(p.lawImg)).put("closeMonth", p.closeMonth)
				.put("zrgzUrl", s.url("/rules/transfer.html"));
		if ("2".equals(p.productType) || "3".equals(p.productType)) {
			o.put("fdsyqj", p.fdsyqj).put("fdsysmUrl", s.url("/rules/float-" + p.id + ".html"))
					.put("fundQuestions", s.url("/rules/questions-" + p.id + ".html"))
					.put("progressStatus", p.progressStatus != null ? p.progressStatus : s.cpzt(p, now));
		}
		if ("3".equals(p.productType)) {
			long left = Math.max(0, p.buyFinishTime - now);
			o.put("transferProductId", p.id).put("rate", p.rate).put("payDay", p.payDay)
					.put("copies", p.copies).put("payInterest", p.payInterest)
					.put("lcqx", Math.max(0, (p.finishTime - now + Store.DAY - 1) / Store.DAY))
					.put("tzqx", (int) ((left + Store.HOUR - 1) / Store.HOUR));
		}
		return o;
	}

	private List<Product> sorted(List<Product> l, final long now) {
		Collections.sort(l, new Comparator<Product>() {
			public int compare(Product a, Product b) {
				int sa = "0".equals(s.productStatus(a, now)) ? 0 : 1;
				int sb = "0".equals(s.productStatus(b, now)) ? 0 : 1;
				return sa != sb ? sa - sb : a.index - b.index;
			}
		});
		return l;
	}

	private List<Product> ofTypes(long now, String... types) {
		List<Product> l = new ArrayList<Product>();
		for (Product p : s.products.values()) {
			for (String t : types) {
				if (t.equals(p.productType)) {
					l.add(p);
				}
			}
		}
		return sorted(l, now);
	}

	private List<Obj> rows(List<Product> l, long now) {
		List<Obj> r = new ArrayList<Obj>();
		for (Product p : l) {
			r.add(productJson(p, now));
		}
		return r;
	}

	private Product freshman(long now) {
		List<Product> l = ofTypes(now, "1");
		return l.isEmpty() ? null : l.get(0);
	}

	private JsonArray bannerList() {
		List<Obj> l = new ArrayList<Obj>();
		for (Store.Banner b : s.banners) {
			l.add(Json.obj().put("id", (int) b.id).put("imgURL", b.imgURL).put("noticeUrl", b.noticeUrl));
		}
		return Json.arr(l);
	}

	private Obj recommend(Params p, long now) {
		Product fresh = freshman(now);
		if (fresh == null) {
			return Json.reply("error", "暂无推荐产品");
		}
		long since = 0;
		try {
			since = new SimpleDateFormat("yyyyMMddHHmmss").parse(p.str("lastTime", "20150518164347")).getTime();
		} catch (Exception e) {
			return Json.reply("error", "参数错误");
		}
		int newer = 0;
		for (Notice n : s.notices) {
			if (n.insertTime > since) {
				newer++;
			}
		}
		long platformMoney = 0, platformProfit = 0;
		for (Investment i : s.investments) {
			platformMoney += i.inMoney;
			for (Detail d : i.details) {
				if (d.status == 2) {
					platformProfit += (long) d.shouyi;
				}
			}
		}
		Obj obj = productJson(fresh, now).put("noticeNum", Integer.toString(newer))
				.put("noticeUrl", s.url("/notice/index.html")).put("zrgz_url_common", s.url("/rules/transfer.html"))
				.put("bankSafeUrlMobile", s.url("/safe/bank.html")).put("bankNorm", s.url("/rules/bank-codes.html"))
				.put("totalMoney", platformMoney).put("totalProfit", platformProfit);
		Obj r = Json.reply("ok", "").put("obj", obj).put("bannerList", bannerList())
				.put("freshManUrl", s.url("/activity/freshman.html"));
		List<Product> funds = ofTypes(now, "2");
		if (!funds.isEmpty()) {
			r.put("fundProduct", productJson(funds.get(0), now));
		}
		return r;
	}

	private Obj productsByType(Params p, long now) {
		String type = p.str("type", "3");
		List<Product> l;
		if ("3".equals(type)) {
			l = ofTypes(now, "0", "1", "2");
		} else {
			l = ofTypes(now, type);
		}
		return page(rows(l, now), p, 20, "");
	}

	private Obj indexProducts(Params p, long now) {
		List<Obj> ordinary = rows(ofTypes(now, "0"), now);
		Obj r = page(ordinary, p, 10, "");
		if (p.integer("currentPage", 0) > 1 && !"ok".equals(r.o.get("end").getAsString())) {
			return r;
		}
		if (!r.o.has("list")) {
			r = Json.reply("ok", "").put("list", new JsonArray());
		}
		r.put("list2", Json.arr(rows(ofTypes(now, "2"), now)))
				.put("fremanList", Json.arr(rows(ofTypes(now, "1"), now)))
				.put("fundList", Json.arr(rows(ofTypes(now, "2"), now)))
				.put("ptList", Json.arr(ordinary))
				.put("zrList", Json.arr(rows(onSaleTransfers(now), now)));
		if (p.integer("currentPage", 1) <= 1) {
			List<Investment> recent = new ArrayList<Investment>(s.investments);
			Collections.sort(recent, new Comparator<Investment>() {
				public int compare(Investment a, Investment b) {
					return Long.compare(b.payTime, a.payTime);
				}
			});
			List<Obj> inv = new ArrayList<Obj>();
			for (Investment i : recent.subList(0, Math.min(10, recent.size()))) {
				inv.add(Json.obj().put("username", mask(i.phone)).put("copies", i.inMoney / 100)
						.put("annualEarnings", i.rate));
			}
			r.put("invList", Json.arr(inv));
		}
		return r;
	}

	private List<Product> onSaleTransfers(long now) {
		List<Product> l = new ArrayList<Product>();
		for (Product p : ofTypes(now, "3")) {
			if ("0".equals(s.productStatus(p, now))) {
				l.add(p);
			}
		}
		return l;
	}

	private Obj transferList(Params p, long now) {
		return page(rows(onSaleTransfers(now), now), p, 20, "");
	}

	private Obj productById(Params p, long now) {
		Product pr = s.products.get(p.str("productId", ""));
		if (pr == null) {
			return Json.reply("error", "产品不存在");
		}
		return Json.reply("ok", "").put("obj", productJson(pr, now));
	}

	private Obj transferById(Params p, long now) {
		Product pr = s.products.get(p.str("transferProductId", ""));
		if (pr == null || !"3".equals(pr.productType)) {
			return Json.reply("error", "转让项目不存在");
		}
		return Json.reply("ok", "").put("obj", productJson(pr, now));
	}

	private Obj buyers(Params p) {
		String id = p.str("productId", "");
		if (!s.products.containsKey(id)) {
			return Json.reply("error", "产品不存在");
		}
		List<Investment> l = new ArrayList<Investment>();
		long total = 0;
		for (Investment i : s.investments) {
			if (id.equals(i.productId)) {
				l.add(i);
				total += i.inMoney / 100;
			}
		}
		Collections.sort(l, new Comparator<Investment>() {
			public int compare(Investment a, Investment b) {
				return Long.compare(b.payTime, a.payTime);
			}
		});
		List<Obj> rows = new ArrayList<Obj>();
		int index = 1;
		for (Investment i : l) {
			rows.add(Json.obj().put("id", i.id).put("username", mask(i.phone)).put("copies", i.inMoney / 100)
					.put("payTime", ms(i.payTime)).put("index", index++));
		}
		Obj r = page(rows, p, 20, "");
		return r.put("obj", Json.obj().put("id", id).put("hasCopies", total));
	}

	// ---- account --------------------------------------------------------------------------------

	private Obj bankJson(User u) {
		Store.Card c = u.card;
		return Json.obj().put("name", c.name).put("idcard", c.idcard).put("bankName", c.bankName)
				.put("bankCode", c.bankCode).put("bankAccount", c.bankAccount).put("cardLast", c.cardLast());
	}

	private Obj couponJson(Coupon c, long now) {
		Obj o = Json.obj().put("id", c.id).put("status", s.couponStatus(c, now)).put("initMoney", c.initMoney)
				.put("insertTime", ms(c.insertTime));
		if (c.useTime != null) {
			o.put("useTime", ms(c.useTime));
		}
		if (c.overTime != null) {
			o.put("overTime", ms(c.overTime));
		}
		return o;
	}

	private Obj showMyAccount(User u, long now) {
		long freeze = 0, productCost = 0, wfsy = 0, paid = 0;
		int investorCount = 0;
		boolean transferable = false;
		for (Order o : s.orders) {
			if (o.phone.equals(u.phone) && "tx".equals(o.kind) && "0".equals(o.status)) {
				freeze += o.money;
			}
		}
		for (Investment i : s.investments) {
			if (!i.phone.equals(u.phone)) {
				continue;
			}
			for (Detail d : i.details) {
				if (d.status == 2) {
					paid += (long) d.shouyi;
				}
			}
			if ("1".equals(i.status)) {
				productCost += i.inMoney;
				wfsy += s.pendingInterest(i);
				investorCount++;
				if ("2".equals(i.productType)) {
					transferable = true;
				}
			}
		}
		List<Coupon> usable = s.usableCoupons(u, now);
		long couponSum = 0;
		List<Obj> couponRows = new ArrayList<Obj>();
		for (Coupon c : usable) {
			couponSum += c.initMoney;
			couponRows.add(couponJson(c, now));
		}
		long allProfit = paid + u.walletInterest;
		Obj property = Json.obj().put("id", u.id).put("leftMoney", u.balance)
				.put("totalMoney", u.balance + freeze + productCost + wfsy + u.walletMoney)
				.put("totalProfit", allProfit + wfsy).put("allProfit", allProfit).put("wfsy", wfsy)
				.put("freezeMoney", productCost + freeze).put("coupon", couponSum).put("productCost", productCost)
				.put("investorCount", (long) investorCount).put("couponcount", (long) usable.size())
				.put("totalPoint", u.coins).put("buyFreshmanProduct", u.buyFreshmanProduct)
				.put("isBindBank", u.card != null ? "1" : "0").put("fundRecordUrl", s.url("/account/fund-record-" + u.id + ".html"))
				.put("level", Integer.toString(s.level(u))).put("payType", u.payType)
				.put("isPayPwd", u.tradePassword != null ? "yes" : "no").put("completeBankInfo", u.completeBankInfo)
				.put("isExitTransProduct", transferable ? 1 : 0);
		List<Obj> banks = new ArrayList<Obj>();
		if (u.card != null) {
			banks.add(bankJson(u));
		}
		return Json.reply("ok", "").put("obj", property).put("list", Json.arr(banks))
				.put("coupons", Json.arr(couponRows));
	}

	private String notBuyable(Product p, User u, long now) {
		if (!SALE.equals(s.cpzt(p, now))) {
			return "该产品" + s.cpzt(p, now) + "，暂不可购买";
		}
		if ("1".equals(p.productType) && "1".equals(u.buyFreshmanProduct)) {
			return "您已购买过新手产品，新手产品仅限购买一次";
		}
		return null;
	}

	private Obj nowInvest(Params p, User u, long now) {
		Product pr = s.products.get(p.str("productId", ""));
		if (pr == null) {
			return Json.reply("error", "产品不存在");
		}
		String err = notBuyable(pr, u, now);
		if (err != null) {
			return Json.reply("error", err);
		}
		double couponSum = 0;
		for (Coupon c : s.usableCoupons(u, now)) {
			couponSum += c.initMoney;
		}
		return Json.reply("ok", "").put("obj", Json.obj().put("id", pr.id).put("leftMoney", u.balance)
				.put("leftCopies", pr.leftCopies).put("coupon", couponSum).put("atleastMoney", pr.atleastMoney)
				.put("productType", pr.productType).put("title", pr.title).put("lcqx", (long) pr.tzqx)
				.put("annualEarnings", pr.annualEarnings).put("payType", u.payType)
				.put("isBindBank", u.card != null ? "1" : "0"));
	}

	// ---- purchase -------------------------------------------------------------------------------

	private Obj buy(Params p, User u, String type, long now) {
		Product pr = s.products.get(p.str("productId", ""));
		if (pr == null) {
			return errorCode("产品不存在");
		}
		if (!type.equals(pr.productType)) {
			return errorCode("产品类型与购买方式不符");
		}
		String err = notBuyable(pr, u, now);
		if (err != null) {
			return errorCode(err);
		}
		if (u.card == null) {
			return errorCode("请先完成实名认证并绑定银行卡");
		}
		err = tradePasswordError(u, p.str("payPassword"));
		if (err != null) {
			return errorCode(err);
		}
		long copies = p.lng("copies", 0);
		if (copies <= 0) {
			return errorCode("请输入购买金额");
		}
		long unit = "2".equals(type) ? 100 : 50;
		if (copies % unit != 0) {
			return errorCode("投资金额必须为" + unit + "的整数倍");
		}
		if (copies * 100 < pr.atleastMoney) {
			return errorCode("投资金额必须大于等于起投金额");
		}
		if (copies > pr.leftCopies) {
			return errorCode("项目余额不足");
		}
		Coupon coupon = null;
		long pay = copies * 100;
		if (p.has("couponId")) {
			if (!"0".equals(type)) {
				return errorCode("该产品不可使用理财券");
			}
			for (Coupon c : s.coupons) {
				if (c.id.equals(p.str("couponId")) && c.phone.equals(u.phone)) {
					coupon = c;
				}
			}
			if (coupon == null || !"0".equals(s.couponStatus(coupon, now))) {
				return errorCode("理财券不可用");
			}
			pay = Math.max(0, pay - coupon.initMoney);
		}
		long bankMoney = p.lng("bankMoney", 0);
		if (p.has("inMoney") && p.lng("inMoney", 0) + bankMoney != pay) {
			return errorCode("支付金额有误，请刷新后重试");
		}
		if (bankMoney > 0) {
			// the card's share goes through the payment channel, whose stand-in answers unpaid
			return errorCode("银行卡支付未完成，请使用账户余额支付");
		}
		if (pay > u.balance) {
			return errorCode("账户余额不足，请先充值");
		}
		u.balance -= pay;
		if (coupon != null) {
			coupon.status = "2";
			coupon.useTime = now;
		}
		pr.leftCopies -= copies;
		pr.userCount++;
		s.productStatus(pr, now);
		Investment inv = s.invest(u, pr, copies * 100, now);
		inv.couponId = coupon == null ? null : coupon.id;
		if ("1".equals(type)) {
			u.buyFreshmanProduct = "1";
		}
		s.trade(u, "buy", pay, "投资" + pr.title + (coupon != null ? "（使用理财券" + coupon.initMoney / 100 + "元）" : ""), now);
		long coins = copies / 100 * s.coinsPer100Yuan;
		if (coins > 0) {
			s.addCoins(u, coins, "投资" + pr.title + "奖励", now);
		}
		return Json.reply("ok", "购买成功").put("totalPoint", Long.toString(coins));
	}

	private Obj buyTransfer(Params p, User u, long now) {
		Product t = s.products.get(p.str("transferProductId", ""));
		if (t == null || !"3".equals(t.productType)) {
			return errorCode("转让项目不存在");
		}
		if (!SALE.equals(s.cpzt(t, now))) {
			return errorCode("该转让项目" + s.cpzt(t, now) + "，暂不可购买");
		}
		if (u.phone.equals(t.seller)) {
			return errorCode("不能受让自己转让的项目");
		}
		if (u.card == null) {
			return errorCode("请先完成实名认证并绑定银行卡");
		}
		String err = tradePasswordError(u, p.str("payPassword"));
		if (err != null) {
			return errorCode(err);
		}
		long copies = p.lng("copies", 0);
		if (copies != t.leftCopies) {
			return errorCode("转让项目须一次性全部受让（" + t.leftCopies + "元）");
		}
		long payable = copies * 100 + t.payInterest;
		long bankMoney = p.lng("bankMoney", 0);
		long given = p.lng("inMoney", payable - bankMoney);
		if (Math.abs(given + bankMoney - payable) > 100) {
			return errorCode("应付金额有误，请刷新后重试");
		}
		if (bankMoney > 0) {
			// the card's share goes through the payment channel, whose stand-in answers unpaid
			return errorCode("银行卡支付未完成，请使用账户余额支付");
		}
		if (payable > u.balance) {
			return errorCode("账户余额不足，请先充值");
		}
		Investment from = s.investment(t.investmentId);
		User seller = s.users.get(t.seller);
		if (from == null || seller == null || !"1".equals(from.status)) {
			return errorCode("转让项目已失效");
		}
		u.balance -= payable;
		s.trade(u, "buy", payable, "受让" + t.title, now);
		seller.balance += payable;
		s.trade(seller, "back", payable, "转让" + t.title + "回款", now);
		// the investment moves to the buyer: the seller's record closes, the buyer holds the rest
		Investment to = new Investment();
		to.id = s.nextId("i");
		to.phone = u.phone;
		to.productId = from.productId;
		to.title = from.title;
		to.productType = from.productType;
		to.payInterestWay = from.payInterestWay;
		to.inMoney = from.inMoney;
		to.rate = from.rate;
		to.payTime = now;
		to.returnTime = from.returnTime;
		Product orig = s.products.get(from.productId);
		to.lockUntil = now + (orig == null ? 0 : orig.closeMonth) * Store.DAY;
		to.leftCs = from.leftCs;
		for (Detail d : from.details) {
			if (d.status != 2) {
				Detail c = new Detail();
				c.insertTime = now;
				c.returnTime = d.returnTime;
				c.shouyi = d.shouyi;
				to.details.add(c);
				d.status = 3;
			}
		}
		s.investments.add(to);
		from.status = "4";
		from.transferProductId = null;
		t.leftCopies = 0;
		t.productStatus = "1";
		t.userCount++;
		t.buyer = u.phone;
		t.buyFinishTime = now;
		return Json.reply("ok", "受让成功");
	}

	// ---- bank card, recharge, withdraw ----------------------------------------------------------

	private Obj requestBind(Params p, User u, long now) {
		if (u.card != null) {
			return errorCode("您已绑定银行卡");
		}
		String name = p.str("name", ""), idcard = p.str("idcardno", ""), phone = p.str("phone", "");
		String cardno = p.str("cardno", "").replace(" ", "");
		if (name.isEmpty()) {
			return errorCode("请输入真实姓名");
		}
		if (!idcard.matches("\\d{17}[\\dXx]")) {
			return errorCode("身份证号码格式不正确");
		}
		if (!cardno.matches("\\d{12,19}")) {
			return errorCode("银行卡号格式不正确");
		}
		if (!isPhone(phone)) {
			return errorCode("请输入银行预留手机号");
		}
		Store.PendingBind b = new Store.PendingBind();
		b.requestid = "RB" + s.nextNum();
		b.phoneOwner = u.phone;
		b.card = new Store.Card();
		b.card.name = name;
		b.card.idcard = idcard.toUpperCase();
		b.card.bankAccount = cardno;
		b.card.bankCode = Banks.code(cardno);
		b.card.bankName = Banks.name(cardno);
		b.card.phone = phone;
		b.userip = p.str("userip", "");
		b.time = now;
		s.pendingBinds.put(b.requestid, b);
		newCode(phone, "bind", now);
		return Json.reply("ok", "验证码已发送至" + mask(phone)).put("obj", Json.obj().put("idcardno", b.card.idcard)
				.put("name", name).put("cardno", cardno).put("phone", phone).put("userip", b.userip)
				.put("requestid", b.requestid));
	}

	private Obj confirmBind(Params p, User u, long now) {
		if (u.card != null) {
			return errorCode("您已绑定银行卡");
		}
		Store.PendingBind b = s.pendingBinds.get(p.str("requestid", ""));
		if (b == null || !b.phoneOwner.equals(u.phone)) {
			return Json.reply("error", "请先获取验证码");
		}
		if (!b.card.bankAccount.equals(p.str("cardno", "").replace(" ", ""))) {
			return Json.reply("error", "银行卡信息与获取验证码时不一致");
		}
		if (!codeMatches(b.card.phone, "bind", p.str("validatecode"), now)) {
			return Json.reply("error", "验证码错误或已过期");
		}
		u.card = b.card;
		s.pendingBinds.remove(b.requestid);
		return Json.reply("ok", "认证成功");
	}

	private Obj rechargeOrder(User u, long fen, String channel, long now, String numberKey) {
		return rechargeOrder(u, u.card, fen, channel, now, numberKey);
	}

	/** An unpaid recharge order from the given card (the bound one, or the one a first recharge names). */
	private Obj rechargeOrder(User u, Store.Card card, long fen, String channel, long now, String numberKey) {
		if (card == null) {
			return Json.reply("error", "请先绑定银行卡");
		}
		if (fen <= 0) {
			return Json.reply("error", "请输入充值金额");
		}
		Order o = new Order();
		o.phone = u.phone;
		o.kind = "cz";
		o.money = fen;
		o.insertTime = now;
		o.status = "0";
		o.channel = channel;
		o.recordNumber = "CZ" + fmt("yyyyMMddHHmmss", now) + s.nextNum();
		s.orders.add(o);
		return Json.reply("ok", "订单已创建").put(numberKey, o.recordNumber);
	}

	private Obj llRecharge(Params p, User u, long now) {
		long fen = yuanToFen(p.str("money"));
		Store.Card card = u.card;
		if (card == null) {
			// The certification screen: the first recharge names the card. LianLian binds it only once it
			// confirms the payment, which never happens here, so the user stays without a card.
			String name = p.str("name", "").trim(), idcard = p.str("idcardno", "").trim();
			String cardno = p.str("cardno", "").replace(" ", "");
			if (name.isEmpty()) {
				return Json.reply("error", "请输入真实姓名");
			}
			if (!idcard.matches("\\d{17}[\\dXx]")) {
				return Json.reply("error", "身份证号码格式不正确");
			}
			if (!cardno.matches("\\d{12,19}")) {
				return Json.reply("error", "银行卡号格式不正确");
			}
			card = new Store.Card();
			card.name = name;
			card.idcard = idcard.toUpperCase();
			card.bankAccount = cardno;
		}
		Obj r = rechargeOrder(u, card, fen, "lianlian", now, "orderid");
		if (!"ok".equals(r.o.get("end").getAsString())) {
			return r;
		}
		String no = r.o.get("orderid").getAsString();
		Map<String, String> order = new TreeMap<String, String>();
		order.put("busi_partner", "101001");
		order.put("no_order", no);
		order.put("dt_order", fmt("yyyyMMddHHmmss", now));
		order.put("name_goods", "账户充值");
		// LianLian posts the payment result to this notify_url. Api.handle has no case for
		// /Product/llNotify and it is not a listed endpoint, so such a post only gets the
		// unknown-endpoint error reply.
		order.put("notify_url", s.url("/Product/llNotify"));
		order.put("sign_type", "MD5");
		order.put("valid_order", "30");
		order.put("user_id", u.id);
		order.put("id_no", card.idcard);
		order.put("acct_name", card.name);
		order.put("money_order", new java.math.BigDecimal(fen).movePointLeft(2).toPlainString());
		order.put("card_no", card.bankAccount);
		order.put("no_agree", "");
		order.put("risk_item", "{\"frms_ware_category\":\"2009\",\"user_info_mercht_userno\":\"" + u.id
				+ "\",\"user_info_bind_phone\":\"" + u.phone + "\",\"user_info_dt_register\":\""
				+ fmt("yyyyMMddHHmmss", u.registerTime) + "\",\"user_info_full_name\":\"" + card.name
				+ "\",\"user_info_id_no\":\"" + card.idcard + "\",\"user_info_identify_state\":\""
				+ (u.card != null ? "1" : "0") + "\",\"user_info_identify_type\":\"1\"}");
		// The partner id is a fixed value here, not a merchant's own. The signing key is also
		// fixed unless the system property stub.llpay.key is set.
		order.put("oid_partner", "201500000000001");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : order.entrySet()) {
			if (!e.getValue().isEmpty() && !"sign_type".equals(e.getKey())) {
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		order.put("sign", md5(sb + "&key=" + System.getProperty("stub.llpay.key", "stub-md5-key")));
		Obj o = Json.obj();
		for (Map.Entry<String, String> e : order.entrySet()) {
			o.put(e.getKey(), e.getValue());
		}
		return Json.reply("ok", "").put("obj", o);
	}

	private static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Payment never completes here, so a confirmation finds the order still unpaid. */
	private Obj confirmRecharge(Params p, User u) {
		String no = p.str("orderid", p.str("tradeNo", ""));
		for (Order o : s.orders) {
			if (o.phone.equals(u.phone) && "cz".equals(o.kind) && o.recordNumber.equals(no)) {
				return "1".equals(o.status) ? Json.reply("ok", "充值成功") : Json.reply("error", "订单尚未支付");
			}
		}
		return Json.reply("error", "订单不存在");
	}

	private Obj withdraw(User u, long fen, String payPassword, long now) {
		if (u.card == null) {
			return Json.reply("error", "请先绑定银行卡");
		}
		if (fen <= 0) {
			return Json.reply("error", "请输入提现金额");
		}
		String err = tradePasswordError(u, payPassword);
		if (err != null) {
			return Json.reply("error", err);
		}
		if (fen > u.balance) {
			return Json.reply("error", "可提现余额不足");
		}
		u.balance -= fen;
		Order o = new Order();
		o.phone = u.phone;
		o.kind = "tx";
		o.money = fen;
		o.insertTime = now;
		o.status = "0";
		o.channel = u.payType;
		o.recordNumber = "TX" + fmt("yyyyMMddHHmmss", now) + s.nextNum();
		s.orders.add(o);
		s.trade(u, "tx", fen, "提现至" + u.card.bankName + "(" + u.card.cardLast() + ")", now);
		return Json.reply("ok", "提现申请已提交");
	}

	private Obj llWithdraw(Params p, User u, long now) {
		if ("0".equals(u.completeBankInfo) && u.card != null) {
			if (!p.has("brabank_name") || !p.has("city_code")) {
				return Json.reply("error", "请选择开户支行");
			}
		}
		Obj r = withdraw(u, yuanToFen(p.str("money")), p.str("payPassword"), now);
		if ("ok".equals(r.o.get("end").getAsString()) && p.has("brabank_name")) {
			u.completeBankInfo = "1";
		}
		return r;
	}

	private Obj bankInfo(Params p, User u) {
		if (u.card == null) {
			return Json.reply("error", "请先绑定银行卡");
		}
		String city = p.str("city_code", "");
		if (city.isEmpty()) {
			return Json.reply("error", "请选择城市");
		}
		List<Obj> l = new ArrayList<Obj>();
		for (String b : Banks.branches(u.card.bankName, city)) {
			l.add(Json.obj().put("brabank_name", b));
		}
		return Json.reply("ok", "").put("list", Json.arr(l));
	}

	// ---- records --------------------------------------------------------------------------------

	private Obj tradeRecords(Params p, User u) {
		List<Trade> l = new ArrayList<Trade>();
		for (int k = s.trades.size() - 1; k >= 0; k--) { // the later of two at the same time first
			Trade t = s.trades.get(k);
			if (t.phone.equals(u.phone)) {
				l.add(t);
			}
		}
		Collections.sort(l, new Comparator<Trade>() {
			public int compare(Trade a, Trade b) {
				return Long.compare(b.insertTime, a.insertTime);
			}
		});
		List<Obj> rows = new ArrayList<Obj>();
		for (Trade t : l) {
			rows.add(Json.obj().put("type", t.type).put("money", t.money).put("usersCost", t.usersCost)
					.put("insertTime", t.insertTime).put("note", t.note));
		}
		Obj r = page(rows, p, 20, "");
		if (!r.o.has("list")) {
			return r;
		}
		Map<String, JsonArray> months = new LinkedHashMap<String, JsonArray>();
		for (com.google.gson.JsonElement e : r.o.getAsJsonArray("list")) {
			String m = fmt("yyyy-MM", e.getAsJsonObject().get("insertTime").getAsLong());
			if (!months.containsKey(m)) {
				months.put(m, new JsonArray());
			}
			months.get(m).add(e);
		}
		List<Obj> grouped = new ArrayList<Obj>();
		for (Map.Entry<String, JsonArray> e : months.entrySet()) {
			grouped.add(Json.obj().put("date", e.getKey()).put("list", e.getValue()));
		}
		return r.put("list", Json.arr(grouped));
	}

	private Obj orderRecords(Params p, User u, String kind) {
		List<Order> l = new ArrayList<Order>();
		for (Order o : s.orders) {
			if (o.phone.equals(u.phone) && kind.equals(o.kind)) {
				l.add(o);
			}
		}
		Collections.sort(l, new Comparator<Order>() {
			public int compare(Order a, Order b) {
				return Long.compare(b.insertTime, a.insertTime);
			}
		});
		List<Obj> rows = new ArrayList<Obj>();
		for (Order o : l) {
			rows.add(Json.obj().put("insertTime", ms(o.insertTime)).put("money", o.money).put("status", o.status)
					.put("recordNumber", o.recordNumber));
		}
		return page(rows, p, 20, "");
	}

	private Obj investmentJson(Investment i) {
		List<Obj> details = new ArrayList<Obj>();
		for (Detail d : i.details) {
			if (d.status == 3) {
				continue;
			}
			details.add(Json.obj().put("insertTime", d.insertTime).put("returnTime", d.returnTime)
					.put("shouyi", d.shouyi).put("status", d.status));
		}
		return Json.obj().put("id", i.id).put("title", i.title).put("productId", i.productId)
				.put("productType", i.productType).put("inMoney", i.inMoney).put("shouyi", s.totalInterest(i))
				.put("status", i.status).put("payTime", ms(i.payTime)).put("returnTime", ms(i.returnTime))
				.put("finishTime", ms(i.returnTime)).put("payInterestWay", i.payInterestWay)
				.put("hkly", s.url("/contract/" + i.id + ".html")).put("size", details.size())
				.put("details", Json.arr(details));
	}

	private Obj investorsRecord(Params p, User u) {
		boolean finished = "1".equals(p.str("type", "0"));
		List<Investment> l = new ArrayList<Investment>();
		for (Investment i : s.investments) {
			if (i.phone.equals(u.phone) && (finished ? "3".equals(i.status) : "1".equals(i.status))) {
				l.add(i);
			}
		}
		Collections.sort(l, new Comparator<Investment>() {
			public int compare(Investment a, Investment b) {
				return Long.compare(b.payTime, a.payTime);
			}
		});
		List<Obj> rows = new ArrayList<Obj>();
		for (Investment i : l) {
			rows.add(investmentJson(i));
		}
		return page(rows, p, 20, "");
	}

	private Obj transferableRecord(Params p, User u, long now) {
		List<Obj> rows = new ArrayList<Obj>();
		for (int k = s.investments.size() - 1; k >= 0; k--) {
			Investment i = s.investments.get(k);
			if (!i.phone.equals(u.phone) || !"2".equals(i.productType)) {
				continue;
			}
			Product t = i.transferProductId == null ? null : s.products.get(i.transferProductId);
			Product orig = s.products.get(i.productId);
			rows.add(Json.obj().put("investorsId", i.id).put("title", i.title).put("productId", i.productId)
					.put("copies", Long.toString(i.inMoney / 100)).put("inMoney", i.inMoney)
					.put("baseEarnings", orig == null ? i.rate : orig.baseEarnings)
					.put("jiangLiEarnings", orig == null ? "0" : orig.jiangLiEarnings)
					.put("payTime", i.payTime).put("finishTime", i.returnTime)
					.put("transferFinishTime", t == null ? 0L : t.buyFinishTime).put("leftCs", i.leftCs)
					.put("payInterestWay", Integer.parseInt(i.payInterestWay))
					.put("leftCloseDay", (int) Math.max(0, (i.lockUntil - now + Store.DAY - 1) / Store.DAY))
					.put("investorStatus", "3".equals(i.status) ? 3 : 1)
					.put("transferStatus", s.transferStatus(i, now)).put("status", s.transferStatus(i, now)));
		}
		return page(rows, p, 20, "");
	}

	private Obj transferProduct(Params p, User u, long now) {
		Investment i = s.investment(p.str("investorsId", ""));
		if (i == null || !i.phone.equals(u.phone)) {
			return Json.reply("error", "投资记录不存在");
		}
		String err = tradePasswordError(u, p.str("payPassword"));
		if (err != null) {
			return Json.reply("error", err);
		}
		if (!"1".equals(i.status)) {
			return Json.reply("error", "该投资已结束，不能转让");
		}
		switch (s.transferStatus(i, now)) {
		case 0:
			return Json.reply("error", "封闭期内不能转让");
		case 2:
			return Json.reply("error", "该投资正在转让中");
		default:
			break;
		}
		if (i.leftCs <= 0) {
			return Json.reply("error", "已无转让机会");
		}
		if (i.returnTime - now < Store.DAY) {
			return Json.reply("error", "临近到期，不能转让");
		}
		Product t = s.listTransfer(u, i, now);
		return Json.reply("ok", "转让申请成功").putStr("payInterest", t.payInterest);
	}

	private Obj transferRecords(Params p, User u, long now) {
		List<Obj> rows = new ArrayList<Obj>();
		List<Product> l = new ArrayList<Product>(s.products.values());
		Collections.reverse(l);
		for (Product t : l) {
			if (!"3".equals(t.productType) || !u.phone.equals(t.seller)) {
				continue;
			}
			String st = s.productStatus(t, now);
			int status = t.buyer != null ? 1 : "0".equals(st) ? 0 : 2;
			rows.add(Json.obj().put("transferProductId", t.id).put("title", t.title).put("copies", t.copies)
					.put("insertTime", ms(t.insertTime)).put("buyFinishTime", t.buyFinishTime)
					.put("status", status).put("payInterest", t.payInterest));
		}
		return page(rows, p, 20, "");
	}

	// ---- coupons and wallet ---------------------------------------------------------------------

	private Obj couponList(Params p, User u, long now) {
		String status = p.str("status", "");
		List<Coupon> l = new ArrayList<Coupon>();
		for (Coupon c : s.coupons) {
			if (c.phone.equals(u.phone) && (status.isEmpty() || status.equals(s.couponStatus(c, now)))) {
				l.add(c);
			}
		}
		Collections.sort(l, new Comparator<Coupon>() {
			public int compare(Coupon a, Coupon b) {
				return Long.compare(b.insertTime, a.insertTime);
			}
		});
		List<Obj> rows = new ArrayList<Obj>();
		for (Coupon c : l) {
			rows.add(couponJson(c, now));
		}
		return page(rows, p, 20, "");
	}

	private Obj couponGroups(User u, long now) {
		long used = 0, unused = 0, expired = 0;
		for (Coupon c : s.coupons) {
			if (c.phone.equals(u.phone)) {
				String st = s.couponStatus(c, now);
				if ("2".equals(st)) {
					used++;
				} else if ("3".equals(st)) {
					expired++;
				} else {
					unused++;
				}
			}
		}
		return Json.reply("ok", "").put("obj", Json.obj().put("id", u.id).put("ysy", used).put("wsy", unused)
				.put("ygq", expired));
	}

	private Obj wallet(User u) {
		return Json.reply("ok", "").put("obj", Json.obj().put("id", u.id).put("earnings", s.walletRate)
				.put("inMoney", u.walletMoney).put("payInterest", u.walletInterest).put("leftMoney", u.walletKeep)
				.put("accountLeftMoney", u.balance).put("type", u.walletAuto)
				.put("explanation", "年化收益率" + s.walletRate + "%，按日计息，随存随取")
				.put("functionReocrd", s.url("/wallet/chart-" + u.id + ".html")));
	}

	private Obj walletProfits(Params p, User u) {
		List<Obj> rows = new ArrayList<Obj>();
		for (int k = s.walletProfits.size() - 1; k >= 0; k--) {
			WalletProfit w = s.walletProfits.get(k);
			if (w.phone.equals(u.phone)) {
				rows.add(Json.obj().put("id", w.id).put("inMoney", w.inMoney).put("payInterest", w.payInterest)
						.put("insertTime", w.insertTime).put("earnings", Double.toString(w.earnings)));
			}
		}
		return page(rows, p, 20, "");
	}

	private Obj walletRecords(Params p, User u) {
		String type = p.str("type", "0");
		List<Obj> rows = new ArrayList<Obj>();
		for (int k = s.walletRecords.size() - 1; k >= 0; k--) {
			WalletRecord w = s.walletRecords.get(k);
			if (w.phone.equals(u.phone) && ("0".equals(type) || type.equals(w.type))) {
				rows.add(Json.obj().put("insertTime", w.insertTime).put("money", w.money)
						.put("usersCost", w.usersCost).put("type", w.type));
			}
		}
		return page(rows, p, 10, "");
	}

	private Obj walletIn(Params p, User u, long now) {
		long fen = p.lng("inMoney", 0);
		if (fen <= 0) {
			return Json.reply("error", "请输入转入金额");
		}
		if (fen > u.balance) {
			return Json.reply("error", "账户余额不足");
		}
		u.balance -= fen;
		s.trade(u, "to", fen, "转入零钱包", now);
		u.walletMoney += fen;
		s.walletRecord(u, "to", fen, now);
		return Json.reply("ok", "转入成功").putStr("accountLeftMoney", u.balance);
	}

	private Obj walletOut(Params p, User u, long now) {
		long fen = p.lng("outMoney", 0);
		if (fen <= 0) {
			return Json.reply("error", "请输入转出金额");
		}
		if (fen > u.walletMoney) {
			return Json.reply("error", "零钱包余额不足");
		}
		u.walletMoney -= fen;
		s.walletRecord(u, "out", fen, now);
		u.balance += fen;
		s.trade(u, "out", fen, "零钱包转出", now);
		return Json.reply("ok", "转出成功").putStr("coinPurseLeftMoney", u.walletMoney);
	}

	private Obj walletAuto(Params p, User u, long now) {
		String type = p.str("type", "1");
		if ("0".equals(type)) {
			long keep = p.lng("leftMoney", -1);
			if (keep < 0) {
				return Json.reply("error", "请输入保留金额");
			}
			u.walletAuto = "0";
			u.walletKeep = keep;
			s.autoShift(u, now);
			return Json.reply("ok", "已开启自动转入").put("type", u.walletAuto).putStr("blje", u.walletKeep);
		}
		u.walletAuto = "1";
		u.walletKeep = 0;
		return Json.reply("ok", "已关闭自动转入").put("type", u.walletAuto).putStr("blje", u.walletKeep);
	}

	// ---- notices, feedback, share ---------------------------------------------------------------

	private Obj showNotice(Params p) {
		String type = p.str("type", "3");
		List<Notice> l = new ArrayList<Notice>();
		for (Notice n : s.notices) {
			if (type.equals(n.kind)) {
				l.add(n);
			}
		}
		Collections.sort(l, new Comparator<Notice>() {
			public int compare(Notice a, Notice b) {
				return Long.compare(b.insertTime, a.insertTime);
			}
		});
		List<Obj> rows = new ArrayList<Obj>();
		for (Notice n : l) {
			if ("4".equals(type)) {
				rows.add(Json.obj().put("title", n.title).put("insertTime", n.insertTime).put("titleUrl", n.titleUrl)
						.put("noticeUrl", n.noticeUrl).put("index", n.index));
			} else {
				rows.add(Json.obj().put("id", n.id).put("title", n.title).put("description", n.description)
						.put("insertTime", n.insertTime).put("index", n.index));
			}
		}
		return page(rows, p, 10, "");
	}

	private Obj feedback(Params p, User u, long now) {
		String content = p.str("content", "");
		if (content.isEmpty()) {
			return Json.reply("error", "请输入反馈内容");
		}
		Store.Feedback f = new Store.Feedback();
		f.phone = u.phone;
		f.content = content;
		f.ip = p.str("ip", "");
		f.type = p.str("type", "1");
		f.insertTime = now;
		s.feedback.add(f);
		return Json.reply("ok", "感谢您的反馈，我们会尽快处理");
	}

	private Obj share(Params p, User u, long now) {
		String url = p.str("flag", "");
		if (url.isEmpty()) {
			return Json.reply("error", "分享链接为空");
		}
		if (!u.sharedUrls.add(url)) {
			return Json.reply("ok", "您已分享过该活动，奖励已领取");
		}
		s.addCoins(u, s.shareCoins, "分享活动奖励", now);
		return Json.reply("ok", "分享成功，获得" + s.shareCoins + "秒币");
	}

	// ---- mall -----------------------------------------------------------------------------------

	private Obj goodJson(MallGood g) {
		return Json.obj().put("productId", g.productId).put("title", g.title).put("price", g.price)
				.put("img", g.img).put("leftStock", g.leftStock).put("vip", g.vip).put("type", g.type)
				.put("index", g.index).put("detailURL", g.detailURL).put("insertTime", g.insertTime);
	}

	private Obj mallList(Params p, long now) {
		User u = s.userByToken(p.str("authorization"));
		if (u == null) {
			return Json.reply("noLogin", "请先登录");
		}
		List<MallGood> l = new ArrayList<MallGood>(s.goods.values());
		Collections.sort(l, new Comparator<MallGood>() {
			public int compare(MallGood a, MallGood b) {
				return a.index - b.index;
			}
		});
		List<Obj> rows = new ArrayList<Obj>();
		for (MallGood g : l) {
			rows.add(goodJson(g));
		}
		Obj r = page(rows, p, 50, "");
		List<Obj> banners = new ArrayList<Obj>();
		for (Store.Banner b : s.mallBanners) {
			banners.add(Json.obj().put("imgURL", b.imgURL).put("hdUrl", b.noticeUrl));
		}
		return r.put("isSignIn", fmt("yyyyMMdd", now).equals(u.lastSignDay) ? "ok" : "no")
				.put("totalPoint", (int) u.coins).put("level", Integer.toString(s.level(u)))
				.put("bannerList", Json.arr(banners));
	}

	private Obj mallProduct(Params p) {
		MallGood g = s.goods.get(p.str("productId", ""));
		if (g == null) {
			return Json.reply("error", "商品不存在");
		}
		return Json.reply("ok", "").put("obj", goodJson(g));
	}

	private Obj signIn(User u, long now) {
		String today = fmt("yyyyMMdd", now);
		if (today.equals(u.lastSignDay)) {
			return Json.reply("repeat", "今日已签到").put("note", "今日已签到，明天再来吧").putStr("totalPoint", u.coins);
		}
		u.lastSignDay = today;
		s.addCoins(u, s.signInCoins, "每日签到", now);
		return Json.reply("ok", "签到成功").put("note", "签到成功，获得" + s.signInCoins + "秒币")
				.putStr("totalPoint", u.coins);
	}

	private List<Address> addressesOf(User u) {
		List<Address> l = new ArrayList<Address>();
		for (Address a : s.addresses) {
			if (a.owner.equals(u.phone)) {
				l.add(a);
			}
		}
		Collections.sort(l, new Comparator<Address>() {
			public int compare(Address a, Address b) {
				return Long.compare(b.id, a.id);
			}
		});
		return l;
	}

	private Obj addressList(Params p, User u) {
		List<Obj> rows = new ArrayList<Obj>();
		for (Address a : addressesOf(u)) {
			rows.add(Json.obj().put("id", a.id).put("contractName", a.contractName).put("phone", a.phone)
					.put("address", a.address).put("addressDetail", a.addressDetail));
		}
		return page(rows, p, 10, "");
	}

	private Address ownAddress(User u, String id) {
		for (Address a : s.addresses) {
			if (a.owner.equals(u.phone) && Long.toString(a.id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** Adds an address, or edits one when an `id` of the user's is given. */
	private Obj saveAddress(Params p, User u) {
		String name = p.str("contractName", ""), phone = p.str("phone", ""), address = p.str("address", "");
		String detail = p.str("addressDetail", "");
		if (name.isEmpty() || address.isEmpty() || detail.isEmpty()) {
			return Json.reply("error", "请填写完整的收货信息");
		}
		if (!isPhone(phone)) {
			return Json.reply("error", "请输入正确的手机号");
		}
		Address a = p.has("id") ? ownAddress(u, p.str("id")) : null;
		if (p.has("id") && a == null) {
			return Json.reply("error", "地址不存在");
		}
		if (a == null) {
			a = new Address();
			a.id = s.nextNum();
			a.owner = u.phone;
			s.addresses.add(a);
		}
		a.contractName = name;
		a.phone = phone;
		a.address = address;
		a.addressDetail = detail;
		return Json.reply("ok", "保存成功");
	}

	/** The app calls this to delete an address (only `id` given); with fields it edits the address. */
	private Obj updateAddress(Params p, User u) {
		Address a = ownAddress(u, p.str("id", ""));
		if (a == null) {
			return Json.reply("error", "地址不存在");
		}
		if (p.has("contractName") || p.has("address")) {
			return saveAddress(p, u);
		}
		s.addresses.remove(a);
		return Json.reply("ok", "删除成功");
	}

	private Obj exchange(Params p, User u, long now) {
		MallGood g = s.goods.get(p.str("productId", ""));
		if (g == null) {
			return Json.reply("error", "商品不存在");
		}
		int copies = p.integer("copies", 1);
		if (copies <= 0) {
			return Json.reply("error", "请选择兑换数量");
		}
		if (g.leftStock < copies) {
			return Json.reply("error", "库存不足");
		}
		if (s.level(u) < g.vip) {
			return Json.reply("error", "您的会员等级不足，需VIP" + g.vip);
		}
		long cost = g.price * copies;
		if (u.coins < cost) {
			return Json.reply("error", "秒币不足");
		}
		Address a = null;
		if (!"2".equals(g.type)) {
			a = ownAddress(u, p.str("mUsersAddressId", ""));
			if (a == null) {
				return Json.reply("error", "请先添加收货地址");
			}
		}
		g.leftStock -= copies;
		s.addCoins(u, -cost, "兑换" + g.title, now);
		Exchange e = new Exchange();
		e.phone = u.phone;
		e.productId = g.productId;
		e.title = g.title;
		e.img = g.img;
		e.type = g.type;
		e.copies = copies;
		e.coin = cost;
		e.price = g.price;
		e.insertTime = now;
		e.addressId = a == null ? 0 : a.id;
		s.exchanges.add(e);
		return Json.reply("ok", "兑换成功").putStr("totalPoint", u.coins);
	}

	private Obj coinRecords(Params p, User u) {
		List<Obj> rows = new ArrayList<Obj>();
		for (int k = s.coinRecords.size() - 1; k >= 0; k--) {
			CoinRecord c = s.coinRecords.get(k);
			if (c.phone.equals(u.phone)) {
				rows.add(Json.obj().put("coin", c.coin).put("coinType", c.coinType).put("insertTime", c.insertTime)
						.put("note", c.note));
			}
		}
		return page(rows, p, 20, "");
	}

	private Obj exchangeRecords(Params p, User u) {
		List<Obj> rows = new ArrayList<Obj>();
		int index = 1;
		for (int k = s.exchanges.size() - 1; k >= 0; k--) {
			Exchange e = s.exchanges.get(k);
			if (e.phone.equals(u.phone)) {
				rows.add(Json.obj().put("productId", e.productId).put("title", e.title).put("img", e.img)
						.put("price", e.price).put("type", e.type).put("copies", Integer.toString(e.copies))
						.put("coin", e.coin).put("insertTime", e.insertTime).put("index", index++));
			}
		}
		return page(rows, p, 20, "");
	}

	// ---- web pages ------------------------------------------------------------------------------

	private static final java.util.regex.Pattern STATE_PAGE = java.util.regex.Pattern.compile(
			".*/(notice/index|notice/([^/]+)|contract/([^/]+)|mall/detail/([^/]+)|rules/transfer|rules/float-([^/]+)"
					+ "|rules/questions-([^/]+)|activity/freshman|wallet/chart-([^/]+)|account/fund-record-([^/]+))\\.html");

	/**
	 * The WebView pages that show stored records, rendered from the state: null when the path names
	 * no such page, "" when it names a record that does not exist.
	 */
	synchronized String html(String path) {
		java.util.regex.Matcher m = STATE_PAGE.matcher(path);
		if (!m.matches()) {
			return null;
		}
		long now = System.currentTimeMillis();
		s.settle(now);
		StringBuilder b = new StringBuilder();
		String page = m.group(1);
		if ("notice/index".equals(page)) {
			List<Notice> l = new ArrayList<Notice>(s.notices);
			Collections.sort(l, new Comparator<Notice>() {
				public int compare(Notice x, Notice y) {
					return Long.compare(y.insertTime, x.insertTime);
				}
			});
			b.append("<ul>");
			for (Notice n : l) {
				b.append("<li><a href=\"").append(esc(s.url("/notice/" + n.id + ".html"))).append("\">")
						.append(esc(n.title)).append("</a> ").append(fmt("yyyy-MM-dd", n.insertTime)).append("</li>");
			}
			return html("平台公告", b.append("</ul>").toString());
		}
		if (m.group(2) != null) {
			for (Notice n : s.notices) {
				if (n.id.equals(m.group(2))) {
					return html(n.title, "<p>" + fmt("yyyy-MM-dd HH:mm", n.insertTime) + "</p>" + n.description);
				}
			}
			return "";
		}
		if (m.group(3) != null) {
			Investment i = s.investment(m.group(3));
			if (i == null) {
				return "";
			}
			b.append("<p>产品：").append(esc(i.title)).append("</p><p>出借人：").append(esc(mask(i.phone)))
					.append("</p><p>出借金额：").append(yuan(i.inMoney)).append("元</p><p>年化收益：").append(i.rate)
					.append("%</p><p>起息日：").append(fmt("yyyy-MM-dd", i.payTime)).append("</p><p>到期日：")
					.append(fmt("yyyy-MM-dd", i.returnTime)).append("</p><table><tr><th>还款日</th><th>收益(元)</th><th>状态</th></tr>");
			for (Detail d : i.details) {
				if (d.status != 3) {
					b.append("<tr><td>").append(fmt("yyyy-MM-dd", d.returnTime)).append("</td><td>")
							.append(yuan((long) d.shouyi)).append("</td><td>").append(d.status == 2 ? "已还" : "待还")
							.append("</td></tr>");
				}
			}
			return html("电子合同", b.append("</table>").toString());
		}
		if (m.group(4) != null) {
			MallGood g = s.goods.get(m.group(4));
			if (g == null) {
				return "";
			}
			b.append("<img src=\"").append(esc(g.img)).append("\"><p>").append(g.price).append("秒币</p><p>库存：")
					.append(g.leftStock).append("</p><p>兑换等级：VIP").append(g.vip).append("</p><button onclick=\"android.showToast('")
					.append(esc(g.productId)).append("','").append(g.vip).append("')\">立即兑换</button>");
			return html(g.title, b.toString());
		}
		if ("rules/transfer".equals(page)) {
			return html("转让规则", "<p>持有满封闭期后可申请转让，每笔投资可转让" + s.transferChances + "次。</p><p>转让项目挂出"
					+ s.transferHours + "小时内须由一位受让人全部受让，逾期自动撤销。</p><p>受让人按" + s.transferRate
					+ "%的年化利率向转让人支付持有期间的利息差。</p>");
		}
		String pid = m.group(5) != null ? m.group(5) : m.group(6);
		if (pid != null) {
			Product p = s.products.get(pid);
			if (p == null) {
				return "";
			}
			if (m.group(5) != null) {
				return html(p.title + " 浮动说明", "<p>基础收益：" + p.baseEarnings + "%</p><p>浮动收益区间："
						+ esc(p.fdsyqj == null ? "无" : p.fdsyqj) + "</p><p>奖励收益：" + esc(p.jiangLiEarnings) + "%</p>");
			}
			return html(p.title + " 投资项目问答", "<p>起投金额：" + yuan(p.atleastMoney) + "元</p><p>理财期限：" + p.tzqx
					+ "天，封闭期" + p.closeMonth + "天</p><p>风控方式：" + esc(p.fxfs) + "</p><p>计息方式：" + esc(p.jxfs)
					+ "</p><p>剩余可投：" + p.leftCopies + "元</p>");
		}
		if ("activity/freshman".equals(page)) {
			b.append("<p>注册即送理财券：</p><ul>");
			for (long[] c : s.registerCoupons) {
				b.append("<li>").append(yuan(c[0])).append("元").append(c[1] > 0 ? "，" + c[1] + "天内有效" : "").append("</li>");
			}
			Product fresh = freshman(now);
			if (fresh != null) {
				b.append("</ul><p>新手专享：").append(esc(fresh.title)).append("，年化").append(fresh.annualEarnings)
						.append("%</p>");
			} else {
				b.append("</ul>");
			}
			return html("新手大礼包", b.toString());
		}
		User u = null;
		String uid = m.group(7) != null ? m.group(7) : m.group(8);
		for (User x : s.users.values()) {
			if (x.id.equals(uid)) {
				u = x;
			}
		}
		if (u == null) {
			return "";
		}
		b.append("<table>");
		if (m.group(7) != null) {
			b.append("<tr><th>日期</th><th>本金(元)</th><th>收益(元)</th><th>年化</th></tr>");
			for (WalletProfit w : s.walletProfits) {
				if (w.phone.equals(u.phone)) {
					b.append("<tr><td>").append(fmt("yyyy-MM-dd", w.insertTime)).append("</td><td>").append(yuan(w.inMoney))
							.append("</td><td>").append(yuan(w.payInterest)).append("</td><td>").append(w.earnings)
							.append("%</td></tr>");
				}
			}
			return html("零钱包收益", b.append("</table>").toString());
		}
		b.append("<tr><th>时间</th><th>说明</th><th>金额(元)</th><th>余额(元)</th></tr>");
		for (int k = s.trades.size() - 1; k >= 0; k--) {
			Trade t = s.trades.get(k);
			if (t.phone.equals(u.phone)) {
				b.append("<tr><td>").append(fmt("yyyy-MM-dd HH:mm", t.insertTime)).append("</td><td>").append(esc(t.note))
						.append("</td><td>").append(yuan(t.money)).append("</td><td>").append(yuan(t.usersCost))
						.append("</td></tr>");
			}
		}
		return html("资金记录", b.append("</table>").toString());
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String yuan(long fen) {
		return new java.math.BigDecimal(fen).movePointLeft(2).toPlainString();
	}

	// ---- splash -------------------------------------------------------------------------------

	Obj splash() {
		List<Obj> l = new ArrayList<Obj>();
		for (String[] sp : s.splash) {
			l.add(Json.obj().put("imgUrl", sp[0]).put("insertTime", sp[1]));
		}
		if (l.isEmpty()) {
			return Json.reply("noData", "");
		}
		return Json.reply("ok", "").put("list", Json.arr(l));
	}

	String versionXml() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n<version>" + esc(s.version)
				+ "</version>\n<description>" + esc(s.versionDescription) + "</description>\n<apkurl>"
				+ esc(s.url("/download/app.apk")) + "</apkurl>\n</info>\n";
	}

	static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
