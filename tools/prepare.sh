#!/usr/bin/env bash
# Android steps that Maven has no plugin for, run by pom.xml:
#   aars       unzip each AAR's classes (and libs/*.jar) into target/aar/classes.jar, and keep its res/
#   resources  aapt makes R for the app, the other R packages the code imports and the AARs, and
#              the resource apk that Robolectric loads (target/aar/res)
set -euo pipefail
cd "$(dirname "$0")/.."
aar=target/aar
framework=/usr/share/android-framework-res/framework-res.apk
# R packages that the code imports besides the app's own (com.bradaria.websdk.R is hand-written)
extra_r=com.lanrilor.core:com.ws1.wha:compliance:th:com.lanrilor.privacy:com.vmware.ws1.wha:app:res:com.lanrilor.res:com.crittercism:com.vmware.appsupportkitui

case "$1" in
aars)
  stamp=$(ls $aar/files | md5sum | cut -c1-32)
  [ -f $aar/classes.jar ] && [ "$(cat $aar/stamp 2>/dev/null)" = "$stamp" ] && exit 0
  rm -rf $aar/x $aar/merged && mkdir -p $aar/x $aar/merged
  for f in $aar/files/*.aar; do
    d=$aar/x/$(basename "$f" .aar)
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $aar/merged
    done
  done
  rm -f $aar/classes.jar && (cd $aar/merged && zip -q -r ../classes.jar .)
  # Debian's aapt is older than the AARs' resources: write <id/> as <item type="id"/>, put each
  # <macro> in where it is used, let framework attributes keep their own formats and layouts
  # name ids before they are defined.
  python3 - $aar/x <<'PY'
import pathlib, re, sys
import shutil
for res in pathlib.Path(sys.argv[1]).glob('*/res'):
    for d in res.iterdir():  # the framework is API 29: resources for later APIs go
        if re.search(r'-v(3\d)', d.name): shutil.rmtree(d)
    files = list(res.rglob('*.xml'))
    text = {f: f.read_text(encoding='utf-8') for f in files}
    macros = dict(m for t in text.values() for m in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t))
    for f, t in text.items():
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', t)
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
        t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
        t = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', t)
        t = re.sub(r'\s*<attr name="android:lStar"/>', '', t)  # API 31; R keeps the name (below)
        t = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
        t = t.replace('"@id/', '"@+id/') if f.parent.name.startswith('layout') else t
        f.write_text(t, encoding='utf-8')
PY
  echo "$stamp" > $aar/stamp
  ;;
resources)
  res_dirs=() packages=$extra_r
  for d in $aar/x/*/; do
    [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] || continue
    res_dirs+=(-S "$d/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  done
  mkdir -p $aar/res/com/android/tools target/in-build
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I $framework -J target/in-build --extra-packages "$packages" \
    -F $aar/res/resources.ap_
  find target/in-build -name R.java -exec sed -i -E \
    's/^(\s*public static (final )?int ColorStateListItem_)lStar( = .*)$/&\n\1android_lStar\3/' {} +
  cat > $aar/res/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$aar/res/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanrilor.browser
PROPS
  ;;
esac
