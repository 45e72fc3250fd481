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
def declared():
    """Who uses whom: for each source, its package, imports and the capitalised names its code (no comments or strings) holds."""
    info = {}
    for l in open('target/sources.txt'):
        f = l.strip(); t = open(f, encoding='utf-8', errors='replace').read()
        code = re.sub(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"', ' ', t, flags=re.S)
        pk = re.search(r'^\s*package\s+([\w.]+)', code, re.M)
        imps = re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+(?:\.\*)?)', code, re.M)
        info[f] = (pk.group(1) if pk else '', imps + re.findall(r'\b(?:[a-z]\w*\.)+[A-Z]\w*', code), set(re.findall(r'\b[A-Z]\w*', code)),
                   set(re.findall(r'^(?:[a-z]+\s+)*(?:class|interface|enum|object|@interface)\s+([A-Z]\w*)', code, re.M)))
    return info
def users(info, out):
    """Sources that name a class of a source in `out`: they cannot compile while it is out."""
    names = {}
    for f in out:
        if f in info:
            pk, _, _, decl = info[f]
            for n in decl: names.setdefault(n, set()).add(pk)
    found = {}
    for f, (pk, imps, toks, _) in info.items():
        if f in out: continue
        single = {i.rsplit('.', 1)[-1]: i.rsplit('.', 1)[0] for i in imps if not i.endswith('*')}
        wild = {i[:-2] for i in imps if i.endswith('*')}
        for n in toks & names.keys():
            pks = names[n]
            if n in single: hit = single[n] in pks or any(single[n].startswith(p + '.') for p in pks)
            else: hit = pk in pks or bool(wild & pks)
            if hit: found[f] = n; break
    return found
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
    for c in re.findall(r'class (\S+), unresolved supertypes', out):  # a Java class over a Kotlin class that is out
        f = 'src/main/java/' + c.replace('.', '/') + '.java'
        if f in src.values(): m.setdefault(f, 'its supertype does not compile yet')
    if not m:
        if 'BUILD FAILURE' in out or '[ERROR]' in out:
            print(out[-3000:]); sys.exit(1)
        print('compiles'); break
    d = load()
    for f, msg in m.items():
        d[f] = 'does not compile yet: ' + msg.replace(':', ' -')[:150]
    # whoever names a class that is now out fails on the next run too: take them out at once, until none is left
    info = declared(); out = set(m)
    while True:
        u = users(info, out)
        if not u: break
        for f, n in u.items(): d[f] = 'does not compile yet: needs ' + n + ', which does not compile yet'
        out |= set(u)
    with open(lo, 'w') as fh:
        for p in sorted(d): fh.write(f'{p}: {d[p]}\n')
    print(f'iteration {it}: {len(m)} more left out, {len(d)} in all', flush=True)
