#!/usr/bin/env bash
# android-prep.sh: the Android part of the Maven build, run by exec-maven-plugin in generate-sources.
#
#  1. Unpacks every AAR that Maven resolved. maven-dependency-plugin:build-classpath wrote the lists
#     (runtime scope -> target/android/runtime.classpath, test scope -> test.classpath).
#     The contents of each classes.jar (and libs/*.jar) go into target/classes, or into
#     target/test-classes for AARs that only tests use. Those directories are already on every
#     class path Maven builds (kotlinc, javac, surefire), so no dependency has to be listed twice.
#     Both directories are emptied first on every build (the unpacked classes are cached in
#     target/android/aar-classes), so no class of a deleted source survives.
#  2. Rewrites three aapt2-only forms in AAR resources into their aapt 1 forms. They mean the same
#     thing. Then aapt (Debian's, v10) links app + AAR resources against framework-res.apk (API 29).
#     That gives R.java for the app package and every AAR package (target/android/gen), and
#     the binary resource APK that Robolectric loads (target/android/resources.ap_).
#  3. Writes com/android/tools/test_config.properties (Robolectric's build-system API) into test-classes.
#  4. Expands compile-sources.txt (if present) into the Kotlin argfile and the Java include list.
#
# Usage: android-prep.sh <basedir> <build dir> <app package> <framework-res.apk> [aapt]
set -euo pipefail
BASE=$1; BUILD=$2; PKG=$3; FRAMEWORK_RES=$4; AAPT=${5:-aapt}
OUT=$BUILD/android
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
SRC=$BASE/src/main/java
SOURCES_LIST=${COMPILE_SOURCES:-$BASE/compile-sources.txt}   # COMPILE_SOURCES=<file> picks another list
mkdir -p "$OUT"

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found; run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-prep: unzip not found; run: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }
[ -f "$MANIFEST" ] || { echo "android-prep: $MANIFEST missing" >&2; exit 1; }

entries() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep "\.$2\$" || true; }
mapfile -t MAIN_AARS < <(entries "$OUT/runtime.classpath" aar)
mapfile -t TEST_AARS < <(entries "$OUT/test.classpath" aar | grep -vxF -f <(printf '%s\n' "${MAIN_AARS[@]}"))
mapfile -t JARS < <(entries "$OUT/test.classpath" jar)

# ---- 1-3: AARs, aapt, Robolectric config (skipped when nothing they read has changed) ----
fingerprint=$( {
    printf '%s\n' "${MAIN_AARS[@]}" -- "${TEST_AARS[@]}" -- "${JARS[@]}" "$PKG" "$FRAMEWORK_RES"
    sha1sum "$0"
    find "$MANIFEST" "$RES" $([ -d "$ASSETS" ] && echo "$ASSETS") -type f -printf '%p %T@ %s\n' | sort
  } | sha1sum | cut -d' ' -f1)

if [ "$(cat "$OUT/stamp" 2>/dev/null)" = "$fingerprint" ] && [ -f "$OUT/resources.ap_" ]; then
  echo "android-prep: AARs and resources up to date"
