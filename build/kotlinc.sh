#!/usr/bin/env bash
# Kotlin compile step of the Maven build (exec-maven-plugin, from the module's basedir):
#   kotlinc.sh COMPILER_CP ANDROID_EXTENSIONS_JAR OUT_DIR CLASSPATH SRC [more kotlinc args...]
# SRC is a source folder, or a file that lists source folders and files, one a line (# comments).
# Runs K2JVMCompiler from kotlin-compiler-embeddable (COMPILER_CP) with the kotlin-android-extensions
# plugin (synthetic view properties for the layouts in src/main/res) in a forked JVM.
# Skipped when the arguments are unchanged and no source, layout, manifest or class-path entry
# is newer than the last successful run.
set -euo pipefail

compiler_cp=$1 ext_jar=$2 out=$3 cp=$4 src=$5
shift 5
if [ -f "$src" ]; then
  mapfile -t srcs < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$src")
else
  srcs=("$src")
fi
# a listed folder that is absent (stubs/ before it holds a file) is left out
for i in "${!srcs[@]}"; do [ -e "${srcs[$i]}" ] || unset 'srcs[i]'; done
srcs=("${srcs[@]}")

manifest=src/main/AndroidManifest.xml
res=src/main/res
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)

args=(
  -d "$out" -classpath "$cp" "${srcs[@]}"
  -no-stdlib -no-reflect -jvm-target 1.8
  # android-all 15 carries Kotlin 1.9 metadata (META-INF/*.kotlin_module), kotlinc 1.7 reads up to 1.8
  -Xskip-metadata-version-check
  # android-all has the framework's @android.annotation.Nullable: as with the SDK's android.jar, warn only
  -Xnullability-annotations=@android.annotation:warn
  # the support library's @android.support.annotation.Nullable (e.g. Fragment.getView()) likewise
  -Xnullability-annotations=@android.support.annotation:warn
  -Xplugin="$ext_jar"
  -P "plugin:org.jetbrains.kotlin.android:package=$pkg"
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$res"
  "$@"
)

[ -n "$(find "${srcs[@]}" -name '*.kt' -print -quit 2>/dev/null)" ] || { echo "kotlinc.sh: no Kotlin sources in $src"; exit 0; }

stamp=target/android/kotlinc-$(basename "$out").args
# inputs: the sources, layouts, manifest, this script, and every class-path entry (dirs: their files)
inputs=("${srcs[@]}" "$res" "$manifest" "$0")
[ -f "$src" ] && inputs+=("$src")
IFS=: read -r -a cp_entries <<< "$cp"
for e in "${cp_entries[@]}"; do [ -e "$e" ] && inputs+=("$e"); done
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "${args[*]}" ] &&
   [ -z "$(find "${inputs[@]}" -type f -newer "$stamp" -print -quit)" ]; then
  echo "kotlinc.sh: $out up to date"
  exit 0
fi

rm -f "$stamp"
mkdir -p "$out" "$(dirname "$stamp")"
java -cp "$compiler_cp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler "${args[@]}"
printf '%s' "${args[*]}" > "$stamp"
