#!/usr/bin/env python3
# Usage: python3 build/left-out.py [--fresh]
# Repeats `mvn -o compile`, putting each source that fails onto build/left-out.txt, until the build compiles.
# --fresh first tries again every source whose reason is "does not compile yet".
import subprocess, re, sys, os
root = subprocess.run(['git','rev-parse','--show-toplevel'],capture_output=True,text=True).stdout.strip()
os.chdir(root)
if '--fresh' in sys.argv:
    # keep only the lasting reasons (a duplicate, a name the library holds); every "does not compile yet" is tried again
    keep = [l for l in open('build/left-out.txt') if ':' in l and (' okio library' in l or l.split(':', 1)[1].strip().startswith('duplicate'))]
    open('build/left-out.txt', 'w').writelines(keep)
lo = 'build/left-out.txt'
def load():
    d = {}
    for l in open(lo):
        if ':' in l:
            p, r = l.split(':', 1); d[p.strip()] = r.strip()
    return d
pat = re.compile(r'^\[ERROR\] (' + re.escape(root) + r'/target/src/\S+?\.(?:java|kt))(?::\[(\d+),\d+\]|: \((\d+), \d+\)) (.*)$')
for it in range(40):
    out = subprocess.run(['mvn', '-o', '-B', '-q', 'compile'], capture_output=True, text=True).stdout
    m = {}
    src = {}
    for l in open('target/sources.txt'):
        f = l.strip()
        rel = f[len('src/main/java/'):] if f.startswith('src/main/java/') else f.split('/', 2)[2]
        src[rel] = f
    for l in out.splitlines():
        g = pat.match(l)
        if g:
            rel = g.group(1)[len(root + '/target/src/'):]
            if rel.endswith('/R.java') or rel not in src: continue
            m.setdefault(src[rel], g.group(4).strip())
    if not m:
        if 'BUILD FAILURE' in out or '[ERROR]' in out:
            print(out[-3000:]); sys.exit(1)
        print('compiles'); break
    d = load()
    for f, msg in m.items():
        d[f] = 'does not compile yet: ' + msg.replace(':', ' -')[:150]
    with open(lo, 'w') as fh:
        for p in sorted(d): fh.write(f'{p}: {d[p]}\n')
    print(f'iteration {it}: {len(m)} more left out, {len(d)} in all', flush=True)
