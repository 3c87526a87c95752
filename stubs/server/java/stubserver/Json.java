// Stand-in for the app's server (not part of the app): JSON helpers for the request
// parameters (coerced, since the app mixes strings and numbers) and for building replies.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

final class Json {

	private Json() {
	}

	/** The flat `parameters` object of one request; every getter coerces strings and numbers. */
	static final class Params {
		final JsonObject o;

		Params(JsonObject o) {
			this.o = o == null ? new JsonObject() : o;
		}

		static Params parse(String text) {
			if (text == null || text.trim().isEmpty()) {
				return new Params(null);
			}
			try {
				JsonElement e = JsonParser.parseString(text.trim());
				if (e.isJsonObject()) {
					return new Params(e.getAsJsonObject());
				}
				if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
					return parse(e.getAsString());
				}
			} catch (RuntimeException ex) {
				// not JSON: no parameters
			}
			return new Params(null);
		}

		boolean has(String k) {
			String s = str(k);
			return s != null && !s.isEmpty();
		}

		/** The value as text (numbers without a trailing ".0"); null when absent or JSON null. */
		String str(String k) {
			JsonElement e = o.get(k);
			if (e == null || e.isJsonNull()) {
				return null;
			}
			if (e.isJsonPrimitive()) {
				JsonPrimitive p = e.getAsJsonPrimitive();
				if (p.isNumber()) {
					double d = p.getAsDouble();
					if (d == Math.rint(d) && Math.abs(d) < 9e15) {
						return Long.toString((long) d);
					}
					return p.getAsString();
				}
				return p.getAsString().trim();
			}
			return e.toString();
		}

		String str(String k, String def) {
			String s = str(k);
			return s == null ? def : s;
		}

		/** A whole number; a decimal text such as "100.00" is truncated; def when absent or unreadable. */
		long lng(String k, long def) {
			String s = str(k);
			if (s == null || s.isEmpty()) {
				return def;
			}
			try {
				return Long.parseLong(s);
			} catch (NumberFormatException ex) {
				try {
					return (long) Double.parseDouble(s);
				} catch (NumberFormatException ex2) {
					return def;
				}
			}
		}

		/** Null when the field is absent or not a number (so callers can tell "missing" from 0). */
		Double num(String k) {
			String s = str(k);
			if (s == null || s.isEmpty()) {
				return null;
			}
			try {
				return Double.parseDouble(s);
			} catch (NumberFormatException ex) {
				return null;
			}
		}

		int integer(String k, int def) {
			return (int) lng(k, def);
		}
	}

	/** A small builder over JsonObject that keeps longs as JSON integers and strings as strings. */
	static final class Obj {
		final JsonObject o = new JsonObject();

		Obj put(String k, String v) {
			if (v != null) {
				o.addProperty(k, v);
			}
			return this;
		}

		Obj put(String k, long v) {
			o.addProperty(k, v);
			return this;
		}

		Obj put(String k, int v) {
			o.addProperty(k, v);
			return this;
		}

		Obj put(String k, double v) {
			o.addProperty(k, v);
			return this;
		}

		Obj put(String k, JsonElement v) {
			if (v != null) {
				o.add(k, v);
			}
			return this;
		}

		Obj put(String k, Obj v) {
			if (v != null) {
				o.add(k, v.o);
			}
			return this;
		}

		/** A money or count figure sent as a JSON string ("tradeNo", "blje", "accountLeftMoney", ...). */
		Obj putStr(String k, long v) {
			o.addProperty(k, Long.toString(v));
			return this;
		}

		JsonObject json() {
			return o;
		}
	}

	static Obj obj() {
		return new Obj();
	}

	static JsonArray arr(Collection<Obj> items) {
		JsonArray a = new JsonArray();
		for (Obj i : items) {
			a.add(i.o);
		}
		return a;
	}

	static JsonArray strings(Collection<String> items) {
		JsonArray a = new JsonArray();
		if (items != null) {
			for (String s : items) {
				a.add(s);
			}
		}
		return a;
	}

	/** A reply envelope: every reply carries `end` and `message`. */
	static Obj reply(String end, String message) {
		return obj().put("end", end).put("message", message == null ? "" : message);
	}
}
