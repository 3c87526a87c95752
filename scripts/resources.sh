#!/usr/bin/env bash
# Builds target/resources.ap_ from src/main/res with aapt. The first commit's R.java stays the app's compiled R, so
# every resource that res/ holds gets the number R.java gives it: this writes <public> entries (and the id items that
# layouts use) from R.java into a generated overlay before aapt runs.
set -euo pipefail
out=${1:-target}
cd "$(dirname "$0")/.."
res=src/main/res
gen=$out/res-gen/values
mkdir -p "$gen"
# type name number, from R.java
awk '/static final class [a-z]+/ { t = $5 }
     /public static final int [A-Za-z0-9_]+ *=/ { if (t != "styleable") { n = $5; v = $0; sub(/.*= */, "", v); sub(/;.*/, "", v); print t, n, v } }' \
	src/main/java/com/dramelia/zfgtai/R.java > "$out/r-numbers.txt"
# type name, for what res/ defines
{
	for f in "$res"/*/*; do
		[ -f "$f" ] || continue
		d=$(basename "$(dirname "$f")"); t=${d%%-*}; n=$(basename "$f"); n=${n%%.*}
		[ "$t" = values ] || echo "$t $n"
	done
	cat "$res"/values*/*.xml 2>/dev/null | grep -oE '<(string|color|dimen|style|attr|bool|integer|string-array|array) name="[^"]+"' \
		| sed -E 's/<(string-array|array) /<array /; s/<([a-z]+) name="([^"]+)"/\1 \2/' || true
	grep -rhoE '@\+id/[A-Za-z0-9_]+' "$res" 2>/dev/null | sed 's|@+id/|id |' || true
} | sort -u > "$out/res-names.txt"
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	{ grep '^id ' "$out/res-names.txt" || true; } | awk '{ printf "\t<item type=\"id\" name=\"%s\"/>\n", $2 }'
	awk 'NR == FNR { have[$1 " " $2] = 1; next }
	     ($1 " " $2) in have { printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3 }' \
		"$out/res-names.txt" "$out/r-numbers.txt"
	echo '</resources>'
} > "$gen/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$res" -S "$out/res-gen" --auto-add-overlay \
	$( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
	-I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
