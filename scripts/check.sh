#!/usr/bin/env bash
# For developers: compiles the given source files or folders against the whole tree (through
# -sourcepath) and prints only the errors in them. Run `mvn -B -o generate-sources` once first.
# Resources are read from src/main/res through a private aapt run.
set -uo pipefail
B=$(cd "$(dirname "$0")/.." && pwd); T=$B/target
W=$(mktemp -d); trap 'rm -rf "$W"' EXIT
res=(); for d in "$T"/aar/*/res; do res+=(-S "$d"); done
pkgs=$(ls -d "$T"/generated-sources/aapt 2>/dev/null >/dev/null && grep -rl '^package ' "$T/generated-sources/aapt" --include=R.java | xargs sed -n 's/^package \(.*\);/\1/p' | sort -u | tr '\n' ':')
mkdir -p "$W/gen"; aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$B/src/main/res" "${res[@]}" \
  --extra-packages "${pkgs%:}" -J "$W/gen" >"$W/aapt.log" 2>&1 || { cat "$W/aapt.log"; exit 1; }
files=$(for a in "$@"; do if [ -d "$a" ]; then find "$a" -name '*.java'; else echo "$a"; fi; done)
cp="$T/classes:$(cat "$T/jars.txt")"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -d "$W/out" -cp "$cp" -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW \
  -sourcepath "$B/src/main/java:$B/stubs/java:$W/gen" $files > "$W/log" 2>&1
rc=$?
python3 - "$W/log" $files <<'PY'
import sys, os
log, mine = sys.argv[1], {os.path.abspath(f) for f in sys.argv[2:]}
out, keep = [], False
for line in open(log, errors='replace'):
    if ': error:' in line or ': warning:' in line:
        keep = os.path.abspath(line.split(':', 1)[0]) in mine and ': error:' in line
    elif line.strip().endswith(('errors', 'error', 'warnings')) and line[0].isdigit():
        keep = False
    if keep: out.append(line)
print(''.join(out), end='')
print('errors in these files:', sum(1 for l in out if ': error:' in l))
PY
