#!/bin/sh
# Android resources and AAR classes for this Maven-only build (no Android SDK, no Gradle).
# Run from the module directory by the pom (initialize phase), after dependency:build-classpath
# wrote the paths of all resolved AARs to target/aars.txt. It
#  1. unzips every AAR into target/aar/<name>/ and its classes.jar into target/aar-classes/
#     (the pom then puts target/aar-classes on the compile and test classpath);
#  2. rewrites the AAPT2-only resource syntax that Debian's aapt (v1) rejects;
#  3. compiles app + library resources against framework-res.apk (API 29) into
#     target/resources.ap_ and writes R.java for the app and every library package
#     into target/generated-sources/r.
set -eu
T=target
rm -rf $T/aar $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/aar-classes $T/generated-sources/r $T/android-extra/res/values

# framework-res.apk is API 29; AndroidX core >= 1.7 declares android:lStar (API 31).
# Add it in a stub "android" package (-x = package id 0x01) with its real public id.
echo '<manifest package="android"/>' > $T/android-extra/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > $T/android-extra/res/values/attrs.xml
aapt package -f -x -M $T/android-extra/AndroidManifest.xml -S $T/android-extra/res -F $T/android-extra.apk

res=""
for f in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$(basename $f .aar)
  unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/aar-classes
  [ -d $d/res ] || continue
  # resources for API 30+ may name framework attrs/colors unknown to API 29: drop them
  find $d/res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
  # <macro name="m">value</macro> (AAPT2): inline @macro/m, then drop the tags
  sed -n -E 's#.*<macro name="([^"]*)">([^<]*)</macro>.*#s|@macro/\1(["<])|\2\\1|g#p' \
    $(find $d/res -name '*.xml' -path '*/values*') /dev/null > $T/macros.sed
  find $d/res -name '*.xml' -path '*/values*' -exec sed -i -E -f $T/macros.sed -e '/<macro name=/d' \
    -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
  # layouts etc.: aapt v1 wants @+id/ for ids first used before their declaration
  find $d/res -name '*.xml' ! -path '*/values*' -exec sed -i -E -f $T/macros.sed -e 's#"@id/#"@+id/#g' {} +
  res="$res -S $d/res"
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -I $T/android-extra.apk \
  -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.ap_

# R class of each library, as AGP makes it: the symbols in the AAR's R.txt with the app's final ids
# (far smaller than aapt --extra-packages, which copies every id into every package's R.java)
for d in $T/aar/*; do
  [ -s $d/R.txt ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)
  mkdir -p $T/generated-sources/r/$(echo $pkg | tr . /)
  awk -v pkg=$pkg 'NR == FNR { v[$2 " " $3] = $0; next }
    ($2 " " $3) in v && !(($2 " " $3) in seen) { seen[$2 " " $3]; s = v[$2 " " $3]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", s)
      body[$2] = body[$2] "    public static " $1 " " $3 " = " s ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (t in body) print "  public static final class " t " {\n" body[t] "  }"; print "}" }' \
    $T/R.txt $d/R.txt > $T/generated-sources/r/$(echo $pkg | tr . /)/R.java
done
