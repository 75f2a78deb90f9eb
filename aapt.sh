#!/usr/bin/env bash
# Compiles the app's and its libraries' resources with aapt: R classes for each package, and the
# resource table Robolectric loads. The libraries' classes are unpacked beside the app's.
set -e
t=target; rm -rf $t/generated-sources/r $t/lib; mkdir -p $t/generated-sources/r $t/classes $t/lib
res=(-S src/main/res); pk=(com.fenlenia.lsplat.third)
for a in $t/aar/*.aar; do
  d=$t/lib/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $t/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -J $t/generated-sources/r -F $t/resources.ap_
