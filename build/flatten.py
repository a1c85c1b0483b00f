#!/usr/bin/env python3
"""Regenerates pom.xml's flattened dependency list (not part of the build; needs Python 3 and mvn).

Maven cannot resolve the published AndroidX POMs transitively (strict ranges, AARs named without
<type>aar</type>, nearest-wins picks old versions), so pom.xml lists every library itself, each with a
*:* exclusion. This walks the POMs from build/deps/roots.txt the way Gradle would: the highest version of
each group:artifact wins, androidx <dependencyManagement> constraints are honoured, the type comes from
each POM's <packaging>, build/deps/pins.txt forces versions. KMP root artifacts (pom packaging) are left
out; their -jvm artifacts are listed. Missing POMs are fetched with mvn.

Usage (from the project root): python3 build/flatten.py   -> rewrites the block between the
FLATTENED markers in pom.xml."""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET
M2 = os.path.expanduser('~/.m2/repository')
FETCH = tempfile.mkdtemp()
NS = '{http://maven.apache.org/POM/4.0.0}'
PINS = {}
def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit(): out.append((1, int(p), ''))
        else:
            q = {'alpha': -4, 'beta': -3, 'rc': -2}.get(re.sub(r'\d+', '', p).lower(), -5)
            n = re.sub(r'\D', '', p)
            out.append((0 if q < 0 else 1, q, int(n) if n else 0))
    # release > pre-release of same numbers
    return out + [(1, 0, '')]
