// Stand-in for the app's server (not part of the app): the state it keeps (users, products,
// investments, records, coupons, mall, notices, ...), seeded from seed.json, and the rules
// that change it over time (interest and repayment at maturity, transfer windows, wallet interest).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

	static final long DAY = 24L * 3600 * 1000;
	static final long HOUR = 3600L * 1000;

	// ---- model -------------------------------------------------------------------------------

	static final class Card {
		String name, idcard, bankName, bankCode, bankAccount, phone;

		String cardLast() {
			return bankAccount == null || bankAccount.length() < 4 ? bankAccount
					: bankAccount.substring(bankAccount.length() - 4);
		}
	}

	static final class User {
		String id, phone, password, tradePassword;
		int inviteId;
		Integer invitedBy;
		long balance; // fen
		long coins;
		int baseLevel = 1;
		String payType = "0";
		String buyFreshmanProduct = "0";
		String completeBankInfo = "1";
		Card card;
		long walletMoney; // fen in the wallet (零钱包)
		long walletInterest; // fen earned by the wallet so far
		String walletAuto = "1"; // "0" automatic transfer in is on, "1" off
		long walletKeep; // fen kept in the account when the automatic transfer is on
		long walletAccruedTo;
		String lastSignDay;
		final Set<String> sharedUrls = new HashSet<String>();
		long registerTime;
	}

	static final class Product {
		String id, title, productType, productStatus = "0", label = "";
		int cgcpType;
		double annualEarnings, baseEarnings;
		String isJiangLi = "0", jiangLiEarnings = "0";
		long atleastMoney; // fen
		long financingAmount; // fen
		long leftCopies; // yuan
		int tzqx; // days (hours for transfers in lists)
		int closeMonth; // days of lock-up (funds)
		String fdsyqj, lcqxNote, progressStatus;
		String payInterestWay = "1";
		long startTime, buyFinishTime, finishTime, insertTime;
		int index, userCount;
		String fxfs, jxfs, hdby, hdlj, cpsm, description, zjbz, tzfx, hkly;
		List<String> infoImg = new ArrayList<String>();
		List<String> lawImg = new ArrayList<String>();
		// transfer products (productType "3")
		String investmentId, seller;
		double rate;
		int payDay;
		long copies; // yuan
		long payInterest; // fen the buyer pays the seller on top of the principal
		String buyer;
	}

	static final class Detail {
		long insertTime, returnTime;
		double shouyi; // fen
		int status = 1; // 1 pending, 2 paid
	}

	static final class Investment {
		String id, phone, productId, title, productType, payInterestWay;
		long inMoney; // fen
		double rate;
		long payTime, returnTime, lockUntil;
		String status = "1"; // "1" holding, "3" repaid, "4" transferred to another user
		final List<Detail> details = new ArrayList<Detail>();
		int leftCs;
		String transferProductId; // the transfer product on sale for it, if any
		String couponId;
	}

	static final class Trade {
		String phone, type, note;
		long money, usersCost, insertTime;
	}

	static final class Order {
		String phone, kind, status, recordNumber, channel;
		long money, insertTime;
	}

	static final class Coupon {
		String id, phone, status = "0";
		long initMoney, insertTime;
		Long overTime, useTime;
	}

	static final class MallGood {
		String productId, title, img, type = "1", detailURL;
		long price;
		int leftStock, vip = 1, index;
		long insertTime;
	}

	static final class Address {
		long id;
		String owner, contractName, phone, address, addressDetail;
	}

	static final class CoinRecord {
		String phone, coinType, note;
		long coin, insertTime;
	}

	static final class Exchange {
		String phone, productId, title, img, type;
		int copies;
		long coin, price, insertTime, addressId;
	}

	static final class Notice {
		String id, kind, title, description, titleUrl, noticeUrl;
		long insertTime;
		int index;
	}

	static final class Feedback {
		String phone, content, ip, type;
		long insertTime;
	}

	static final class Banner {
		long id;
		String imgURL, noticeUrl;
	}

	static final class WalletRecord {
		String phone, type;
		long money, usersCost, insertTime;
	}

	static final class WalletProfit {
		String id, phone;
		long inMoney, payInterest, insertTime;
		double earnings;
	}

	static final class SmsCode {
		String code;
		long time;
	}

	static final class PendingBind {
		String requestid, phoneOwner;
		Card card;
		String userip;
		long time;
	}

	// ---- state -------------------------------------------------------------------------------

	String baseUrl = "http://www.api-host.example/zfgtaiService";
	String version = "1.0";
	String versionDescription = "";
	double walletRate = 7.8;
	long signInCoins = 5, shareCoins = 10, coinsPer100Yuan = 1;
	double transferRate = 0.5;
	int transferHours = 48, transferChances = 1;
	final List<long[]> registerCoupons = new ArrayList<long[]>(); // {initMoney, days}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, Product> products = new LinkedHashMap<String, Product>();
	final List<Investment> investments = new ArrayList<Investment>();
	final List<Trade> trades = new ArrayList<Trade>();
	final List<Order> orders = new ArrayList<Order>();
	final List<Coupon> coupons = new ArrayList<Coupon>();
	final Map<String, MallGood> goods = new LinkedHashMap<String, MallGood>();
	final List<Address> addresses = new ArrayList<Address>();
	final List<CoinRecord> coinRecords = new ArrayList<CoinRecord>();
	final List<Exchange> exchanges = new ArrayList<Exchange>();
	final List<Notice> notices = new ArrayList<Notice>();
	final List<Feedback> feedback = new ArrayList<Feedback>();
	final List<Banner> banners = new ArrayList<Banner>();
	final List<Banner> mallBanners = new ArrayList<Banner>();
	final List<String[]> splash = new ArrayList<String[]>(); // {imgUrl, insertTime}
	final List<WalletRecord> walletRecords = new ArrayList<WalletRecord>();
	final List<WalletProfit> walletProfits = new ArrayList<WalletProfit>();
	final Map<String, String> channels = new LinkedHashMap<String, String>();
	final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
	final Map<String, Long> verified = new HashMap<String, Long>();
	final Map<String, PendingBind> pendingBinds = new HashMap<String, PendingBind>();
	private long seq = 1000;
	private int nextInviteId = 10001;

	String nextId(String prefix) {
		return prefix + (++seq);
	}

	long nextNum() {
		return ++seq;
	}

	String url(String pathOrUrl) {
		if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.startsWith("http://")
				|| pathOrUrl.startsWith("https://") || "www".equals(pathOrUrl)) {
			return pathOrUrl;
		}
		return baseUrl + (pathOrUrl.startsWith("/") ? "" : "/") + pathOrUrl;
	}

	// ---- users and sessions -------------------------------------------------------------------

	User userByToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		String phone = tokens.get(token);
		return phone == null ? null : users.get(phone);
	}

	String issueToken(User u) {
		String t = UUID.randomUUID().toString();
		tokens.put(t, u.phone);
		return t;
	}

	User userByInvite(int inviteId) {
		for (User u : users.values()) {
			if (u.inviteId == inviteId) {
				return u;
			}
		}
		return null;
	}

	User addUser(String phone, String password) {
		User u = new User();
		u.id = nextId("u");
		u.phone = phone;
		u.password = password;
		u.inviteId = nextInviteId++;
		u.registerTime = System.currentTimeMillis();
		u.walletAccruedTo = u.registerTime;
		users.put(phone, u);
		return u;
	}

	/** The member level: the seeded level, raised by the total amount ever invested. */
	int level(User u) {
		long yuan = 0;
		for (Investment i : investments) {
			if (i.phone.equals(u.phone)) {
				yuan += i.inMoney / 100;
			}
		}
		long[] steps = {10000, 50000, 100000, 500000, 1000000};
		int l = 1;
		for (long s : steps) {
			if (yuan >= s) {
				l++;
			}
		}
		return Math.max(l, u.baseLevel);
	}

	void addCoins(User u, long coin, String note, long now) {
		u.coins += coin;
		CoinRecord r = new CoinRecord();
		r.phone = u.phone;
		r.coin = Math.abs(coin);
		r.coinType = coin >= 0 ? "2" : "1";
		r.note = note;
		r.insertTime = now;
		coinRecords.add(r);
	}

	void trade(User u, String type, long money, String note, long now) {
		Trade t = new Trade();
		t.phone = u.phone;
		t.type = type;
		t.money = money;
		t.usersCost = u.balance;
		t.note = note;
		t.insertTime = now;
		trades.add(t);
	}

	Coupon addCoupon(User u, long initMoney, long insertTime, Long overTime) {
		Coupon c = new Coupon();
		c.id = nextId("c");
		c.phone = u.phone;
		c.initMoney = initMoney;
		c.insertTime = insertTime;
		c.overTime = overTime;
		coupons.add(c);
		return c;
	}

	/** Status "0" usable, "2" used, "3" expired (checked against now). */
	String couponStatus(Coupon c, long now) {
		if (!"2".equals(c.status) && c.overTime != null && now > c.overTime) {
			c.status = "3";
		}
		return c.status;
	}

	List<Coupon> usableCoupons(User u, long now) {
		List<Coupon> l = new ArrayList<Coupon>();
		for (Coupon c : coupons) {
			if (c.phone.equals(u.phone) && "0".equals(couponStatus(c, now))) {
				l.add(c);
			}
		}
		return l;
	}

	// ---- products ---------------------------------------------------------------------------

	/** The status text; buying works only with "营销中". */
	String cpzt(Product p, long now) {
		String s = productStatus(p, now);
		if ("1".equals(s)) {
			return "已售罄";
		}
		if ("2".equals(s)) {
			return "已结算";
		}
		if ("3".equals(s)) {
			return "已还款";
		}
		if (now < p.startTime) {
			return "预售中";
		}
		return "营销中";
	}

	String productStatus(Product p, long now) {
		if ("0".equals(p.productStatus)) {
			if (p.leftCopies <= 0) {
				p.productStatus = "1";
			} else if (p.buyFinishTime > 0 && now > p.buyFinishTime) {
				p.productStatus = "3".equals(p.productType) ? "2" : "1";
			}
		}
		if (("1".equals(p.productStatus) || "2".equals(p.productStatus)) && !"3".equals(p.productType)
				&& p.finishTime > 0 && now > p.finishTime) {
			p.productStatus = "3";
		}
		return p.productStatus;
	}

	double wcjd(Product p) {
		if (p.financingAmount <= 0) {
			return 1.0;
		}
		double d = 1.0 - (p.leftCopies * 100.0) / p.financingAmount;
		return Math.round(Math.max(0, Math.min(1, d)) * 10000) / 10000.0;
	}

	// ---- investments ------------------------------------------------------------------------

	Investment invest(User u, Product p, long inMoney, long payTime) {
		Investment i = new Investment();
		i.id = nextId("i");
		i.phone = u.phone;
		i.productId = p.id;
		i.title = p.title;
		i.productType = p.productType;
		i.payInterestWay = p.payInterestWay;
		i.inMoney = inMoney;
		i.rate = p.annualEarnings;
		i.payTime = payTime;
		i.returnTime = payTime + p.tzqx * DAY;
		i.lockUntil = payTime + p.closeMonth * DAY;
		i.leftCs = transferChances;
		int period;
		if ("0".equals(i.payInterestWay)) {
			period = 30;
		} else if ("2".equals(i.payInterestWay)) {
			period = 90;
		} else if ("3".equals(i.payInterestWay)) {
			period = 365;
		} else {
			period = Math.max(1, p.tzqx);
		}
		long from = payTime;
		int daysLeft = p.tzqx;
		while (daysLeft > 0) {
			int days = Math.min(period, daysLeft);
			Detail d = new Detail();
			d.insertTime = from;
			d.returnTime = from + days * DAY;
			d.shouyi = Math.floor(inMoney * i.rate / 100.0 * days / 365.0);
			i.details.add(d);
			from = d.returnTime;
			daysLeft -= days;
		}
		investments.add(i);
		return i;
	}

	long totalInterest(Investment i) {
		double s = 0;
		for (Detail d : i.details) {
			s += d.shouyi;
		}
		return (long) s;
	}

	long pendingInterest(Investment i) {
		double s = 0;
		for (Detail d : i.details) {
			if (d.status != 2) {
				s += d.shouyi;
			}
		}
		return (long) s;
	}

	Investment investment(String id) {
		for (Investment i : investments) {
			if (i.id.equals(id)) {
				return i;
			}
		}
		return null;
	}

	/** TransferHistory.status: 0 lock-up, 1 transferable, 2 transferring, 3 transferred. */
	int transferStatus(Investment i, long now) {
		if ("4".equals(i.status)) {
			return 3;
		}
		if (i.transferProductId != null) {
			return 2;
		}
		if (now < i.lockUntil) {
			return 0;
		}
		return 1;
	}

	/**
	 * Brings the state up to now: pays interest and principal that fell due, closes transfer
	 * windows that ran out, and accrues the wallet.
	 */
	void settle(long now) {
		for (Product p : products.values()) {
			if ("3".equals(p.productType) && "0".equals(p.productStatus) && now > p.buyFinishTime) {
				p.productStatus = "2";
				Investment i = investment(p.investmentId);
				if (i != null && p.id.equals(i.transferProductId)) {
					i.transferProductId = null;
				}
			}
		}
		for (Investment i : investments) {
			if (!"1".equals(i.status)) {
				continue;
			}
			User u = users.get(i.phone);
			for (int k = 0; k < i.details.size(); k++) {
				Detail d = i.details.get(k);
				if (d.status != 2 && d.returnTime <= now) {
					d.status = 2;
					long interest = (long) d.shouyi;
					u.balance += interest;
					trade(u, "lx", interest, i.title + " 收益", d.returnTime);
				}
			}
			if (i.returnTime <= now) {
				if (i.transferProductId != null) {
					Product tp = products.get(i.transferProductId);
					if (tp != null && "0".equals(tp.productStatus)) {
						tp.productStatus = "2";
					}
					i.transferProductId = null;
				}
				i.status = "3";
				u.balance += i.inMoney;
				trade(u, "back", i.inMoney, i.title + " 本金返还", i.returnTime);
			}
		}
		for (User u : users.values()) {
			accrueWallet(u, now);
			autoShift(u, now);
		}
	}

	/** Daily wallet interest at walletRate, one profit row per whole day. */
	void accrueWallet(User u, long now) {
		if (u.walletAccruedTo == 0) {
			u.walletAccruedTo = now;
		}
		int days = 0;
		while (u.walletAccruedTo + DAY <= now && days < 366) {
			u.walletAccruedTo += DAY;
			days++;
			long interest = (long) Math.floor(u.walletMoney * walletRate / 100.0 / 365.0);
			if (u.walletMoney > 0) {
				WalletProfit p = new WalletProfit();
				p.id = nextId("wp");
				p.phone = u.phone;
				p.inMoney = u.walletMoney;
				p.payInterest = interest;
				p.insertTime = u.walletAccruedTo;
				p.earnings = walletRate;
				walletProfits.add(p);
			}
			if (interest > 0) {
				u.walletMoney += interest;
				u.walletInterest += interest;
				walletRecord(u, "lx", interest, u.walletAccruedTo);
			}
		}
		if (days == 366) {
			u.walletAccruedTo = now;
		}
	}

	/** The automatic transfer in: moves the account balance above the kept amount into the wallet. */
	void autoShift(User u, long now) {
		if ("0".equals(u.walletAuto) && u.balance > u.walletKeep) {
			long move = u.balance - u.walletKeep;
			u.balance -= move;
			trade(u, "to", move, "自动转入零钱包", now);
			u.walletMoney += move;
			walletRecord(u, "to", move, now);
		}
	}

	void walletRecord(User u, String type, long money, long now) {
		WalletRecord r = new WalletRecord();
		r.phone = u.phone;
		r.type = type;
		r.money = money;
		r.usersCost = u.walletMoney;
		r.insertTime = now;
		walletRecords.add(r);
	}

	// ---- seed -------------------------------------------------------------------------------

	static Store load(String seedPath) throws IOException {
		Path p = Paths.get(seedPath);
		String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
		Store s = new Store();
		s.seed(JsonParser.parseString(text).getAsJsonObject(), System.currentTimeMillis());
		return s;
	}

	private static String str(JsonObject o, String k, String def) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? def : e.getAsString();
	}

	private static long lng(JsonObject o, String k, long def) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? def : e.getAsLong();
	}

	private static double dbl(JsonObject o, String k, double def) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? def : e.getAsDouble();
	}

	private static JsonArray array(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private List<String> urls(JsonObject o, String k) {
		List<String> l = new ArrayList<String>();
		for (JsonElement e : array(o, k)) {
			l.add(url(e.getAsString()));
		}
		return l;
	}

	private void seed(JsonObject root, long now) {
		baseUrl = System.getProperty("stub.base.url", str(root, "baseUrl", baseUrl));
		version = str(root, "version", version);
		versionDescription = str(root, "versionDescription", "");
		JsonObject set = root.has("settings") ? root.getAsJsonObject("settings") : new JsonObject();
		walletRate = dbl(set, "walletRate", walletRate);
		signInCoins = lng(set, "signInCoins", signInCoins);
		shareCoins = lng(set, "shareCoins", shareCoins);
		coinsPer100Yuan = lng(set, "coinsPer100Yuan", coinsPer100Yuan);
		transferRate = dbl(set, "transferRate", transferRate);
		transferHours = (int) lng(set, "transferHours", transferHours);
		transferChances = (int) lng(set, "transferChances", transferChances);
		for (JsonElement e : array(root, "registerCoupons")) {
			JsonObject c = e.getAsJsonObject();
			registerCoupons.add(new long[] {lng(c, "initMoney", 0), lng(c, "days", 0)});
		}

		for (JsonElement e : array(root, "products")) {
			JsonObject o = e.getAsJsonObject();
			Product p = new Product();
			p.id = str(o, "id", nextId("p"));
			p.title = str(o, "title", p.id);
			p.productType = str(o, "productType", "0");
			p.productStatus = str(o, "productStatus", "0");
			p.label = str(o, "label", "");
			p.cgcpType = (int) lng(o, "cgcpType", 0);
			p.annualEarnings = dbl(o, "annualEarnings", 8.0);
			p.baseEarnings = dbl(o, "baseEarnings", p.annualEarnings);
			p.jiangLiEarnings = str(o, "jiangLiEarnings", "0");
			p.isJiangLi = "0".equals(p.jiangLiEarnings) || p.jiangLiEarnings.isEmpty() ? "0" : "1";
			p.atleastMoney = lng(o, "atleastMoney", 10000);
			p.financingAmount = lng(o, "financingAmount", 100000000);
			long sold = lng(o, "soldYuan", 0);
			p.leftCopies = Math.max(0, p.financingAmount / 100 - sold);
			p.tzqx = (int) lng(o, "tzqx", 30);
			p.closeMonth = (int) lng(o, "closeMonth", 0);
			p.fdsyqj = str(o, "fdsyqj", null);
			p.lcqxNote = str(o, "lcqxNote", "理财期限" + p.tzqx + "天");
			p.progressStatus = str(o, "progressStatus", null);
			p.payInterestWay = str(o, "payInterestWay", "1");
			p.startTime = now - lng(o, "startDaysAgo", 1) * DAY;
			p.insertTime = p.startTime;
			p.buyFinishTime = p.startTime + lng(o, "saleDays", 30) * DAY;
			p.finishTime = p.buyFinishTime + p.tzqx * DAY;
			p.index = (int) lng(o, "index", products.size() + 1);
			p.userCount = (int) lng(o, "userCount", 0);
			p.fxfs = str(o, "fxfs", "");
			p.jxfs = str(o, "jxfs", "");
			p.hdby = str(o, "hdby", "");
			p.hdlj = url(str(o, "hdlj", ""));
			p.cpsm = str(o, "cpsm", "");
			p.description = str(o, "description", "");
			p.zjbz = str(o, "zjbz", "");
			p.tzfx = str(o, "tzfx", "");
			p.hkly = str(o, "hkly", "");
			p.infoImg = urls(o, "infoImg");
			p.lawImg = urls(o, "lawImg");
			if (o.has("soldOut") && o.get("soldOut").getAsBoolean()) {
				p.leftCopies = 0;
				p.productStatus = "1";
			}
			products.put(p.id, p);
		}

		for (JsonElement e : array(root, "users")) {
			JsonObject o = e.getAsJsonObject();
			User u = addUser(str(o, "phone", null), str(o, "password", "123456"));
			u.tradePassword = str(o, "tradePassword", null);
			if (o.has("inviteId")) {
				u.inviteId = (int) lng(o, "inviteId", u.inviteId);
				nextInviteId = Math.max(nextInviteId, u.inviteId + 1);
			}
			u.balance = lng(o, "balance", 0);
			u.coins = lng(o, "coins", 0);
			u.baseLevel = (int) lng(o, "level", 1);
			u.payType = str(o, "payType", "0");
			u.completeBankInfo = str(o, "completeBankInfo", "1");
			u.walletMoney = lng(o, "walletMoney", 0);
			u.walletAccruedTo = now - lng(o, "walletDaysAgo", 0) * DAY;
			if (u.walletMoney > 0) {
				walletRecord(u, "to", u.walletMoney, u.walletAccruedTo);
			}
			u.registerTime = now - lng(o, "registeredDaysAgo", 60) * DAY;
			if (o.has("card")) {
				JsonObject c = o.getAsJsonObject("card");
				Card card = new Card();
				card.name = str(c, "name", "");
				card.idcard = str(c, "idcard", "");
				card.bankAccount = str(c, "bankAccount", "");
				card.bankName = str(c, "bankName", Banks.name(card.bankAccount));
				card.bankCode = str(c, "bankCode", Banks.code(card.bankAccount));
				card.phone = str(c, "phone", u.phone);
				u.card = card;
			}
			for (JsonElement ce : array(o, "coupons")) {
				JsonObject c = ce.getAsJsonObject();
				long inserted = now - lng(c, "daysAgo", 0) * DAY;
				long days = lng(c, "days", 0);
				Coupon cp = addCoupon(u, lng(c, "initMoney", 0), inserted, days > 0 ? inserted + days * DAY : null);
				cp.status = str(c, "status", "0");
				if ("2".equals(cp.status)) {
					cp.useTime = inserted + DAY;
				}
			}
			for (JsonElement ae : array(o, "addresses")) {
				JsonObject a = ae.getAsJsonObject();
				Address ad = new Address();
				ad.id = nextNum();
				ad.owner = u.phone;
				ad.contractName = str(a, "contractName", "");
				ad.phone = str(a, "phone", u.phone);
				ad.address = str(a, "address", "");
				ad.addressDetail = str(a, "addressDetail", "");
				addresses.add(ad);
			}
			if (u.coins > 0) {
				CoinRecord r = new CoinRecord();
				r.phone = u.phone;
				r.coin = u.coins;
				r.coinType = "2";
				r.note = "注册奖励";
				r.insertTime = u.registerTime;
				coinRecords.add(r);
			}
			if (u.balance > 0) {
				Order or = new Order();
				or.phone = u.phone;
				or.kind = "cz";
				or.money = u.balance;
				or.insertTime = u.registerTime;
				or.status = "1";
				or.recordNumber = "CZ" + nextNum();
				or.channel = "seed";
				orders.add(or);
				trade(u, "cz", u.balance, "充值", u.registerTime);
			}
			for (JsonElement ie : array(o, "investments")) {
				JsonObject io = ie.getAsJsonObject();
				Product p = products.get(str(io, "productId", ""));
				if (p == null) {
					continue;
				}
				long inMoney = lng(io, "yuan", 1000) * 100;
				Investment inv = invest(u, p, inMoney, now - lng(io, "daysAgo", 0) * DAY);
				if ("1".equals(p.productType)) {
					u.buyFreshmanProduct = "1";
				}
				p.userCount++;
				if (io.has("transfer") && io.get("transfer").getAsBoolean()) {
					inv.lockUntil = Math.min(inv.lockUntil, now);
					listTransfer(u, inv, now);
				}
			}
		}

		for (JsonElement e : array(root, "banners")) {
			banners.add(banner(e.getAsJsonObject()));
		}
		for (JsonElement e : array(root, "mallBanners")) {
			mallBanners.add(banner(e.getAsJsonObject()));
		}
		for (JsonElement e : array(root, "mallGoods")) {
			JsonObject o = e.getAsJsonObject();
			MallGood g = new MallGood();
			g.productId = str(o, "productId", nextId("m"));
			g.title = str(o, "title", g.productId);
			g.img = url(str(o, "img", "/images/mall/" + g.productId + ".png"));
			g.type = str(o, "type", "1");
			g.price = lng(o, "price", 100);
			g.leftStock = (int) lng(o, "leftStock", 10);
			g.vip = (int) lng(o, "vip", 1);
			g.index = (int) lng(o, "index", goods.size() + 1);
			g.detailURL = url(str(o, "detailURL", "/mall/detail/" + g.productId + ".html"));
			g.insertTime = now - lng(o, "daysAgo", 1) * DAY;
			goods.put(g.productId, g);
		}
		JsonObject n = root.has("notices") ? root.getAsJsonObject("notices") : new JsonObject();
		for (JsonElement e : array(n, "media")) {
			notices.add(notice(e.getAsJsonObject(), "4", now));
		}
		for (JsonElement e : array(n, "platform")) {
			notices.add(notice(e.getAsJsonObject(), "3", now));
		}
		for (JsonElement e : array(root, "splash")) {
			JsonObject o = e.getAsJsonObject();
			splash.add(new String[] {url(str(o, "imgUrl", "/images/splash.jpg")),
					str(o, "insertTime", Long.toString(now))});
		}
		settle(now);
	}

	private Banner banner(JsonObject o) {
		Banner b = new Banner();
		b.id = lng(o, "id", banners.size() + mallBanners.size() + 1);
		b.imgURL = url(str(o, "imgURL", "/images/banner" + b.id + ".png"));
		b.noticeUrl = url(str(o, "noticeUrl", "www"));
		return b;
	}

	private Notice notice(JsonObject o, String kind, long now) {
		Notice x = new Notice();
		x.id = nextId("n");
		x.kind = kind;
		x.title = str(o, "title", "");
		x.description = str(o, "description", "<p>" + x.title + "</p>");
		x.titleUrl = url(str(o, "titleUrl", "/images/notice/" + x.id + ".png"));
		x.noticeUrl = url(str(o, "noticeUrl", "/notice/" + x.id + ".html"));
		x.insertTime = now - lng(o, "daysAgo", 0) * DAY - lng(o, "hoursAgo", 0) * HOUR;
		x.index = (int) lng(o, "index", notices.size() + 1);
		return x;
	}

	// ---- transfers --------------------------------------------------------------------------

	/** Puts an investment up for transfer: a product of type "3" that a buyer takes as a whole. */
	Product listTransfer(User seller, Investment inv, long now) {
		Product orig = products.get(inv.productId);
		long lastPaid = inv.payTime;
		for (Detail d : inv.details) {
			if (d.status == 2) {
				lastPaid = Math.max(lastPaid, d.returnTime);
			}
		}
		Product t = new Product();
		t.id = nextId("T");
		t.productType = "3";
		t.investmentId = inv.id;
		t.seller = seller.phone;
		t.title = inv.title;
		t.copies = inv.inMoney / 100;
		t.leftCopies = t.copies;
		t.atleastMoney = inv.inMoney;
		t.financingAmount = inv.inMoney;
		t.annualEarnings = inv.rate;
		t.baseEarnings = inv.rate;
		t.rate = transferRate;
		t.payDay = (int) Math.max(0, (now - lastPaid) / DAY);
		t.payInterest = (long) Math.floor(inv.inMoney * (inv.rate - t.rate) / 100.0 * t.payDay / 365.0);
		t.payInterest = Math.max(0, t.payInterest);
		t.tzqx = (int) Math.max(0, (inv.returnTime - now + DAY - 1) / DAY);
		t.startTime = now;
		t.insertTime = now;
		t.buyFinishTime = now + transferHours * HOUR;
		t.finishTime = inv.returnTime;
		t.payInterestWay = inv.payInterestWay;
		t.closeMonth = 0;
		t.fdsyqj = orig == null ? null : orig.fdsyqj;
		t.progressStatus = "转让中";
		t.label = "转让";
		t.fxfs = orig == null ? "" : orig.fxfs;
		t.jxfs = orig == null ? "" : orig.jxfs;
		t.hdby = "原项目：" + inv.title;
		t.hdlj = "";
		t.lcqxNote = "剩余期限" + t.tzqx + "天";
		t.index = products.size() + 1;
		products.put(t.id, t);
		inv.transferProductId = t.id;
		inv.leftCs = Math.max(0, inv.leftCs - 1);
		return t;
	}
}