else
  rm -rf "$OUT/aars" "$OUT/aar-classes" "$OUT/gen" "$OUT/resources.ap_" "$OUT/stamp"
  mkdir -p "$OUT/aars" "$OUT/aar-classes/main" "$OUT/aar-classes/test" "$OUT/gen"
  RES_ARGS=(-S "$RES")
  PACKAGES=()
  n=0
  unpack() { # <aar> <classes dir>
    local aar=$1 dest=$2 d
    n=$((n + 1))
    d=$OUT/aars/$(printf '%03d' $n)-$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt2 accepts these, aapt 1 does not; each rewrite keeps the meaning:
      #  <id name="x"/>                        -> <item type="id" name="x"/>
      #  <attr name="android:x" format="..."/> -> <attr name="android:x"/>   (a framework attr keeps its format)
      #  "@id/x" in layouts etc. (forward ref) -> "@+id/x"
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"[[:space:]]*/>#<attr name="\1"/>#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"[[:space:]]*/>#<attr name="\1"/>#g' {} +
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      RES_ARGS+=(-S "$d/res")
    fi
    local p
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PACKAGES+=("$p")
    return 0
  }
  for aar in "${MAIN_AARS[@]}"; do unpack "$aar" "$OUT/aar-classes/main"; done
  for aar in "${TEST_AARS[@]}"; do unpack "$aar" "$OUT/aar-classes/test"; done

  # Kotlin 1.7 (the newest that runs kotlin-android-extensions) cannot parse the module files
  # of libraries built with Kotlin 2.x: name them instead of crashing in kotlinc later.
  # (byte 7 of a .kotlin_module is the major metadata version)
  bad=""
  for m in "$OUT"/aar-classes/*/META-INF/*.kotlin_module; do
    [ -f "$m" ] || continue
    major=$(od -An -tu1 -j7 -N1 "$m" | tr -d ' ')
    [ "${major:-0}" -ge 2 ] && bad="$bad $(basename "$m")"
  done
  for jar in "${JARS[@]}"; do
    for m in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
      major=$(unzip -p "$jar" "$m" | od -An -tu1 -j7 -N1 | tr -d ' ')
      [ "${major:-0}" -ge 2 ] && bad="$bad $(basename "$jar")"
    done
  done
  if [ -n "$bad" ]; then
    echo "android-prep: built with Kotlin 2.x, unreadable by this Kotlin compiler:$bad; pick an older version of that library" >&2
    exit 1
  fi

  EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd:)
  ASSET_ARGS=(); [ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")
  if ! "$AAPT" package -f -m --auto-add-overlay \
        -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
        -I "$FRAMEWORK_RES" -J "$OUT/gen" ${EXTRA:+--extra-packages "$EXTRA"} \
        -F "$OUT/resources.ap_" > "$OUT/aapt.log" 2>&1; then
    grep -v -i 'warning' "$OUT/aapt.log" >&2 || cat "$OUT/aapt.log" >&2
    echo "android-prep: aapt failed (full log: $OUT/aapt.log)" >&2
    exit 1
  fi

  echo "$fingerprint" > "$OUT/stamp"
  echo "android-prep: ${#MAIN_AARS[@]} AARs (+${#TEST_AARS[@]} test-only) unpacked; R for $PKG and $(printf '%s\n' "${PACKAGES[@]}" | sort -u | wc -l) library packages"
fi

# Fresh class directories on every build: library classes first; kotlinc and javac add the rest.
rm -rf "$BUILD/classes" "$BUILD/test-classes" "$OUT/kotlin-classes" "$OUT/kotlin-test-classes"
mkdir -p "$BUILD/classes" "$BUILD/test-classes" "$OUT/kotlin-classes" "$OUT/kotlin-test-classes"
cp -a "$OUT/aar-classes/main/." "$BUILD/classes/"
cp -a "$OUT/aar-classes/test/." "$BUILD/test-classes/"
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF

# ---- 4: which sources to compile ----
if [ -f "$SOURCES_LIST" ]; then
  (
    cd "$SRC"
    shopt -s globstar nullglob
    while IFS= read -r line || [ -n "$line" ]; do
      line=${line%%#*}; line=$(echo "$line" | xargs)   # strip comments and blanks
      [ -z "$line" ] && continue
      case $line in '!'*|stubs/*) continue ;; esac     # exclusions are applied below; stand-ins above
      pattern=$line
      case $line in */) pattern="$line**" ;; esac
      [ -d "$line" ] && pattern="${line%/}/**"
      matched=0
      for f in $pattern; do
        case $f in *.kt|*.java) [ -f "$f" ] && { echo "$f"; matched=1; } ;; esac
      done
      [ $matched = 1 ] || echo "android-prep: warning: '$line' in compile-sources.txt matches no .kt/.java file" >&2
    done < "$SOURCES_LIST"
  ) | sort -u > "$OUT/sources.txt"
  # lines "!<path or glob>" take files out again (a class that stands twice is built once)
  excluded=$(sed -n 's/#.*//; s/^[[:space:]]*!//p' "$SOURCES_LIST" | xargs -r -n1 | while read -r pat; do
    case $pat in */) pat="$pat**" ;; esac
    (cd "$SRC" && shopt -s globstar nullglob && for f in $pat; do [ -f "$f" ] && echo "$f"; done)
  done | sort -u)
  [ -n "$excluded" ] && grep -vxF -f <(echo "$excluded") "$OUT/sources.txt" > "$OUT/sources.tmp" && mv "$OUT/sources.tmp" "$OUT/sources.txt"
else
  (cd "$SRC" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$OUT/sources.txt"
fi
# kotlin-maven-plugin skips compiling when its sourceDirs hold no .kt file, and its only
# sourceDir is the generated one: give it an empty Kotlin file (it compiles to nothing).
echo "// generated by android-prep.sh so that kotlin-maven-plugin always runs" > "$OUT/gen/_KotlinSourcesMarker.kt"
# kotlinc gets every included .kt and .java file (it reads Java sources to resolve them);
# javac (antrun) gets the included .java files plus the generated R classes.
# Stand-ins under stubs/<library>/ (each folder a source root) are compiled when the list names
# them: a line "stubs/<library>/" takes one, "stubs/" all of them. stubs/backend is the backend
# stand-in server, a test source root (see pom.xml), never compiled here.
STUBS=$BASE/stubs
: > "$OUT/stub-sources.txt"
if [ -d "$STUBS" ] && [ -f "$SOURCES_LIST" ]; then
  sed -n 's/#.*//; s/^[[:space:]]*stubs\/\([^[:space:]]*\).*/\1/p' "$SOURCES_LIST" | while read -r lib; do
    (cd "$STUBS" && find "./${lib%/}" -mindepth 1 -type f \( -name '*.kt' -o -name '*.java' \) -not -path './backend/*' 2>/dev/null)
  done | sed 's|^\./||; s|//*|/|g' | awk -F/ 'NF > 2' | sort -u > "$OUT/stub-sources.txt"
fi
{ sed "s|^|$SRC/|" "$OUT/sources.txt"; sed "s|^|$STUBS/|" "$OUT/stub-sources.txt"; } > "$OUT/kotlin-sources.args"
{ grep '\.java$' "$OUT/sources.txt" || true; (grep '\.java$' "$OUT/stub-sources.txt" || true) | cut -d/ -f2-
  (cd "$OUT/gen" && find . -name '*.java' | sed 's|^\./||'); } > "$OUT/java-sources.txt"
echo "android-prep: $(grep -c '\.kt$' "$OUT/sources.txt" || true) Kotlin + $(grep -c '\.java$' "$OUT/sources.txt" || true) Java sources selected, $(wc -l < "$OUT/stub-sources.txt") stand-in sources"
