#!/usr/bin/env bash
# Compiles the whole of src/main/java against the stand-in, regardless of the build's list, and
# prints every error with a count per package. Run from the root: tools/whole-tree.sh [grep-filter]
# (The same compile through Maven alone: mvn -Pwhole-tree compile.)
set -u
cd "$(dirname "$0")/.."
mvn -q -B compile -pl stubs -Dmdep.outputFile=target/cp.txt dependency:build-classpath >/dev/null \
  || { echo "the stand-in (stubs/) does not compile"; mvn -q -B compile -pl stubs; exit 1; }
out=target/whole-tree
rm -rf "$out" && mkdir -p "$out/classes"
find src/main/java -name '*.java' | sort > "$out/files.txt"
javac -J-Xmx6g -d "$out/classes" -cp "stubs/target/classes:$(cat stubs/target/cp.txt)" -proc:none -nowarn \
  -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW -encoding UTF-8 @"$out/files.txt" > "$out/errors.txt" 2>&1
if [ $# -gt 0 ]; then grep -A4 -E "$1" "$out/errors.txt" | grep -v '^--$'; else cat "$out/errors.txt"; fi
echo "== errors per package (all of src/main/java) =="
grep -oE '^src/main/java/[^:]+\.java:[0-9]+: error' "$out/errors.txt" \
  | sed -E 's#^src/main/java/##; s#/[^/]+\.java:.*##; s#/#.#g' | sort | uniq -c | sort -rn
echo "total: $(grep -cE '^src/main/java/.*: error' "$out/errors.txt") errors in $(grep -oE '^src/main/java/[^:]+\.java' "$out/errors.txt" | sort -u | wc -l) files"
