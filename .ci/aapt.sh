#!/bin/bash
# Unpacks the AARs in target/aar and generates R for the app and each of them.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
RES="" PKGS=""
for a in $T/aar/*.aar; do
	d=$T/aar/$(basename $a .aar)
	rm -rf $d && unzip -qo $a -d $d
	[ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
	[ -d $d/res ] && RES="$RES -S $d/res"
	PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
	-I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
	-F $T/resources.ap_ --extra-packages ${PKGS#:}
