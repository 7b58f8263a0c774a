#!/bin/sh
# Android resource step of the Maven build, run by exec-maven-plugin in generate-sources.
# Needs Debian's aapt (v1, Android 10) and android-framework-res (API 29 framework-res.apk).
# $1 = the target dir, where maven-dependency-plugin copied the AARs: target/aar (main), target/aar-test (test).
#  1. unzips each AAR once, and its classes.jar (+ libs/*.jar) into target/classes or target/test-classes;
#  2. rewrites the few aapt2-only forms in the AARs' res that aapt v1 rejects (idempotent);
#  3. aapt: binary resources + manifest + assets -> target/resources.ap_, R.java of the app package
#     -> target/generated-sources/r, plus for each AAR package an R whose nested classes extend the app's
#     (the ids are the same; the JVM resolves a static field through the superclass);
#  4. writes com/android/tools/test_config.properties, where Robolectric finds the resources apk and manifest.
set -e
T=$1; B=$(dirname "$T"); FW=/usr/share/android-framework-res/framework-res.apk
APP=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# 1. unzip AARs (once) and put their classes on the class paths
for f in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$f" ] && [ ! -d "${f%.aar}" ] || continue
  unzip -qo "$f" -d "${f%.aar}"
  case "$f" in "$T"/aar-test/*) C="$T/test-classes" ;; *) C="$T/classes" ;; esac
  for j in "${f%.aar}"/classes.jar "${f%.aar}"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d "$C"; done
done

# 2. aapt2-only forms -> aapt v1 forms
#  - res dirs qualified for API > 29 dropped: their android: attrs/colors are unknown to the API 29 framework
#  - <id name=x/> -> <item type="id" name=x/>;  <dimen>30%</dimen> -> fraction item
#  - <attr format=.. name="android:x"/> in styleables -> no format (v1: "already defined")
#  - core's <attr name="android:lStar"/> (API 31) -> local attr android_lStar: same R.styleable field name
#    (ColorStateListItem_android_lStar) that androidx.core's classes read, never set, so the app:lStar path is used
#  - "@id/x" forward references in layouts -> "@+id/x"
#  - <macro> (material >= 1.7): @macro/m replaced by its value, definitions dropped
find "$T"/aar/*/res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
find "$T"/aar/*/res -path '*/values*' -name '*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
find "$T"/aar/*/res -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
for r in "$T"/aar/*/res; do grep -rlq '<macro ' "$r" || continue; perl -e '
  my @f = @ARGV; my %m; local $/;
  for (@f) { open my $h, "<", $_; my $s = <$h>; $m{$1} = $2 while $s =~ m#<macro name="([^"]+)">([^<]*)</macro>#g }
  for (1..5) { s#\@macro/([\w.]+)#$m{$1}#g for values %m }
  for my $f (@f) { open my $h, "<", $f; my $s = <$h>; my $o = $s;
    $s =~ s#\s*<macro name="[^"]+">[^<]*</macro>##g; $s =~ s#\@macro/([\w.]+)#$m{$1} // die "macro $1"#ge;
    if ($s ne $o) { open $h, ">", $f; print $h $s } }' $(find "$r" -name '*.xml'); done

# 3. aapt (app res first: the first -S wins)
S=""; for d in "$T"/aar/*/res; do [ -d "$d" ] && S="$S -S $d"; done
A=""; [ -d "$B/src/main/assets" ] && A="-A $B/src/main/assets"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
if ! aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I $FW -S "$B/src/main/res" $S $A \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" 2> "$T/aapt.log"; then cat "$T/aapt.log" >&2; exit 1; fi
grep -v "has no default translation" "$T/aapt.log" >&2 || true
RJ="$T/generated-sources/r/$(echo $APP | tr . /)/R.java"
sed -i 's/public static final class \([a-z]*\) {/public static class \1 {/' "$RJ"
KINDS=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$RJ")
for d in "$T"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$P" = "$APP" ] && continue; mkdir -p "$T/generated-sources/r/$(echo $P | tr . /)"
  { echo "package $P;"; echo "public final class R {"
    for k in $KINDS; do echo "  public static final class $k extends $APP.R.$k {}"; done; echo "}"
  } > "$T/generated-sources/r/$(echo $P | tr . /)/R.java"
done

# R of a package that only the app's code names (no AAR of its own): com.applovin.sdk
for P in com.applovin.sdk; do mkdir -p "$T/generated-sources/r/$(echo $P | tr . /)"
  { echo "package $P;"; echo "public final class R {"
    for k in $KINDS; do echo "  public static final class $k extends $APP.R.$k {}"; done; echo "}"
  } > "$T/generated-sources/r/$(echo $P | tr . /)/R.java"
done

# 4. Robolectric build-system properties (the keys 4.18.1's DefaultManifestFactory reads)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" "$APP" > "$T/test-classes/com/android/tools/test_config.properties"
