#!/usr/bin/env bash
# Checks that every third-party import of src/main/java resolves: to a class in target/android/classes (the AARs'
# classes, after `mvn process-sources`), in a jar of the compile class path, or to a top-level declaration in stubs/.
# Left out: the platform, the JDK, Kotlin, org.json/w3c/xml, the app's own and in-tree packages, and com.hyphenate.
#   build/check-imports.sh        (from the module's basedir; prints the unresolved imports, fails if there are any)
set -euo pipefail

skip='^(android|java|javax|kotlin|kotlinx|org\.json|org\.w3c|org\.xml|com\.quatavio|com\.galvomex|com\.valvovik|com\.hyphenate)\.'
imports=$(grep -rhoE '^import [A-Za-z0-9_.]+' src/main/java | sed 's/^import //' | grep -vE "$skip" | sort -u)

index=$(mktemp)
trap 'rm -f "$index"' EXIT
# classes on the class path, as dotted names (nested classes keep their $)
cp=$(mvn -B -q -o dependency:build-classpath -Dstyle.color=never -Dmdep.includeScope=compile -Dmdep.outputFile=/dev/stdout | sed 's/\x1b\[[0-9;]*m//g')
IFS=: read -r -a jars <<< "$cp"
for jar in "${jars[@]}"; do
  case "$jar" in *.jar) unzip -Z1 "$jar" '*.class' 2>/dev/null || true ;; esac
done > "$index"
[ -d target/android/classes ] && (cd target/android/classes && find . -name '*.class' | sed 's|^\./||') >> "$index"
sed -i -e 's|\.class$||' -e 's|/|.|g' "$index"
# top-level declarations in stubs/: package + name of each class, interface, object and function
find stubs -name '*.kt' -print0 | xargs -0 -r awk '
  FNR == 1 { pkg = "" }
  /^package / { pkg = $2 }
  /^[a-z@]/ && match($0, /(class|interface|object) +[A-Za-z_][A-Za-z0-9_]*/) {
    s = substr($0, RSTART, RLENGTH); sub(/^[a-z]+ +/, "", s); print pkg "." s; next
  }
  /^[a-z@]/ && match($0, /(fun|val|var) +(<[^>]*> +)?([A-Za-z0-9_]+\.)?[A-Za-z_][A-Za-z0-9_]*/) {
    s = substr($0, RSTART, RLENGTH); sub(/.*[ .>]/, "", s); print pkg "." s
  }' >> "$index"
sort -u -o "$index" "$index"

missing=0
for imp in $imports; do
  # an import may name a nested class: a.b.Outer.Inner is a.b.Outer$Inner
  nested=$(echo "$imp" | sed -E 's/\.([A-Z][A-Za-z0-9_]*)\.([A-Za-z0-9_]+)$/.\1$\2/')
  outer=$(echo "$imp" | sed -E 's/\.([A-Z][A-Za-z0-9_]*)\.[A-Za-z0-9_]+$/.\1/')
  if grep -qxF -e "$imp" -e "$nested" "$index" || { [ "$outer" != "$imp" ] && grep -qxF "$outer" "$index"; }; then
    continue
  fi
  echo "unresolved: $imp"
  missing=1
done
[ "$missing" = 0 ] && echo "check-imports: all $(echo "$imports" | wc -l) third-party imports resolve"
exit "$missing"
