// Stand-in for the app's server (not part of the app): tells the bank of a card number from
// its first digits, as the server does when a card is bound, and names branches for a city.
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class Banks {

	private Banks() {
	}

	/** {card prefix, bank code, bank name} */
	private static final String[][] BINS = {
			{"622202", "ICBC", "中国工商银行"}, {"621226", "ICBC", "中国工商银行"}, {"620200", "ICBC", "中国工商银行"},
			{"621700", "CCB", "中国建设银行"}, {"622700", "CCB", "中国建设银行"}, {"436742", "CCB", "中国建设银行"},
			{"622848", "ABC", "中国农业银行"}, {"622845", "ABC", "中国农业银行"}, {"103", "ABC", "中国农业银行"},
			{"621660", "BOC", "中国银行"}, {"621661", "BOC", "中国银行"}, {"456351", "BOC", "中国银行"},
			{"622588", "CMB", "招商银行"}, {"621483", "CMB", "招商银行"}, {"622580", "CMB", "招商银行"},
			{"622262", "BOCO", "交通银行"}, {"622260", "BOCO", "交通银行"},
			{"621799", "POST", "中国邮政储蓄银行"}, {"622188", "POST", "中国邮政储蓄银行"},
			{"622690", "CITIC", "中信银行"}, {"622666", "CEB", "中国光大银行"}, {"622909", "CIB", "兴业银行"},
			{"622521", "SPDB", "浦发银行"}, {"622155", "PAB", "平安银行"}, {"622568", "GDB", "广发银行"},
			{"622622", "CMBC", "中国民生银行"},
	};

	private static String[] find(String cardno) {
		if (cardno != null) {
			for (String[] b : BINS) {
				if (cardno.startsWith(b[0])) {
					return b;
				}
			}
		}
		return null;
	}

	static String code(String cardno) {
		String[] b = find(cardno);
		return b == null ? "ICBC" : b[1];
	}

	static String name(String cardno) {
		String[] b = find(cardno);
		return b == null ? "中国工商银行" : b[2];
	}

	/** Branch names of a bank in one city, for the withdraw page's branch picker. */
	static List<String> branches(String bankName, String cityCode) {
		String[] kinds = {"营业部", "城东支行", "城西支行", "高新区支行", "开发区支行"};
		List<String> l = new ArrayList<String>();
		int n = 3 + Math.abs((cityCode == null ? 0 : cityCode.hashCode()) % 3);
		for (int i = 0; i < n; i++) {
			l.add(bankName + cityCode + kinds[i]);
		}
		return l;
	}
}
