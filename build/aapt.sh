#!/bin/sh
# Makes the R classes and the resource package: aapt over 001_app's manifest and res/ with each
# unpacked AAR's res/, against Debian's framework-res.apk (Android 10's aapt cannot read android-all).
# usage: aapt.sh MAIN_DIR AAR_DIR R_OUT_DIR APK_OUT
set -e
main=$1 aars=$2 out=$3 apk=$4
rm -rf "$out" && mkdir -p "$out"
set -- -S "$main/res"
# the R classes that the code imports; com.oplus.interconnect.service.R ships in the sources, with its own ids
packages=com.oplus.peldato.appcore:com.oplus.pantaconnect.appcore:com.heytap.accessory:com.oplus.pantaconnect.discovery:com.heytap.smarthome.api_iot
packages=$packages:com.support.appcompat:com.support.privacypolicy:com.support.dialog:com.support.panel:com.support.button:com.support.snackbar:com.support.toolbar:com.support.component
for d in "$aars"/*/; do
  [ -d "$d/res" ] && set -- "$@" -S "$d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && [ -d "$d/res" ] && packages="$packages:$p"
done
# the plug-in parts, each packaged as an APK of its manifest in assets/plugins, where install/PluginManagerImpl finds them
# (their classes are built into the program's class path, which the loader falls back to)
assets="$out.assets" && rm -rf "$assets" && mkdir -p "$assets/plugins"
for part in 003_heytap:finding 004_plugin:heymelody 005_ocar:ocar; do
  aapt package -f -M "$main/../../../${part%%:*}/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$assets/plugins/${part#*:}.apk"
done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "$@" -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F "$apk" --extra-packages "$packages"
# core's ColorStateListItem lost android:lStar (see build/libs/pom.xml): its index is that of core's lStar
find "$out" -name R.java -exec sed -i 's/^\( *public static \(final \)\?int \)ColorStateListItem_lStar *= *\([0-9]*\);/&\n\1ColorStateListItem_android_lStar = \3;/' {} +