def pompath(g, a, v): return f"{M2}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
def fetch(coords):
    coords = sorted(set(c for c in coords if not os.path.exists(pompath(*c))))
    if not coords: return
    deps = ''.join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>" for g, a, v in coords)
    open(FETCH + '/pom.xml', 'w').write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>fetch</artifactId><version>1</version><packaging>pom</packaging><dependencies>{deps}</dependencies></project>""")
    r = subprocess.run(['mvn', '-B', '-q', '-f', FETCH + '/pom.xml', '-Dmaven.repo.local=' + M2, 'dependency:resolve', '-DexcludeTransitive=true'], capture_output=True, text=True)
    for c in coords:
        if not os.path.exists(pompath(*c)):
            # try one by one to find the missing one
            subprocess.run(['mvn', '-B', '-q', 'dependency:get', f'-Dartifact={c[0]}:{c[1]}:{c[2]}:pom', '-Dtransitive=false'], capture_output=True, text=True)
            if not os.path.exists(pompath(*c)): print('MISSING POM', c, file=sys.stderr)
cache = {}
def t(e, name):
    x = e.find(NS + name)
    return x.text.strip() if x is not None and x.text else None
def load(g, a, v):
    k = (g, a, v)
    if k in cache: return cache[k]
    p = pompath(g, a, v)
    if not os.path.exists(p): fetch([k])
    if not os.path.exists(p): cache[k] = None; return None
    root = ET.parse(p).getroot()
    props = {'project.version': v, 'project.groupId': g, 'pom.version': v, 'version': v, 'project.artifactId': a}
    parent = root.find(NS + 'parent'); pinfo = None; pmgmt = {}
    if parent is not None:
        pg, pa, pv = t(parent, 'groupId'), t(parent, 'artifactId'), t(parent, 'version')
        pinfo = load(pg, pa, pv)
        if pinfo:
            props.update({k2: v2 for k2, v2 in pinfo['props'].items() if not k2.startswith('project.')})
            pmgmt = dict(pinfo['mgmt'])
        props['project.parent.version'] = pv
    pr = root.find(NS + 'properties')
    if pr is not None:
        for c in pr: props[c.tag.replace(NS, '')] = (c.text or '').strip()
    def sub(s):
        if s is None: return None
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    mgmt = dict(pmgmt)
    dm = root.find(NS + 'dependencyManagement')
    if dm is not None:
        for d in dm.iter(NS + 'dependency'):
            dg, da, dv = sub(t(d, 'groupId')), sub(t(d, 'artifactId')), sub(t(d, 'version'))
            if t(d, 'scope') == 'import': continue
            if dv: mgmt[(dg, da)] = dv.strip('[]').split(',')[0]
    deps = []
    ds = root.find(NS + 'dependencies')
    if ds is not None:
        for d in ds.findall(NS + 'dependency'):
            scope = t(d, 'scope') or 'compile'
            if scope not in ('compile', 'runtime') or t(d, 'optional') == 'true': continue
            dg, da = sub(t(d, 'groupId')), sub(t(d, 'artifactId'))
            dv = sub(t(d, 'version')) or mgmt.get((dg, da))
            if not dv: print('NO VERSION', g, a, v, '->', dg, da, file=sys.stderr); continue
            dv = dv.strip('[]()').split(',')[0]
            deps.append((dg, da, dv))
    pack = sub(t(root, 'packaging')) or 'jar'
    info = {'props': props, 'mgmt': mgmt, 'deps': deps, 'pack': pack}
    cache[k] = info
    return info
def read_list(path):
    out = []
    for line in open(path):
        f = line.split('#')[0].split()
        if f: out.append((f[0], f[1], f[2]))
    return out
def main():
    here = os.path.dirname(os.path.abspath(__file__))
    roots = read_list(os.path.join(here, 'deps', 'roots.txt'))
    for g, a, v in read_list(os.path.join(here, 'deps', 'pins.txt')): PINS[(g, a)] = v
    best = {}
    order = []
    def ver_of(g, a, v): return PINS.get((g, a), v)
    last = None
    while True:
        queue = list(roots)
        seen = set()
        while queue:
            fetch([(g, a, ver_of(g, a, v)) for g, a, v in queue])
            nxt = []
            for g, a, v in queue:
                v = ver_of(g, a, v)
                cur = best.get((g, a))
                if cur is None or vkey(v) > vkey(cur):
                    best[(g, a)] = v
                    if (g, a) not in order: order.append((g, a))
                v = best[(g, a)]
                if (g, a, v) in seen: continue
                seen.add((g, a, v))
                info = load(g, a, v)
                if info: nxt.extend(info['deps'])
            queue = nxt
        # androidx dependencyManagement constraints: bump the members present in the set
        for (g, a), v in list(best.items()):
            info = load(g, a, v)
            if not info or not g.startswith('androidx'): continue
            for (mg, ma), mv in info['mgmt'].items():
                if (mg, ma) in best and (mg, ma) not in PINS and vkey(mv) > vkey(best[(mg, ma)]):
                    best[(mg, ma)] = mv
        key = tuple(sorted(best.items()))
        if key == last: break
        last = key
        roots = roots + [(g, a, v) for (g, a), v in best.items()]
    # dependents before their dependencies (the resource priority), else in first-seen order
    idx = {k: i for i, k in enumerate(order)}
    indeg = {k: 0 for k in order}
    edges = {k: set() for k in order}
    for k in order:
        info = load(k[0], k[1], best[k])
        for dg, da, _ in (info['deps'] if info else []):
            if (dg, da) in indeg and (dg, da) != k and (dg, da) not in edges[k]:
                edges[k].add((dg, da)); indeg[(dg, da)] += 1
    import heapq
    ready = [idx[k] for k in order if indeg[k] == 0]
    heapq.heapify(ready)
    topo = []
    while ready:
        k = order[heapq.heappop(ready)]
        topo.append(k)
        for d in edges[k]:
            indeg[d] -= 1
            if indeg[d] == 0: heapq.heappush(ready, idx[d])
    topo += [k for k in order if k not in topo]  # cycles, if any
    lines = []
    for (g, a) in topo:
        v = best[(g, a)]
        info = load(g, a, v)
        pack = info['pack'] if info else 'jar'
        if pack == 'pom': continue
        typ = '<type>aar</type>' if pack == 'aar' else ''
        lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}'
                     '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    pom = os.path.join(os.path.dirname(here), 'pom.xml')
    text = open(pom).read()
    start, end = '<!-- FLATTENED:BEGIN -->', '<!-- FLATTENED:END -->'
    i, j = text.index(start) + len(start), text.index(end)
    text = text[:i] + '\n' + '\n'.join(lines) + '\n    ' + text[j:]
    open(pom, 'w').write(text)
    print(f'{len(lines)} dependencies written to {pom}')
main()
