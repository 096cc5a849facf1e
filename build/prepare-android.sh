#!/usr/bin/env bash
# Build step run by Maven (antrun): unzips each AAR / apklib the build copied, puts their classes
# on the class path, and makes R and resources.ap_ with Debian's aapt.
# Arguments: libs dir, build dir.
set -e
libs=$1; build=$2
for f in "$libs"/main/*.aar "$libs"/main/*.apklib "$libs"/test/*.aar; do
	[ -e "$f" ] || continue
	d=${f%.*}; [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
mkdir -p "$build/classes" "$build/test-classes" "$build/generated-sources/r"
for d in "$libs"/main/*/; do
	for j in "$d"classes.jar "$d"libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$build/classes"; done
done
for d in "$libs"/test/*/; do
	[ -e "$libs/main/$(basename "$d").aar" ] && continue
	[ -e "$d"classes.jar ] && unzip -qo "$d"classes.jar -d "$build/test-classes"
done
rm -rf "$build/classes/META-INF" "$build/test-classes/META-INF"
res_args=(); packages=()
for d in "$libs"/main/*/; do
	[ -d "$d"res ] || continue
	res_args+=(-S "$d"res)
	packages+=("$(sed -n 's/.*package="\([A-Za-z0-9_.]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J "$build/generated-sources/r" -F "$build/resources.ap_" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"
