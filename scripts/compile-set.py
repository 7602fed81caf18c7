#!/usr/bin/env python3
"""For developers: finds the compile set. Compiles every source (src/main/java and stubs/java, with aapt's R),
drops the files javac reports errors in, and again, until what is left compiles; then writes the
dropped files into the pom's out-list (between OUT-BEGIN and OUT-END), a folder as `dir/**` where all
of it is out. Run `mvn -B -o generate-sources` first. Prints the errors of the first round to
target/compile-set.log."""
import os, re, subprocess, sys, tempfile
B = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(B, 'target')
SRC = os.path.join(B, 'src/main/java')
ALWAYS_OUT = {'androidx/core/R.java'}

def java_files(root):
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith('.java'):
                yield os.path.join(d, f)

def compile(files):
    cp = os.path.join(T, 'classes') + ':' + open(os.path.join(T, 'jars.txt')).read().strip()
    with tempfile.TemporaryDirectory() as out:
        argf = os.path.join(out, 'files')
        open(argf, 'w').write('\n'.join(files))
        r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-source', '8', '-target', '8',
                            '-d', out, '-cp', cp, '-sourcepath', os.path.join(out, 'none'),
                            '-Xmaxerrs', '1000000', '@' + argf], capture_output=True, text=True)
    errs = {}
    for line in r.stdout.splitlines() + r.stderr.splitlines():
        m = re.match(r'^(/[^:]+\.java):\d+: error:', line)
        if m:
            errs.setdefault(m.group(1), []).append(line)
    return r.returncode, errs, r.stderr

STUBS = os.path.join(B, 'stubs/java')
main = sorted(f for f in java_files(SRC) if os.path.relpath(f, SRC) not in ALWAYS_OUT) + sorted(java_files(STUBS))
others = []
def root(f):
    return STUBS if f.startswith(STUBS + '/') else SRC
out, first = set(), None
while True:
    rc, errs, log = compile([f for f in main if f not in out] + others)
    if first is None:
        first = log
        open(os.path.join(T, 'compile-set.log'), 'w').write(log)
    bad = {f for f in errs if f in main}
    other_bad = [f for f in errs if f not in main]
    print('round: %d files with errors, %d out so far' % (len(bad), len(out)), file=sys.stderr)
    if other_bad:
        sys.exit('errors in generated sources: ' + ' '.join(other_bad))
    if not bad:
        if rc != 0:
            sys.exit(log[-3000:])
        break
    out |= bad

rel = {os.path.relpath(f, root(f)) for f in out}
allrel = {os.path.relpath(f, root(f)) for f in main}
def collapse(d):
    inside = [f for f in allrel if f.startswith(d + '/')]
    return inside and all(f in rel for f in inside)
lines, done = [], set()
for f in sorted(rel):
    parts = f.split('/')
    top = None
    for i in range(1, len(parts)):
        d = '/'.join(parts[:i])
        if collapse(d):
            top = d
            break
    if top:
        if top not in done:
            done.add(top)
            lines.append('            <exclude>%s/**</exclude>' % top)
    else:
        lines.append('            <exclude>%s</exclude>' % f)
pom = open(os.path.join(B, 'pom.xml')).read()
pom = re.sub(r'(<!--OUT-BEGIN-->\n).*?(\s*<!--OUT-END-->)', lambda m: m.group(1) + ''.join(l + '\n' for l in lines) + m.group(2).lstrip('\n'), pom, flags=re.S)
open(os.path.join(B, 'pom.xml'), 'w').write(pom)
print('in the build: %d of %d files; out-list: %d lines' % (len(main) - len(out), len(main), len(lines)))
