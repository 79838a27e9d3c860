#!/bin/sh
# What Maven can't do for the build: installs Debian's aapt and framework-res.apk when missing, fetches the
# AARs of the library closure (scripts/aars.xml) and unpacks their classes.jar, libs/*.jar and res/ into
# .deps/aar-libs/<groupId>.<artifactId>/ (where pom.xml's system-scope dependencies point), filters their
# res/ for aapt 1 (scripts/filter_res.py), and runs aapt: R for com.zalvorio.cam and every library package
# into target/aapt/gen, and the resource APK target/aapt/app.ap_ that Robolectric reads (.tflite assets stored
# uncompressed, as the trunk detector maps its model with openFd). flatc (Debian's
# flatbuffers-compiler) writes the accessors of src/main/fbs/*.fbs into target/aapt/gen as well.
set -e
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
command -v unzip >/dev/null || { apt-get update -qq && apt-get install -y -qq unzip >/dev/null; }
command -v flatc >/dev/null || { apt-get update -qq && apt-get install -y -qq flatbuffers-compiler >/dev/null; }
D=.deps
if [ ! -f $D/aar-libs.done ] || [ scripts/aars.xml -nt $D/aar-libs.done ]; then
  rm -rf $D/aar-files $D/aar-libs $D/res-filtered
  mvn -B -q -f scripts/aars.xml dependency:copy -DoutputDirectory="$PWD/$D/aar-files" \
    -Dmdep.useBaseVersion=true -Dmdep.stripVersion=false
  monitor=$(sed -n 's:.*<androidx.test.monitor.version>\(.*\)</androidx.test.monitor.version>.*:\1:p' scripts/aars.xml)
  sed -n 's:.*<groupId>\([^<]*\)</groupId><artifactId>\([^<]*\)</artifactId><version>\([^<]*\)</version><type>aar</type>.*:\1 \2 \3:p' scripts/aars.xml |
  while read g a v; do
    [ "$v" = '${androidx.test.monitor.version}' ] && v=$monitor
    mkdir -p "$D/aar-libs/$g.$a"
    unzip -qo "$D/aar-files/$a-$v.aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$D/aar-libs/$g.$a" 2>/dev/null ||
      unzip -qo "$D/aar-files/$a-$v.aar" 'classes.jar' 'AndroidManifest.xml' -d "$D/aar-libs/$g.$a"
  done
  touch $D/aar-libs.done
fi
LIBS=$(for d in $D/aar-libs/*; do [ -d $d/res ] && echo $d; done)
if [ ! -f $D/res-filtered.done ] || [ scripts/filter_res.py -nt $D/res-filtered.done ]; then
  rm -rf $D/res-filtered
  aapt dump resources $FW | grep -oE 'spec resource 0x[0-9a-f]+ android:attr/[A-Za-z_0-9]+' |
    sed 's/.*attr\///' | sort -u > $D/fw-attrs.txt
  python3 scripts/filter_res.py $D/fw-attrs.txt $D/res-filtered $LIBS >/dev/null
  touch $D/res-filtered.done
fi
PKGS=$(for l in $LIBS; do grep -o 'package="[^"]*"' $l/AndroidManifest.xml | cut -d'"' -f2; done | sort -u | paste -sd:)
RES=$(for l in $LIBS; do n=$(basename $l); [ -d $D/res-filtered/$n/res ] && echo -n " -S $D/res-filtered/$n/res"; done)
OUT=target/aapt
rm -rf $OUT/gen && mkdir -p $OUT/gen
APP_RES=; [ -d src/main/res ] && APP_RES="-S src/main/res"
ASSETS=; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m -0 tflite --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml $APP_RES $RES $ASSETS \
  -I $FW -J $OUT/gen --extra-packages "$PKGS" -F $OUT/app.ap_
flatc --java -o $OUT/gen src/main/fbs/*.fbs
