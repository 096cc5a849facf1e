#!/usr/bin/env bash
# Build step run by Maven (antrun): unzips each AAR / apklib the build copied, puts their classes
# on the class path, and makes R and resources.ap_ with Debian's aapt.
# Arguments: libs dir, build dir.
set -e
L=$1; B=$2
for f in "$L"/main/*.aar "$L"/main/*.apklib "$L"/test/*.aar; do
	[ -e "$f" ] || continue
	d=${f%.*}; [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
mkdir -p "$B/classes" "$B/test-classes" "$B/generated-sources/r"
for d in "$L"/main/*/; do
	for j in "$d"classes.jar "$d"libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$B/classes"; done
done
for d in "$L"/test/*/; do
	[ -e "$L/main/$(basename "$d").aar" ] && continue
	[ -e "$d"classes.jar ] && unzip -qo "$d"classes.jar -d "$B/test-classes"
done
rm -rf "$B/classes/META-INF" "$B/test-classes/META-INF"
S=(); P=()
for d in "$L"/main/*/; do
	[ -d "$d"res ] || continue
	S+=(-S "$d"res)
	P+=("$(sed -n 's/.*package="\([A-Za-z0-9_.]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" -F "$B/resources.ap_" \
	--extra-packages "$(IFS=:; echo "${P[*]}")"
