#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes (test-only
# ones to target/test-classes), then Debian's aapt makes R for the app and each library and the
# resource package that Robolectric loads (target/resources.ap_). The androidx AARs' res repeats
# the support library's with other formats: their R is made from the support library's.
set -e
t=$1
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=""; pkgs=""
for a in "$t"/aars/*.aar; do
    d="$t/aar/$(basename "$a" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$a" -d "$d"
        case "$(basename "$a")" in androidx.test.*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            # unzip exits 11 when a jar has no META-INF to leave out.
            if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
        done
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case "$p" in androidx.test*|"") continue ;; esac
    [ -d "$d/res" ] || continue
    pkgs="$pkgs:$p"
    case "$p" in androidx.*) ;; *) res="$res -S $d/res" ;; esac
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
    --auto-add-overlay --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/resources.ap_"
# The app's own Manifest.java names its permission already.
rm -f "$t/generated-sources/r/com/bradatra/mainUI/Manifest.java"
